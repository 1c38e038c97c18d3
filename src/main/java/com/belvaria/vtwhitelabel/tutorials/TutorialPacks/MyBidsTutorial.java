/*
 * Defines a two-step tutorial made only of centred message states built from string resources.
 * initStates puts them in a fresh array after the base call.
 */
package com.belvaria.vtwhitelabel.tutorials.TutorialPacks;

import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialStateMiddle;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

public class MyBidsTutorial extends TutorialStates {

    public static final String TAG = MyBidsTutorial.class.getSimpleName();


    public MyBidsTutorial(int width, int height) {
        super(width, height);
    }


    protected void initStates() {
        super.initStates();
        // There are two entries. No state here targets a view or needs a scene lookup.
        states = new TutorialState[2];
        states[0] = new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.here_you_can_see_all_of_the_bids_you_have_made);
        states[1] = new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.tap_on_a_bid_to_see_all_of_the_other_bids_on_that_listing);
    }




}
