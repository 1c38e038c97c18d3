/*
 * Row of card back buttons (stats, trade, history and flip) that starts hidden. It is shown on the
 * main thread, optionally positioned below a zoomed collection card. One listener is shared by all
 * four buttons, so it must tell them apart by the clicked view.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.objects.CollectionCardObject;

public class CardBackButtons extends LinearLayout
{
	private View root;
	private ImageView statsButton;
	private ImageView tradeButton;
	private ImageView historyButton;
	private ImageView flipButton;
	
	public CardBackButtons(Context context)
	{
		super(context);
		init();
	}
	
	public CardBackButtons(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CardBackButtons(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// With this view as root and attach set, inflate returns this view itself, so hiding
		// rootView below hides the whole row until setVisible(true).
		View rootView = inflate(getContext(), R.layout.card_back_buttons_native_collection, this);
		statsButton = (ImageView) rootView.findViewById(R.id.card_stats_button);
		tradeButton = (ImageView) rootView.findViewById(R.id.card_trade_button);
		historyButton = (ImageView) rootView.findViewById(R.id.card_history_button);
		flipButton = (ImageView) rootView.findViewById(R.id.card_flip_button);
		
		// Hide the view by default
		rootView.setVisibility(View.GONE);
	}

	public void setOnButtonsClickListener(final View.OnClickListener listener)
	{
		EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
		{
            @Override
            public void run()
            {
                statsButton.setOnClickListener(listener);
                tradeButton.setOnClickListener(listener);
                historyButton.setOnClickListener(listener);
                flipButton.setOnClickListener(listener);
            }
		});
	}
	
	/**
	 * Posted through a main-looper Handler, so any thread may call it. Positioning happens before
	 * the view becomes visible, within the same run. With a null card, the row is shown wherever
	 * it was last placed.
	 */
	public void setVisible(final boolean visibility, final CollectionCardObject collectionCardObject)
	{
	    final CardBackButtons cardBackButtons = this;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
        		if (visibility)
                {
                    if (collectionCardObject != null)
                        Utils.positionViewBelowZoomedCollectionCard(collectionCardObject, cardBackButtons);
                    setVisibility(View.VISIBLE);
                }
        		else
                {
        			setVisibility(View.GONE);
                }
            }
        });
	}
	
	public ImageView getStatsButton()
	{
		return statsButton;
	}

    public ImageView getTradeButton()
	{
		return tradeButton;
	}

    public ImageView getHistoryButton()
	{
		return historyButton;
	}

}
