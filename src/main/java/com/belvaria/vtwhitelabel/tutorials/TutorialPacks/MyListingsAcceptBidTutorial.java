/*
 * Builds a four-step tutorial: one centred message, then three states that start with a circle at
 * origin (0, 0) and radius 0. Each of the three has an ExtraInit listener that, given a non-null
 * target view, sizes a circle from it with getCircleDimensFromView. The listener then moves the
 * state's circle there with initCircle and attaches text with TutorialShapeWithBorderText. The
 * three listeners share that layout. They differ only in the view variable, the text position, the
 * littleGuy flag and the message resource.
 */
package com.belvaria.vtwhitelabel.tutorials.TutorialPacks;

import android.view.View;

import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialStateMiddle;
import com.belvaria.vtwhitelabel.tutorials.TutorialShape;
import com.belvaria.vtwhitelabel.tutorials.TutorialShapeWithBorderText;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

public class MyListingsAcceptBidTutorial extends TutorialStates {

    public static final String TAG = MyListingsAcceptBidTutorial.class.getSimpleName();


    public MyListingsAcceptBidTutorial(int width, int height) {
        super(width, height);
    }


    protected void initStates() {
        super.initStates();
        // super.initStates runs first, and the array assigned here then replaces whatever it set.
        states = new TutorialState[4];
        states[0] = new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.here_you_can_see_all_of_the_bids_on_the_selected_listing);
        states[1] = createMyListings2();
        states[2] = createMyListingsPress3();
        states[3] = createMyListingsPress4();
    }


    public TutorialState createMyListings2() {
        // The state starts with zero position and radius. initCircle in the listener replaces
        // these only when a target view exists; otherwise the state keeps them.
        TutorialState state = new TutorialState(0.0f, 0.0f, true, screenWidth, screenHeight, 0.0f, false);
        state.setDismissOnAnyTouch(true);
        // The listener runs when the state is initialised, not when it is built, so anything it
        // looks up reflects the scene current at that moment.
        state.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState nState) {

                BaseScene currentScene = SceneManager.getCurrentScene();

                // No target view is available, so the circle and text are skipped.
                View cardBeingBidOnView = null;

                // This fraction of the screen width is passed to getCircleDimensFromView.
                float circleDimenRadius = 0.04f;

                if (cardBeingBidOnView != null) {

                    // Indices 0 to 2 position and size the circle. Index 3 goes only to the text
                    // helper.
                    float[] circleDimens = TutorialShape.getCircleDimensFromView(cardBeingBidOnView, screenWidth, circleDimenRadius, false);

                    nState.initCircle(circleDimens[0], circleDimens[1], true, screenWidth, screenHeight, circleDimens[2], false);

                    // Text position and size are fractions, with the same values as the next
                    // state, but littleGuy is true here.
                    float text_x = 0.39f;
                    float text_y = 0.25f;
                    float text_size = 0.04f;

                    boolean littleGuy = true;

                    TutorialShapeWithBorderText.addTutorialStateTextWithChap(circleDimens[0], circleDimens[1], circleDimens[2], circleDimens[3], text_x, text_y, text_size, littleGuy, R.string.your_card_being_bid_on_is_displayed_here, screenWidth, nState);
                }
            }
        });
        return state;
    }


    public TutorialState createMyListingsPress3() {
        // This uses the same zero-circle start and dismiss-on-touch setup as the previous state.
        // Only the target view, the littleGuy flag and the message change.
        TutorialState state = new TutorialState(0.0f, 0.0f, true, screenWidth, screenHeight, 0.0f, false);
        state.setDismissOnAnyTouch(true);
        state.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState nState) {

                BaseScene currentScene = SceneManager.getCurrentScene();

                // No target view is available, so the circle and text are skipped.
                View cardsFromBidView = null;

                float circleDimenRadius = 0.04f;

                if (cardsFromBidView != null) {

                    float[] circleDimens = TutorialShape.getCircleDimensFromView(cardsFromBidView, screenWidth, circleDimenRadius, false);

                    nState.initCircle(circleDimens[0], circleDimens[1], true, screenWidth, screenHeight, circleDimens[2], false);

                    float text_x = 0.39f;
                    float text_y = 0.25f;
                    float text_size = 0.04f;

                    // littleGuy is false here, which is the one difference in text setup from the
                    // previous state.
                    boolean littleGuy = false;

                    TutorialShapeWithBorderText.addTutorialStateTextWithChap(circleDimens[0], circleDimens[1], circleDimens[2], circleDimens[3], text_x, text_y, text_size, littleGuy, R.string.the_cards_in_the_currently_selected_bid_are_shown_here, screenWidth, nState);
                }
            }
        });
        return state;
    }


    public TutorialState createMyListingsPress4() {
        // This follows the same pattern again, with a zero circle that is kept unless the listener
        // finds a view.
        TutorialState state = new TutorialState(0.0f, 0.0f, true, screenWidth, screenHeight, 0.0f, false);
        state.setDismissOnAnyTouch(true);
        state.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState nState) {

                BaseScene currentScene = SceneManager.getCurrentScene();

                // No target view is available, so the circle and text are skipped.
                View acceptBidView = null;

                float circleDimenRadius = 0.04f;

                if (acceptBidView != null) {

                    float[] circleDimens = TutorialShape.getCircleDimensFromView(acceptBidView, screenWidth, circleDimenRadius, false);

                    nState.initCircle(circleDimens[0], circleDimens[1], true, screenWidth, screenHeight, circleDimens[2], false);

                    // The text block moves to (0.32, 0.35), lower and further left than in the two
                    // states before, and littleGuy is true.
                    float text_x = 0.32f;
                    float text_y = 0.35f;
                    float text_size = 0.04f;

                    boolean littleGuy = true;

                    TutorialShapeWithBorderText.addTutorialStateTextWithChap(circleDimens[0], circleDimens[1], circleDimens[2], circleDimens[3], text_x, text_y, text_size, littleGuy, R.string.if_you_like_the_look_of_a_selected_bid_you_can_accept_it_by_pressing_here, screenWidth, nState);
                }
            }
        });
        return state;
    }


}
