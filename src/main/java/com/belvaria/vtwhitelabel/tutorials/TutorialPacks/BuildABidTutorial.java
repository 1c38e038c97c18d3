/*
 * Builds the five-step tutorial for the bid-building screen: three centred message states and two
 * states that point at native buttons of BuildABidScene, the view-cards button and the make-bid
 * button. initStates fills the states array in order after the base call. The array it assigns
 * replaces whatever the base set. Each button state looks its button up from SceneManager's
 * current scene when it is built. Its ExtraInit listener looks the button up again, so the
 * highlight follows the button that exists when the state is initialised.
 */
package com.belvaria.vtwhitelabel.tutorials.TutorialPacks;

import android.view.View;
import android.widget.LinearLayout;

import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.scenes.BuildABidScene;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialStateMiddle;
import com.belvaria.vtwhitelabel.tutorials.NativeViewTutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

public class BuildABidTutorial extends TutorialStates {

    public static final String TAG = BuildABidTutorial.class.getSimpleName();



    public BuildABidTutorial(int width, int height) {
        super(width, height);
    }


    protected void initStates() {
        super.initStates();
        // The index fixes each state's place, so the two native-view states sit between the
        // card-tapping hint and the closing message.
        states = new TutorialState[5];
        states[0] = new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.now_you_can_select_the_cards_you_want_to_trade);
        states[1] = new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.tapping_on_a_card_will_tick_it_and_add_it_to_your_bid);
        states[2] = createViewBidsState();
        states[3] = createMakeBidState();
        states[4] = new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.your_bid_will_then_be_logged);
    }

    public TutorialState createViewBidsState() {
        BaseScene currentScene = SceneManager.getCurrentScene();

        // This stays null when the current scene is not a BuildABidScene at build time, and the
        // listener below gets a second chance to set the target.
        LinearLayout viewButton = null;
        if (currentScene instanceof BuildABidScene) {
            viewButton = ((BuildABidScene) currentScene).getViewCardsButton();
        }
        // The fractional layout values and flags go straight to NativeViewTutorialState. Only the
        // third argument differs from the make-bid state: it is true here and false there.
        NativeViewTutorialState state = new NativeViewTutorialState(viewButton, 0.09f, true, 0.33f, 0.25f, 0.03f, R.string.you_can_review_the_current_trade_by_tapping_view, true);
        state.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState nState) {
                // The scene is read again at init time. reInit runs even when the scene is not a
                // BuildABidScene, and then the state keeps the target from construction.
                BaseScene currentScene = SceneManager.getCurrentScene();
                if (currentScene instanceof BuildABidScene) {
                    BuildABidScene BuildABidScene = (BuildABidScene) currentScene;
                    ((NativeViewTutorialState) nState).setNativeTargetView(BuildABidScene.getViewCardsButton());
                }
                ((NativeViewTutorialState) nState).reInit();
            }
        });
        state.setDismissOnAnyTouch(true);
        return state;
    }
    public TutorialState createMakeBidState() {

        BaseScene currentScene = SceneManager.getCurrentScene();

        View viewButton = null;
        if (currentScene instanceof BuildABidScene) {
            viewButton = ((BuildABidScene) currentScene).getMakeBidButton();
        }
        NativeViewTutorialState state = new NativeViewTutorialState(viewButton, 0.09f, false, 0.33f, 0.25f, 0.03f , R.string.once_you_have_settled_on_your_offer_tap_here_to_make_the_bid, true);
        state.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState nState) {
                // This does the same re-lookup as the view-bids listener, this time for the
                // make-bid button, and still calls reInit when the scene does not match.
                BaseScene currentScene = SceneManager.getCurrentScene();
                if (currentScene instanceof BuildABidScene) {
                    BuildABidScene BuildABidScene = (BuildABidScene) currentScene;
                    ((NativeViewTutorialState) nState).setNativeTargetView(BuildABidScene.getMakeBidButton());
                }
                ((NativeViewTutorialState) nState).reInit();
            }
        });
        state.setDismissOnAnyTouch(true);
        return state;
    }
}
