/*
 * Runs a six-step trading hub tour: a blank state, a centred welcome, then four steps that each
 * point at a GL-drawn hub button. Each target button is named by a string resource (trades, my
 * bids twice, my listings), and each step has its own message. Every pointing step is set to
 * dismiss on any touch, so the user advances by tapping anywhere.
 */
package com.belvaria.vtwhitelabel.tutorials.TutorialPacks;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.tutorials.GLObjectTutorialState;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialStateMiddle;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

public class TradeHubTutorial extends TutorialStates {

    public final static String TAG = TradeHubTutorial.class.getSimpleName();

    public TradeHubTutorial(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    @Override
    protected void initStates() {
        super.initStates();
        this.states = new TutorialState[6];
        // The blank first state takes its size from EngineGlobals rather than the constructor's
        // width and height. The two match only when the caller passes the global screen size.
        states[0] = TutorialState.blankState(EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight);
        states[1] = createTradeHubState();
        states[2] = createPressTrades();
        states[3] = createMyBids();
        states[4] = createMyBids2();
        states[5] = createMyListings();
    }

    public TutorialState createTradeHubState(){
        GeneralTutorialStateMiddle state = new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.welcome_to_the_trading_hub_from_here_you_can_access_everything_you_need_to_start_trading_and_buildin);
        return state;
    }

    public GLObjectTutorialState createPressTrades(){
        // The first argument is a string resource naming the button to point at; the last is the
        // message shown beside it.
        GLObjectTutorialState tutorialState = new GLObjectTutorialState(R.string.trade_hub_trades_button_name, 0.085f, true, 0.45f, 0.35f, 0.04F, R.string.to_start_bidding_on_cards_youll_want_to_go_to_trades);
        tutorialState.setDismissOnAnyTouch(true);
        return tutorialState;
    }

    public TutorialState createMyBids(){
        GLObjectTutorialState tutorialState = new GLObjectTutorialState(R.string.trade_hub_my_bids_button_name, 0.085f, true, 0.39f, 0.3f, 0.04F, R.string.any_bids_that_you_make_in_trades_will_then_show_up_here_in_my_bids);
        tutorialState.setDismissOnAnyTouch(true);
        return tutorialState;
    }

    public TutorialState createMyBids2(){
        // Points at the same my-bids button as the previous step with a second message, so only
        // the text changes between steps 3 and 4.
        GLObjectTutorialState tutorialState = new GLObjectTutorialState(R.string.trade_hub_my_bids_button_name, 0.085f, true, 0.39f, 0.3f, 0.04F, R.string.from_my_bids_you_can_review_all_of_your_bids_and_remove_them);
        tutorialState.setDismissOnAnyTouch(true);
        return tutorialState;
    }

    public TutorialState createMyListings(){
        // The only pointing step built with false as the third flag; the three before it pass
        // true.
        GLObjectTutorialState tutorialState = new GLObjectTutorialState(R.string.trade_hub_my_listings_button_name, 0.085f, false, 0.42f, 0.35f, 0.04f, R.string.and_you_can_view_all_of_your_own_cards_currently_listed_for_trading_here_in_my_listings);
        tutorialState.setDismissOnAnyTouch(true);
        return tutorialState;
    }

}
