/*
 * View that inflates the Instagram layout and owns an InstagramHelper built with this view. The
 * helper is constructed before the layout is inflated, so before this view has its children.
 * getInstagramHelper creates a new helper lazily if the field is ever null.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.InstagramHelper;

public class InstagramLogin extends RelativeLayout
{
    public static final String TAG = InstagramLogin.class.getSimpleName();

	private InstagramHelper instagramHelper;

	public InstagramLogin(Context context)
	{
		super(context);
		init();
	}

	public InstagramLogin(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public InstagramLogin(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
        //Create an instance of the Instagram Helper
        instagramHelper = new InstagramHelper(this);

        //Inflate the Instagram layout
        inflate(getContext(), R.layout.instagram_layout, this);
	}

	public InstagramHelper getInstagramHelper()
	{
		if (instagramHelper == null)
		{
			instagramHelper = new InstagramHelper(this);
		}

		return instagramHelper;
	}

}
