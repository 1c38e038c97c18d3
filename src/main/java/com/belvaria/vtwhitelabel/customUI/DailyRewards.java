/*
 * Daily rewards panel that inflates its layout, fills seven DailyRewardsItem views from a locally
 * built list and hides itself when its close button is tapped. Closing also re-enables user input
 * on the current scene, which BottomBarVt's collection toggle checks before firing its event.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.TempDailyRewardsObject;
import com.belvaria.vtwhitelabel.scenes.WhiteLabelScene;

import java.util.ArrayList;

public class DailyRewards extends FrameLayout implements  View.OnClickListener
{

    private Animation animationFadeOut;
    private DailyRewards dailyRewardsUI;
    private DailyRewardsItem item1,item2,item3,item4,item5,item6,item7;
    private ImageView closeBtn;

    public DailyRewards(Context context)
    {
        super(context);
        init();
    }

    public DailyRewards(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DailyRewards(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();

    }

    private void init()
    {
        inflate(getContext(), R.layout.daily_rewards, this);

        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        animationFadeOut.setDuration(400);
        // The seven items are looked up inside this child view, not directly on this view.
        dailyRewardsUI= (DailyRewards)findViewById(R.id.daily_rewards_ui);

        closeBtn = (ImageView)findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        // The list must hold at least seven entries because indices 0 to 6 are read below;
        // makeDummyData always returns exactly seven.
        ArrayList<TempDailyRewardsObject> arrayList = makeDummyData();

        item1 = (DailyRewardsItem)dailyRewardsUI.findViewById(R.id.item_1);
        item1.setViewData(arrayList.get(0));

        item2 = (DailyRewardsItem)dailyRewardsUI.findViewById(R.id.item_2);
        item2.setViewData(arrayList.get(1));

        item3 = (DailyRewardsItem)dailyRewardsUI.findViewById(R.id.item_3);
        item3.setViewData(arrayList.get(2));

        item4 = (DailyRewardsItem)dailyRewardsUI.findViewById(R.id.item_4);
        item4.setViewData(arrayList.get(3));

        item5 = (DailyRewardsItem)dailyRewardsUI.findViewById(R.id.item_5);
        item5.setViewData(arrayList.get(4));

        item6 = (DailyRewardsItem)dailyRewardsUI.findViewById(R.id.item_6);
        item6.setViewData(arrayList.get(5));

        item7 = (DailyRewardsItem)dailyRewardsUI.findViewById(R.id.item_7);
        item7.setViewData(arrayList.get(6));

    }

    /**
     * Index 0 is labelled "DAY 1" with item "30 BALLS", and index 1 is "DAY 2" with no item.
     * Indices 2 to 6 are all "DAY 3" with no item. The two boolean flags differ per entry as
     * written.
     */
    private ArrayList<TempDailyRewardsObject> makeDummyData()
    {
        ArrayList<TempDailyRewardsObject> dummyArray = new ArrayList<TempDailyRewardsObject>();

        for (int a = 0; a < 7; a++)
        {
            if (a == 0)
            {
                dummyArray.add(new TempDailyRewardsObject("DAY 1", false, true, "30 BALLS"));
            }
            else if (a == 1)
            {
                dummyArray.add(new TempDailyRewardsObject("DAY 2", true, false, null));
            }
            else
            {
                dummyArray.add(new TempDailyRewardsObject("DAY 3", false, false, null));
            }
        }

        return dummyArray;
    }

    @Override
    public void onClick(View view)
    {
        // Input is re-enabled on the current scene, which must be a WhiteLabelScene for the cast
        // to succeed, and the panel is then set GONE.
        if (view.getId() == R.id.close_btn)
        {
                startAnimation(animationFadeOut);
                ((WhiteLabelScene) SceneManager.getCurrentScene()).setIsAllowUserInput(true);
                setVisibility(GONE);
        }
    }
}
