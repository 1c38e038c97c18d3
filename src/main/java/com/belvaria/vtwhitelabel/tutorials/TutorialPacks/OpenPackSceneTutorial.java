/*
 * Walks the user through an opened pack in eighteen fixed steps: scrolling the cards, switching
 * the collection layout and switching it again, tapping a card, flipping it, then visiting the
 * stats, trade and history backs. Several steps drive the scene themselves when they end, so the
 * next step finds the scene in the state it describes. They do this by firing the layout event,
 * touching the first card, sending the zoom-tap event, or passing a click by view id. The class
 * also listens to each card's animations and counts layout-switch completions. Once every card has
 * reported, it calls removeBlankTutorialState.
 */
package com.belvaria.vtwhitelabel.tutorials.TutorialPacks;

import android.view.View;
import android.widget.ImageView;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.cardgroups.CardGroupCollection;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.customUI.collection_open_gl.CollectionsBottomLayoutOpenGL;
import com.belvaria.vtwhitelabel.scenes.OpenPackScene;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialShapeBottom;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialStateWithCircle;
import com.belvaria.vtwhitelabel.tutorials.NativeViewTutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

public class OpenPackSceneTutorial extends TutorialStates implements BaseDrawableObject.BaseDrawableObjectListener {

    /**
     * Shared padding passed to the stats, trade and history circle states, so all three card-back
     * highlights use the same margin.
     */
    public final static float OPEN_PACK_TUTORIAL_NATIVE_VIEWS_PADDING = 0.045f;
    private CollectionsBottomLayoutOpenGL collectionsBottomLayoutOpenGL;
    private View changeCollectionLayoutButton;
    private OpenPackScene openPackScene;
    /**
     * Layout-switch completions reported by cards since the last reset.
     * notifyLayoutSwitchingComplete compares it with the card group's count.
     */
    private int numberOfCardsSwitchedLayout = 0;

    public OpenPackSceneTutorial(View changeCollectionLayoutButton, CollectionsBottomLayoutOpenGL collectionsBottomLayoutOpenGL, OpenPackScene openPackScene) {
        super(EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight);
        this.changeCollectionLayoutButton = changeCollectionLayoutButton;
        this.collectionsBottomLayoutOpenGL = collectionsBottomLayoutOpenGL;
        this.openPackScene = openPackScene;
        // Registers on the cards present at construction only. Cards added to the group later
        // never report here, so the counter can reach the count only through these cards.
        for (BaseDrawableObject drawableObject : openPackScene.getCardGroup().getiCards()) {
            drawableObject.addListener(this);
        }
        // Must run after the three fields are assigned, because the state factories read the
        // button, the bottom layout and the scene.
        createStates();
    }

    private void createStates(){
        // The order matters. The blank states at 2, 4 and 6 follow the steps whose end changes the
        // scene: the first layout switch, the second layout switch, and touching the first card.
        states = new TutorialState[18];
        states[0] = new GeneralTutorialShapeBottom(screenWidth, screenHeight, R.string.you_browse_through_your_new_cards_by_scrolling_up_and_down);
        states[1] = createChangeCollectionLayoutState();
        states[2] = TutorialState.blankState(screenWidth, screenHeight);
        states[3] = createChangeCollectionLayoutState2();
        states[4] = TutorialState.blankState(screenWidth, screenHeight);
        states[5] = createTapCard();
        states[6] = TutorialState.blankState(screenWidth, screenHeight);
        states[7] = new GeneralTutorialShapeBottom(screenWidth, screenHeight, R.string.tap_anywhere_on_the_card);
        states[8] = createPressFlipCardButton();
        states[9] = new GeneralTutorialStateWithCircle(screenWidth, screenHeight, R.string.each_card_has_three_different_backs_you_can_switch_between);
        states[10] = createShowStatsButtonState();
        states[11] = new GeneralTutorialStateWithCircle(screenWidth, screenHeight, R.string.here_you_can_view_season_and_recent_game_stats_for_the_player);
        states[12] = createShowTradesButtonState();
        states[13] = new GeneralTutorialStateWithCircle(screenWidth, screenHeight, R.string.the_trading_card_back_allows_you_to_put_a_card_up_for_trade);
        states[14] = new GeneralTutorialStateWithCircle(screenWidth, screenHeight, R.string.you_can_select_how_long_you_want_to_list_your_card_for_from_4_hours_to_up_24_hours);
        states[15] = createShowHistoryButtonState();
        states[16] = new GeneralTutorialStateWithCircle(screenWidth, screenHeight, R.string.here_you_can_see_the_complete_history_of_the_card_this_shows_when_the_card_was_first_obtained_and_as);
        states[17] = new GeneralTutorialStateWithCircle(screenWidth, screenHeight, R.string.you_can_close_the_card_by_tapping_anywhere_on_the_screen_outside_of_the_card);
    }

    public TutorialState createChangeCollectionLayoutState(){
        NativeViewTutorialState state = new NativeViewTutorialState(changeCollectionLayoutButton, 0, true, 0.4f, 0.35f, 0.04f, R.string.you_can_change_the_layout_of_the_cards_and_view_them_in_a_grid_by_pressing_here, false);
        state.setOnStateEndedListener(new TutorialState.StateEnded() {
            @Override
            public void onStateEnded() {
                //Fire event to change layout
                Event.fireEvent(Event.EEvent.EChangeCollectionLayoutEvent);
            }

        });
        return state;
    }

    public TutorialState createChangeCollectionLayoutState2(){
        // Uses the same button and placement as state 1 with different text. Ending fires the same
        // layout event again, so the event is fired once at the end of state 1 and once at the end
        // of this state.
        NativeViewTutorialState state = new NativeViewTutorialState(changeCollectionLayoutButton, 0, true, 0.4f, 0.35f, 0.04f, R.string.press_the_toggle_again_to_go_back_the_floating_view, false);
        state.setOnStateEndedListener(new TutorialState.StateEnded() {
            @Override
            public void onStateEnded() {
                //Fire event to change layout
                Event.fireEvent(Event.EEvent.EChangeCollectionLayoutEvent);
            }

        });

        state.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState baseTutorialState) {
                // Restarts the count before the second switch. If each card reported once during
                // the first switch, the counter already equals the card count, and without this
                // reset the equality check would not match again.
                numberOfCardsSwitchedLayout = 0;
            }
        });
        return state;
    }

    public TutorialState createTapCard(){
        GeneralTutorialShapeBottom state = new GeneralTutorialShapeBottom(screenWidth, screenHeight, R.string.tapping_a_card_in_the_background_will_bring_it_to_the_front_and_you_can_tap_on_the_front_card_to_vie);
        // On end the tutorial touches the scene's first card itself, so the following steps start
        // with that card already selected.
        state.setOnStateEndedListener(new TutorialState.StateEnded() {
            @Override
            public void onStateEnded() {
                //Tap into first card
                openPackScene.objectTouched(openPackScene.getFirstCard());
            }
        });
        return state;
    }

    public TutorialState createPressFlipCardButton(){
        ImageView view = collectionsBottomLayoutOpenGL.getFlipCardButton();
        // Highlights the bottom layout's flip button. The variable is final because its own init
        // listener refers back to it.
        final NativeViewTutorialState flipCardButton = new NativeViewTutorialState(view, 0.085f, false, 0.4f, 0.25f, 0.04f, R.string.or_press_this_icon_to_flip_the_card_and_check_out_the_back, false);
        flipCardButton.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState tutorialState) {
                // reInit runs on entry, instead of relying only on the setup done at construction.
                flipCardButton.reInit();
            }
        });
        // Ending sends the zoom-tap event to the card group. The cast requires the scene's group
        // to be a CardGroupCollection, otherwise it throws ClassCastException.
        flipCardButton.setOnStateEndedListener(new TutorialState.StateEnded() {
            @Override
            public void onStateEnded() {
                ((CardGroupCollection)openPackScene.getCardGroup()).cardTapInZoomEvent();
            }
        });
        return flipCardButton;
    }

    public TutorialState createShowStatsButtonState(){
        // Circle anchored on the stats button from the scene's card-back buttons; any touch
        // dismisses it.
        final GeneralTutorialStateWithCircle showStatsButton = new GeneralTutorialStateWithCircle(screenWidth, screenHeight, R.string.the_default_is_the_stats_view_which_can_also_be_viewed_by_pressing_here, openPackScene.getCardBackButtons().getStatsButton(), OPEN_PACK_TUTORIAL_NATIVE_VIEWS_PADDING, false);
        showStatsButton.setDismissOnAnyTouch(true);
        showStatsButton.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState state) {
                showStatsButton.init();
                // After re-running init on entry, the tutorial is put on top of the app's main
                // layout. The cast assumes the application object is a VtApp.
                VtApp application = ((VtApp)EngineGlobals.iRootActivity.getApplication());
                application.getTutorialHelper().setTutorialOnTop(application.getMainLayout());
            }
        });
        return showStatsButton;
    }

    public TutorialState createShowTradesButtonState(){
        final GeneralTutorialStateWithCircle showTradesButton = new GeneralTutorialStateWithCircle(screenWidth, screenHeight, R.string.the_second_card_back_is_trading_and_can_be_viewed_by_pressing_this_button_here, openPackScene.getCardBackButtons().getTradeButton(), OPEN_PACK_TUTORIAL_NATIVE_VIEWS_PADDING, false);
        showTradesButton.setDismissOnAnyTouch(true);
        showTradesButton.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState state) {
                showTradesButton.init();
            }
        });
        showTradesButton.setOnStateEndedListener(new TutorialState.StateEnded() {
            @Override
            public void onStateEnded() {
                // A throwaway View carrying only the id card_trade_button goes to the scene's
                // onClick, so the scene handles it as a click with that id. The view is never
                // attached to any layout.
                View view = new View(EngineGlobals.iApplicationContext);
                view.setId(R.id.card_trade_button);
                openPackScene.onClick(view);
            }
        });
        return showTradesButton;
    }

    public TutorialState createShowHistoryButtonState(){
        final GeneralTutorialStateWithCircle showHistoryButton = new GeneralTutorialStateWithCircle(screenWidth, screenHeight, R.string.the_final_card_back_is_history_which_can_be_viewed_by_pressing_this_button, openPackScene.getCardBackButtons().getHistoryButton(), OPEN_PACK_TUTORIAL_NATIVE_VIEWS_PADDING, false);        showHistoryButton.setDismissOnAnyTouch(true);
        showHistoryButton.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState state) {
                showHistoryButton.init();
            }
        });
        showHistoryButton.setOnStateEndedListener(new TutorialState.StateEnded() {
            @Override
            public void onStateEnded() {
                // Same id-only click as the trade step, here with card_history_button.
                View view = new View(EngineGlobals.iApplicationContext);
                view.setId(R.id.card_history_button);
                openPackScene.onClick(view);
            }
        });
        return showHistoryButton;
    }

    /**
     * Only layout-switch completions are counted. This callback and the other animation callbacks
     * below are left empty.
     */
    @Override
    public void notifyScrollInComplete(BaseDrawableObject drawableObject) {

    }

    @Override
    public void notifyScrollOutComplete(BaseDrawableObject drawableObject) {

    }

    @Override
    public void notifyScrollToSecondaryComplete(BaseDrawableObject drawableObject) {

    }

    @Override
    public void notifyScrollToPrimaryComplete(BaseDrawableObject drawableObject) {

    }

    @Override
    public void notifyFadeInComplete(BaseDrawableObject drawableObject) {

    }

    @Override
    public void notifyFadeOutComplete(BaseDrawableObject drawableObject) {

    }

    @Override
    public void notifyFlipOutComplete(BaseDrawableObject drawableObject) {

    }

    @Override
    public void notifyFlipInComplete(BaseDrawableObject drawableObject) {

    }

    @Override
    public void notifyZoomComplete(BaseDrawableObject drawableObject, EngineEnums.EZoomDirection direction) {

    }

    @Override
    public void notifyBounceComplete(BaseDrawableObject drawableObject) {

    }

    @Override
    public void notifyDrawComplete(BaseDrawableObject drawableObject) {

    }

    @Override
    public void notifyLayoutSwitchingComplete(BaseDrawableObject drawableObject, boolean toGrid) {
        // Example: with 8 cards, removeBlankTutorialState runs on the eighth report. The test is
        // equality, so a ninth report passes the count without calling it again.
        numberOfCardsSwitchedLayout++;
        if (this.numberOfCardsSwitchedLayout == openPackScene.getCardGroup().getCount()){
            TutorialState.removeBlankTutorialState();
        }
    }
    @Override
    public void notifyZAnimationCompleted(BaseDrawableObject drawableObject) {}
}
