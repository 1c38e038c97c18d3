/*
 * Assembles the seven-step home hub tutorial: three centred messages, then states tied to the
 * open-pack button found by id in the app's main layout, then a blank state and a bottom-placed
 * prompt. Each of the three pack states records, once when it is built, whether that button is
 * visible and uses that as its requirement flag. The createOpenPacks state's end listener shows
 * the pack UI on MainActivity and then raises the tutorial above it. The blank state and the final
 * prompt come after it. createTestState builds a centred circle with text but is not placed in the
 * array.
 */
package com.belvaria.vtwhitelabel.tutorials.TutorialPacks;

import android.view.View;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialShapeBottom;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialStateMiddle;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialStateWithCircle;
import com.belvaria.vtwhitelabel.tutorials.NativeViewTutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialShape;
import com.belvaria.vtwhitelabel.tutorials.TutorialShapeWithBorderText;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

public class HomeHubTutorial extends TutorialStates {

    public static final String TAG = HomeHubTutorial.class.getSimpleName();

    public HomeHubTutorial(int width, int height) {
        super(width, height);
    }

    protected void initStates() {
        super.initStates();
        // Index 4's end listener opens the pack UI, so the states at indices 5 and 6 come after
        // that UI is shown.
        states = new TutorialState[7];
        states[0] = createHomeHubState();
        states[1] = createHomeHubState2();
        states[2] = createHomeHubState3();
        states[3] = createOpenPackButtonState1();
        states[4] = createOpenPacks();
        states[5] = TutorialState.blankState(screenWidth, screenHeight);
        states[6] = createOpenPackButtonState3();
    }


    public TutorialState createTestState() {

        float list_x = 0.50f;
        float list_y = 0.5f;
        float radius = 0.4f;

        // The centre (0.5, 0.5) and radius 0.4 are screen fractions that getCircleDimens scales to
        // this tutorial's screen size.
        float circleDimens[] = TutorialShape.getCircleDimens(list_x, list_y, radius, screenWidth, screenHeight);
        TutorialState state = new TutorialState(circleDimens[0], circleDimens[1], true, screenWidth, screenHeight, circleDimens[2], false);

        float text_x = 0.25f;
        float text_y = 0.20f;
        float text_size = 0.04f;

        boolean littleGuy = false;

        TutorialShapeWithBorderText.addTutorialStateTextWithChap(circleDimens[0], circleDimens[1], circleDimens[2], circleDimens[3], text_x, text_y, text_size, littleGuy, R.string.view_listing_in_my_listings_accept_bid_error_msg, screenWidth, state);

        return state;

    }

    public TutorialState createHomeHubState() {
        return new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.home_hub_tutorial_1_welcome_msg);
    }

    public TutorialState createHomeHubState2() {
        return new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.well_keep_this_tutorial_as_short_as_possible_just_what_you_need_to_know_to_get_collecting_and_tradin);
    }

    public TutorialState createHomeHubState3() {
        return new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.home_hub_tutorial_2_msg);
    }

    public TutorialState createOpenPackButtonState1() {

        // findViewById returns null if the main layout has no open_pack_hh_button, and the
        // getVisibility call below would then throw. The button must be in the layout when this
        // state is built.
        View openPacksButton = ((VtApp) EngineGlobals.iRootActivity.getApplication()).getMainLayout().findViewById(R.id.open_pack_hh_button);

        float extraBackRadius = 0.002f;

        GeneralTutorialStateWithCircle state = new GeneralTutorialStateWithCircle(EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight,
                R.string.this_icon_will_show_when_you_have_packs_to_open, openPacksButton, extraBackRadius, false);
        // The target is also set by resource id, next to the view passed to the constructor.
        state.setTarget(R.id.open_pack_hh_button);
        state.setDismissOnAnyTouch(true);
        // Visibility is sampled once, here. Later changes to the button's visibility do not update
        // the flag this state holds.
        state.setRequirementsForStateMet(openPacksButton.getVisibility() == View.VISIBLE);
        return state;
    }

    public TutorialState createOpenPacks() {

        View openPacksButton = ((VtApp) EngineGlobals.iRootActivity.getApplication()).getMainLayout().findViewById(R.id.open_pack_hh_button);

        NativeViewTutorialState state = new NativeViewTutorialState(openPacksButton, 0.0f, false, 0.5f, 0.11f, 0.03f, R.string.this_icon_will_show_when_you_have_packs_to_open, false);
        state.setRequirementsForStateMet(openPacksButton.getVisibility() == View.VISIBLE);
        // When the state ends, the pack UI is shown first and setTutorialOnTop is called after it.
        // Both casts need the root activity to be a MainActivity and its application to be a
        // VtApp.
        state.setOnStateEndedListener(new TutorialState.StateEnded() {
            @Override
            public void onStateEnded() {
                ((MainActivity)EngineGlobals.iRootActivity).openPackUI.showUI(true);
                ((VtApp)EngineGlobals.iRootActivity.getApplication()).setTutorialOnTop();
            }
        });
        return state;
    }

    public TutorialState createOpenPackButtonState3() {
        View openPacksButton = ((VtApp) EngineGlobals.iRootActivity.getApplication()).getMainLayout().findViewById(R.id.open_pack_hh_button);
        // This state is sized from the engine's global screen dimensions, like the circle state
        // above, not from the width and height passed to this tutorial.
        GeneralTutorialShapeBottom  state = new GeneralTutorialShapeBottom (EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight, R.string.tap_on_your_pack_to_open_it);
        state.setRequirementsForStateMet(openPacksButton.getVisibility() == View.VISIBLE);
        return state;
    }
}
