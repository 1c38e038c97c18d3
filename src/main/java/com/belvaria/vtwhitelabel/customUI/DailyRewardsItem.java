/*
 * One day's cell in the daily rewards panel. setViewData maps a TempDailyRewardsObject onto the
 * views: the active flag picks the claim button's color, the opened flag picks the present image
 * and whether the claim button shows, and the item name appears only when one is given.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.TempDailyRewardsObject;

public class DailyRewardsItem extends LinearLayout
{
    public Button buttonClaim;
    public ImageView defaultPresent;
    public ImageView openedPresentImg;
    public TextView dayLabelView;
    public TextView itemNameView;


    public DailyRewardsItem(Context context)
    {
        super(context);
        init();
    }

    public DailyRewardsItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DailyRewardsItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.daily_rewards_item, this);

        dayLabelView = (TextView)findViewById(R.id.day_label);
        defaultPresent = (ImageView)findViewById(R.id.not_opened_present_img);
        openedPresentImg = (ImageView)findViewById(R.id.opened_present_img);
        buttonClaim = (Button) findViewById(R.id.button_claim);
        itemNameView = (TextView)findViewById(R.id.item_name);

    }

    /**
     * objectData must not be null, since its fields are read directly. The background is set even
     * when the button is then hidden, so it is already right if a later call shows the button.
     */
    public void setViewData(TempDailyRewardsObject objectData)
    {
        //Set claim button to appropriate image
        if(objectData.active)
        {
           buttonClaim.setBackgroundResource(R.drawable.button_red);
        }
        else
        {
            buttonClaim.setBackgroundResource(R.drawable.button_grey);
        }

        //Hide or show button and present image based on opened status
        if(objectData.opened)
        {
            defaultPresent.setVisibility(GONE);
            openedPresentImg.setVisibility(VISIBLE);
            buttonClaim.setVisibility(GONE);
        }
        else
        {
            // The opened image uses INVISIBLE rather than GONE, so it keeps its space while the
            // unopened present is shown.
            defaultPresent.setVisibility(VISIBLE);
            openedPresentImg.setVisibility(INVISIBLE);
            buttonClaim.setVisibility(VISIBLE);

        }

        //Set day label and item description
        dayLabelView.setText(objectData.dayLabel);

        if(objectData.itemLabel != null)
        {
            itemNameView.setText(objectData.itemLabel);
            itemNameView.setVisibility(VISIBLE);
        }
        else
        {
            // GONE removes the name's space entirely when the day has no item.
            itemNameView.setVisibility(GONE);
        }

    }
}
