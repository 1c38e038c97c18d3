/*
 * Builds a three-step tutorial for the listings screen: two centred messages, then a state whose
 * ExtraInit listener asks the current MyListingsScene for its first listing button's dimensions at
 * init time. Those dimensions are padded by a size based on the screen width. The padded values
 * then move the state's circle through initCircle and place the text beside it.
 */
package com.belvaria.vtwhitelabel.tutorials.TutorialPacks;

import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.scenes.MyListingsScene;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialStateMiddle;
import com.belvaria.vtwhitelabel.tutorials.TutorialShapeWithBorderText;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

public class MyListingsTutorial extends TutorialStates {

    public static final String TAG = MyListingsTutorial.class.getSimpleName();


    public MyListingsTutorial(int width, int height) {
       super(width, height);
    }


    protected void initStates() {
        super.initStates();
        states = new TutorialState[3];
        states[0] = new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.here_you_can_see_all_of_cards_you_have_listed_for_trade);
        states[1] = new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.if_a_listing_has_at_least_one_bid_you_can_tap_anywhere_on_the_listing_to_see_all_of_the_bids_on_it);
        states[2] = createMyListingsPress();
    }





    public TutorialState createMyListingsPress() {
        // The circle stays at zero until the listener runs. If the scene is not a MyListingsScene
        // or returns null dimensions, it stays that way.
        TutorialState state = new TutorialState(0.0f, 0.0f, true, screenWidth, screenHeight, 0.0f, false);
        state.setDismissOnAnyTouch(true);
        state.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState nState) {

                BaseScene currentScene = SceneManager.getCurrentScene();

                float[] firstListingDimens = null;

                if (currentScene instanceof MyListingsScene) {
                    firstListingDimens = ((MyListingsScene) currentScene).getFirstListingButtonDimens();
                }

                float circleDimenRadius = 0.04f;
                // The padding is in the same units as screenWidth. With a screenWidth of 1080, it
                // is 1080 * 0.04 = 43.2.
                float size = screenWidth * circleDimenRadius;

                if (firstListingDimens != null) {

                    // The values are changed in firstListingDimens itself: [0] and [1] move back
                    // by half the padding, and [2] grows by all of it. At 43.2, the first two drop
                    // by 21.6 and [2] rises by 43.2.
                    firstListingDimens[0] -= (size / 2.0f);
                    firstListingDimens[1] -= (size / 2.0f);
                    firstListingDimens[2] += size;

                    nState.initCircle(firstListingDimens[0], firstListingDimens[1], true, screenWidth, screenHeight, firstListingDimens[2], false);

                    float text_x = 0.45f;
                    float text_y = 0.25f;
                    float text_size = 0.04f;

                    boolean littleGuy = false;

                    // The text helper gets the padded values, so the text is placed relative to
                    // the enlarged circle, not the raw button bounds.
                    TutorialShapeWithBorderText.addTutorialStateTextWithChap(firstListingDimens[0], firstListingDimens[1], firstListingDimens[2], firstListingDimens[2], text_x, text_y, text_size, littleGuy, R.string.you_can_tap_here_to_remove_a_listing_as_long_as_there_are_no_bids_on_it, screenWidth, nState);
                }
            }
        });
        return state;
    }



}
