/*
 * Bottom bar that inflates a layout with home and back buttons as "on" and "off" image pairs, a
 * company logo and a collection layout toggle. enableButtons swaps which image of each pair is
 * shown. Click listeners go only on the "on" images, so the "off" images do not respond.
 * Visibility and image changes are posted to the root activity's UI thread, so callers may be on
 * other threads. The toggle does not change the layout itself; it fires a layout change event for
 * other code to handle.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.scenes.WhiteLabelScene;

public class BottomBarVt extends RelativeLayout
{
	private ImageView homeButtonON;
	private ImageView backButtonON;
	private ImageView homeButtonOff;
	private ImageView backButtonOff;
    private ImageView companyLogo;
    private ImageView collectionLayoutButton;

	
	public BottomBarVt(Context context)
	{
		super(context);
		init();
	}

	public BottomBarVt(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public BottomBarVt(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		inflate(getContext(), R.layout.bottom_bar_for_screens, this);
		homeButtonON = (ImageView) findViewById(R.id.home_button_on);
		backButtonON = (ImageView) findViewById(R.id.back_button_on);
		homeButtonOff = (ImageView) findViewById(R.id.home_button_off);
		backButtonOff = (ImageView) findViewById(R.id.back_button_off);
        companyLogo = (ImageView) findViewById(R.id.panini_logo);
        collectionLayoutButton = (ImageView) findViewById(R.id.collection_layout_button);

        // Apply the graphic for the button
        collectionLayoutButton.setImageResource(R.drawable.coll_grid_view_on);

        // Hide the collection layout button by default
        collectionLayoutButton.setVisibility(View.GONE);

        // On click listener
        collectionLayoutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The cast assumes the current scene is a WhiteLabelScene; a click while another
                // scene type is current throws ClassCastException. The event fires only while that
                // scene allows user input, so taps during blocked states are ignored.
                if (((WhiteLabelScene)SceneManager.getCurrentScene()).isAllowUserInput())
                {
                    Event.fireEvent(Event.EEvent.EChangeCollectionLayoutEvent);
                }
            }
        });

	}
	
	/**
	 * Sets the single click listener on the "on" home image, replacing any earlier one.
	 */
	public void setOnHomeButtonClickListener(OnClickListener iListener)
	{
		homeButtonON.setOnClickListener(iListener);
	}
	
	/**
	 * setBackButtonListener writes this same listener slot, so whichever of the two is called last
	 * wins.
	 */
	public void setOnBackButtonClickListener(OnClickListener iListener)
	{
		backButtonON.setOnClickListener(iListener);
	}
	
	public void enableButtons(final boolean enable)
	{
		EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
		{
            @Override
            public void run()
            {
        		// Exactly one image of each pair is visible at a time; the hidden one uses GONE,
        		// so it takes no layout space.
        		if (enable)
        		{
        			homeButtonON.setVisibility(View.VISIBLE);
        			backButtonON.setVisibility(View.VISIBLE);
        			homeButtonOff.setVisibility(View.GONE);
        			backButtonOff.setVisibility(View.GONE);
        		}
        		else
        		{
        			homeButtonON.setVisibility(View.GONE);
        			backButtonON.setVisibility(View.GONE);
        			homeButtonOff.setVisibility(View.VISIBLE);
        			backButtonOff.setVisibility(View.VISIBLE);
        		}
            }
		});

	}
	
	public void setCompanyLogoVisible(final boolean visible)
	{
		EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
		{
            @Override
            public void run()
            {
        		// A hidden logo uses INVISIBLE, so it keeps its space and the rest of the bar does
        		// not shift.
        		if (visible)
        			companyLogo.setVisibility(View.VISIBLE);
        		else
        			companyLogo.setVisibility(View.INVISIBLE);
            }
		});
	}

    public void showCollectionLayoutButton(final boolean show)
    {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Hiding here uses INVISIBLE while init starts the button as GONE, so once shown
                // and hidden again it still occupies its space.
                if (show)
                {
                    collectionLayoutButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    collectionLayoutButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void changeCollectionLayoutButtonImage(final boolean currentViewIsCloud)
    {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Apply the graphic for the button
                int buttonImageId = currentViewIsCloud ? R.drawable.coll_grid_view_on : R.drawable.coll_float_view_on;
                // When the current view is the cloud, the grid image is shown, otherwise the float
                // image; init starts with the grid image.
                collectionLayoutButton.setImageResource(buttonImageId);
            }
        });
    }

    public ImageView getCollectionLayoutButton() { return collectionLayoutButton; }

    public void setBackButtonListener(OnClickListener onClickListener)
    {
        backButtonON.setOnClickListener(onClickListener);
    }
}
