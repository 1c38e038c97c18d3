/*
 * Runs the trading hub menu: a group of overlay layouts under the trading_hub scene that fades in,
 * accepts a tap on one of four buttons, then fades out and hands a navigation event to the scene
 * manager. Input is off from reset until the fade in completes, and off again as soon as a fade
 * out starts. A tap only records the hub on the scenes stack and stores its target event with
 * setEvent. The event is dispatched from notifyFadeOutComplete, or the splash scene opens instead
 * when signing out.
 */
package com.belvaria.vtwhitelabel.scenes;

import com.flurry.android.FlurryAgent;
import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;

public class TradingHubScene extends WhiteLabelScene {

    private static final String OVERLAYS = "trading_overlays";

    public TradingHubScene() {
        super("trading_hub");
    }

    @Override
    public void reset() {
        super.reset();
        // set fade in, no button presses until fade in complete.
        doIn();
        // Input stays off until notifyFadeInComplete sees the trades button layout finish.
        setIsAllowUserInput(false);
        // The fade callbacks below depend on this registration, and notifyFadeOutComplete removes
        // it again.
        SceneLayoutManager.getInstance().addListenerAll("trading_hub", this);
    }

    @Override
    protected int getSceneTutorialId() {
        // Tutorial id 2 for this scene; SwapPoolScene uses 3.
        return 2;
    }

    @Override
    public void notifyEvent(Event aEvent) {
        super.notifyEvent(aEvent);
        // check for button presses
        if (isAllowUserInput() && aEvent.getEEvent() == Event.EEvent.ESingleTapUpEvent) {
            // Tap coordinates arrive as strings in the event arguments and are parsed to floats; a
            // missing or non-numeric argument makes Float.parseFloat throw.
            float x = Float.parseFloat((String) aEvent.getArg("EVENT_ARG_X_1"));
            float y = Float.parseFloat((String) aEvent.getArg("EVENT_ARG_Y_1"));
            // isInside fills this with the layout object that was hit.
            SceneLayoutManager.IsInsideData iid = new SceneLayoutManager.IsInsideData();

            // Check for Trading Hub button presses
            if (SceneLayoutManager.getInstance().isInside("trading_hub", x, y, iid, false)) {
                // Buttons are told apart by object name, compared without regard to case against
                // localized button-name strings; a hit on any other object does nothing.
                if (iid.iObject != null) {
                    // Trades
                    if (iid.iObject.getName().equalsIgnoreCase(EngineGlobals.iResources.getString(R.string.trade_hub_trades_button_name))) {
                        // record that we're going to swap pool scene and
                        // fade this scene out.
                        VtApp.pushToScenesStack(Event.EEvent.EGoToTradingHub);
                        // doOut turns input off at once, so further taps during the fade are
                        // ignored; the event stored next is not dispatched until the fade out
                        // finishes.
                        doOut();
                        setEvent(new Event(Event.EEvent.EGoToSwapPool, null));

                        // play sound
                        VTSoundPlayer.playSound(SoundIdsHolder.SOUND_GO_TO_TRADES);
                        // log to flurry
                        FlurryAgent.logEvent("tradinghub_trades_click");

                    }
                    // My Listings
                    else if (iid.iObject.getName().equalsIgnoreCase(EngineGlobals.iResources.getString(R.string.trade_hub_my_listings_button_name))) {
                        // record that we're going to user listing scene and
                        // fade this scene out.
                        VtApp.pushToScenesStack(Event.EEvent.EGoToTradingHub);
                        doOut();
                        // Same sequence as the Trades branch, with the My Listings event, sound
                        // and analytics name.
                        setEvent(new Event(Event.EEvent.EGoToMyListings, null));

                        // play sound
                        VTSoundPlayer.playSound(SoundIdsHolder.SOUND_GO_TO_MY_LISTINGS);
                        // log to flurry
                        FlurryAgent.logEvent("tradinghub_mylistings_click");

                    }

                    // My bids
                    else if (iid.iObject.getName().equalsIgnoreCase(EngineGlobals.iResources.getString(R.string.trade_hub_my_bids_button_name))) {
                        // record that we're going to my bids scene and
                        // fade this scene out.
                        VtApp.pushToScenesStack(Event.EEvent.EGoToTradingHub);
                        doOut();
                        // Same sequence again for My Bids.
                        setEvent(new Event(Event.EEvent.EGoToMyBids, null));

                        // play sound
                        VTSoundPlayer.playSound(SoundIdsHolder.SOUND_GO_TO_MY_BIDS);
                        // log to flurry
                        FlurryAgent.logEvent("tradinghub_mybids_click");

                    }

                    // Trade Alerts
                    else if (iid.iObject.getName().equalsIgnoreCase(EngineGlobals.iResources.getString(R.string.trade_hub_alerts_button_name))) {
                        // record that we're going to trade alert scene and
                        // fade this scene out.
                        VtApp.pushToScenesStack(Event.EEvent.EGoToTradingHub);
                        doOut();
                        // Same sequence again for Trade Alerts.
                        setEvent(new Event(Event.EEvent.EGoToAlerts, null));

                        // play sound
                        VTSoundPlayer.playSound(SoundIdsHolder.SOUND_GO_TO_TRADE_ALERTS);
                        // log to flurry
                        FlurryAgent.logEvent("tradinghub_tradealerts_click");

                    }
                }
            }
        }
    }

    // /////////////////////////////////////////////////
    // OBSERVER PATTERN REQUIRED METHODS
    // /////////////////////////////////////////////////

    @Override
    public void notifyScrollInComplete(BaseDrawableObject layout) {

    }

    @Override
    public void notifyScrollOutComplete(BaseDrawableObject layout) {

    }

    @Override
    public void render() {
        // Only the overlays group is drawn and ticked; getRenderGroup returns the same group name.
        SceneLayoutManager.getInstance().renderGroup("trading_hub", OVERLAYS);
    }

    @Override
    public void tick() {
        SceneLayoutManager.getInstance().tickGroup("trading_hub", OVERLAYS);
    }

    @Override
    public void doOut() {
        // Fades only the overlays group and turns input off first, so a tap cannot start a second
        // transition.
        setIsAllowUserInput(false);
        SceneLayoutManager.getInstance().setFadeDirectionGroup("trading_hub", OVERLAYS, EngineEnums.EFadeDirection.EOut);
    }

    public void doIn() {
        // Not an override here; reset calls it to fade the overlays in.
        SceneLayoutManager.getInstance().setFadeDirectionGroup("trading_hub", OVERLAYS, EngineEnums.EFadeDirection.EIn);
    }

    @Override
    public void notifyFadeInComplete(BaseDrawableObject layout) {
        // Every layout in the group reports its fade, but only the trades button layout's
        // completion is acted on, as the marker that the group has faded in; it also removes the
        // blank tutorial state.
        if (layout.getName().equalsIgnoreCase(EngineGlobals.iResources.getString(R.string.trade_hub_trades_button_name))) {
            setIsAllowUserInput(true);

            // remove blank state from stack
            TutorialState.removeBlankTutorialState();
        }
    }

    @Override
    public void notifyFadeOutComplete(BaseDrawableObject layout) {
        // Same trades button marker. Listeners are removed before dispatch, and when signingOut is
        // set the splash scene opens instead of the stored event being sent.
        if (layout.getName().equalsIgnoreCase(EngineGlobals.iResources.getString(R.string.trade_hub_trades_button_name))) {
            setIsAllowUserInput(false);

            // stop listening to all layouts when fade out complete
            SceneLayoutManager.getInstance().removeListenerAll("trading_hub", this);

            if (signingOut) {
                onGoToSplashScene();
            } else {
                SceneManager.notifyListeners(getEvent());
            }
        }
    }

    @Override
    public void notifyZoomComplete(BaseDrawableObject arg0, EngineEnums.EZoomDirection layer) {
    }

    @Override
    public void notifyFlipOutComplete(BaseDrawableObject layout) {

    }

    @Override
    public void notifyFlipInComplete(BaseDrawableObject layout) {

    }

    @Override
    public void notifyScrollToSecondaryComplete(BaseDrawableObject arg0) {
    }

    @Override
    public void notifyScrollToPrimaryComplete(BaseDrawableObject arg0) {
    }

    @Override
    protected boolean showAlbumProgressionButton() {
        return true;
    }

    @Override
    public void notifyBounceComplete(BaseDrawableObject arg0) {
    }

    @Override
    public void notifyLayoutSwitchingComplete(BaseDrawableObject arg0, boolean arg1) {
    }

    @Override
    protected String getRenderGroup() {
        return OVERLAYS;
    }

    @Override
    public int getSceneTitleResourceId() {
        return R.string.trading_hub_title;
    }
}
