/*
 * Defines the event vocabulary of the state machines and a small value object that carries one
 * event with an optional map of named arguments. Static fire helpers build an Event, fill the map
 * under the key constants and hand it to SceneManager.notifyEvent. Receivers match an event in two
 * ways: by the EEvent constant itself, as State does for the reserved completion events, and by
 * the constant's name string, which State compares with each transition name read from the FSM XML
 * and checks for a go_to prefix.
 */
package com.belvaria.vtappengine.fsm;

import com.belvaria.vtappengine.scenes.SceneManager;

import java.util.HashMap;

/**
 * Event carries one of the events accepted by the FSM together with its
 * arguments. To add a new event you must add the event string name in the enum
 * list below.
 * 
 */
public class Event {
	/**
	 * Keys for the argument map: a sender puts a value under one of these strings and a receiver
	 * reads it back with getArg using the same constant, so a key's text only has to differ from
	 * the other keys used on the same event.
	 */
	public static final String ARG_TOUCHED_OBJECT = "EVENT_ARG_TOUCHED_OBJECT";
	public static final String ARG_Z_1 = "EVENT_ARG_Z_1";
	public static final String ARG_X_1 = "EVENT_ARG_X_1";
	public static final String ARG_Y_1 = "EVENT_ARG_Y_1";
	public static final String ARG_X_2 = "EVENT_ARG_X_2";
	public static final String ARG_Y_2 = "EVENT_ARG_Y_2";
	public static final String ARG_GOING_HOME = "EVENT_ARG_GOING_HOME";
	public static final String ARG_FINGERS = "EVENT_ARG_FINGERS";
	public static final String ARG_KEY_CODE = "EVENT_ARG_KEY_CODE";
	public static final String ARG_DISTANCE_X = "EVENT_ARG_DISTANCE_X";
	public static final String ARG_DISTANCE_Y = "EVENT_ARG_DISTANCE_Y";

	public static final String ARG_VELOCITY_X = "EVENT_ARG_VELOCITY_X";
	public static final String ARG_VELOCITY_Y = "EVENT_ARG_VELOCITY_Y";
	public static final String ARG_BUTTON_INDEX = "EVENT_ARG_BUTTON_INDEX";
	public static final String ARG_KEY_CHAR = "EVENT_ARG_KEY_CHAR";

	public static final String ARG_POINTER_ID = "EVENT_ARG_POINTER_ID";

	public static final String CARD_BROUGHT_TO_FRONT = "EVENT_CARD_BROUGHT_TO_FRONT";

	public static final String CARD_BROUGHT_TO_BACK = "EVENT_CARD_BROUGHT_TO_BACK";

	public static final String SCROLLED_AMOUNT = "EVENT_CLOUD_GROUP_SCROLLED_AMOUNT";
	public static final String SCROLLED_AT_POSITION = "EVENT_CLOUD_GROUP_SCROLLED_AT_POSITION";

	public static final String COLLECTION_LAYOUT_ROWS = "EVENT_COLLECTION_LAYOUT_ROWS";
	public static final String COLLECTION_LAYOUT_ROW_HEIGHT = "EVENT_COLLECTION_LAYOUT_HEIGHT";

	public static final String COLLECTION_LAYOUT = "EVENT_COLLECTION_LAYOUT";

	public static final String LAYER_CHANGED = "EVENT_CARD_GROUP_CLOUD_WITH_ZOOM_LAYER_CHANGED";

	public static final String SCROLLBAR_EVENT_SCENE = "SCROLLBAR_EVENT_SCENE";

	public static final String CARD_COMPOSED_EVENT_DURATION = "CARD_COMPOSED_EVENT_DURATION";

	public static final String TUTORIAL_FINISHED_ID = "TUTORIAL_FINISHED_ID";

	/**
	 * Each constant carries a name string, and State.findNextState picks a transition by comparing
	 * that string with the transition name from the XML, so changing a string here breaks every
	 * XML transition that uses it, while renaming the constant does not.
	 */
	public enum EEvent {
		EError("error"), ENoInternetConnection("not_internet_connectio_event"),

		// reserved events
		// these events are used to signal the completion of program and state machine
		// workflow

		EEntryActionComplete("entry_action_complete"), EExitActionComplete("exit_action_complete"), ETaskComplete(
			"task_complete"), ESceneComplete("scene_complete"),

		// special OS event
		// use this to handle the back press from an Android phone

		EBackPressed("back_pressed"), ESingleTapUpEvent("%SINGLE_TAP_UP%"), ETapDownEvent("tapped_down"),

		EScrollStartEvent("%SCROLL%"), ETouchEndedEvent("%TOUCHEND%"), ECloudScrolledEvent("%SCROLLED_AMOUNT%"),

		ECloudSmoothScrolledEvent("%SMOOTH_SCROLLED_AMOUNT%"), EScrollingEvent("%SCROLLING%"),
		ELayerChangedEvent("%SCROLLING%"), ECollectionLayoutChangedEvent("%COLLECTION_LAYOUT%"),

		EGLObjectTouched("%GL_OBJECT_TOUCHED%"),

		// navigation events

		EGoToTradingHub("go_to_trading_hub"), EGoToAlbum("go_to_album"), EGoToShop("go_to_shop"),
		EGoToFriends("go_to_friends"), EGoToChallenges("go_to_challenges"), EGoToHomeHub("go_to_home_hub"),
		EGoToCollection("go_to_collection"), EGoToHomeFromAlbum("go_to_home_from_album"), EGoToHomeFromStoryboard(
			"go_to_home_from_storyboard"), EGoToStoryboard("go_to_storyboard"), EGoToCardGrid("go_to_card_grid"),
		EGoToSwapPool("go_to_swap_pool"), EGoToMyListings("go_to_my_listings"), EGoToMyBids("go_to_my_bids"),
		EGoToMyBidsViewListings("go_to_my_bids_view_listings"), EGoToAlerts("go_to_alerts"),
		/**
		 * EButtonPressed and EOnPrepareDialogue sit among the navigation events, but their names
		 * do not start with go_to, so State does not push them onto SceneManager.iEventBackStack
		 * the way it pushes the EGoTo events around them.
		 */
		EGoToOpenPack("go_to_open_pack"), EGoToBuildABid("go_to_build_bid"), EButtonPressed("button_pressed"),
		EGoToSettings("go_to_settings"), EGoToSplash("go_to_splash"),
		EGoToListingsSelectBid("go_to_listings_select_bid"), EOnPrepareDialogue("on_prepare_dialogue"),

		// tutorial step transitions

		ETutorialGoToAlbum("tutorial_go_to_album"), ETutorialGoToCollection("tutorial_go_to_collection"),

		EChangeCollectionLayoutEvent("collection_change_collection_layout"),

		/**
		 * Like the tutorial constants above, these names start with tutorial_ rather than go_to,
		 * so State never records them on SceneManager.iEventBackStack.
		 */
		ETutorialBuildABid("tutorial_build_a_bid"), ETutorialBuildABidFinished("tutorial_build_a_bid_finished"),
		ETutorialMoveToSelectPack("tutorial_move_to_select_pack"),

		ENativeSceneContainerFadeInComplete("native_scene_container_fade_in"),
		ENativeSceneContainerFadeOutComplete("native_scene_container_fade_out"),

		// card grid specific events

		ECollectionsCardIsBeingBroughtToFront("collections_card_is_being_brought_to_front"),

		ECollectionsCardZoomedToFront("collections_card_zoomed_to_front"),
		ECollectionsCardFinishedZoomOut("collections_card_brought_to_Back"),
		ECollectionsCardStartZoomOut("collections_card_start_zoom_out"),
		ECollectionsCardStartFlippingToCardBack("collections_card_start_flipping_to_back"),
		ECollectionsCardStartFlippingToCardFront("collections_card_start_flipping_to_front"),
		ECollectionsCardFinishedFlippingToBack("collections_card_finished_flipping_to_back"),
		ECollectionsCardFlippedToFront("collections_card_flipped_to_front"),

		EBackButtonPressed("back_button_pressed"),

		// reserved events
		// these events are used when processing game logic

		ESceneDoZorder("do_z_order"), ELoadCardHistory("load_card_history"),

		ECardUpgradePressed("card_upgrade_pressed"), ECardUpgradeFinished("card_upgraded"),

		EDisableUserInput("disable_user_input"), EEnableUserInput("enable_user_input"),

		ECollectionCardFrontComposed("collection_card_front_composed"),

		ECardGroupCardsScrolledOut("card_group_cards_scrolled_out"),

		ENativeScrollBarFadedOut("scrollbar_faded_out"),

		EBaseDrawableObjectFinishedZAnimation("EBaseDrawableObjectFinishedZAnimation"),

		EGoToNativeCollection("go_to_native_collection"), ETutorialFinished("tutorial_finished_event");

		/**
		 * This is the string matched against XML transition names; only the constructor sets it.
		 */
		private String iName;

		public final String getName() {
			return iName;
		}

		EEvent(String name) {
			iName = name;
		}
	};

	private EEvent iEvent;
	/**
	 * May be null, since fireEvent and the completion events built by State and the generic
	 * actions pass null; the map is kept by reference, so changes a sender makes after
	 * construction are seen by receivers.
	 */
	private HashMap<String, Object> iArgs;

	public Event(EEvent event, HashMap<String, Object> args) {
		iEvent = event;
		iArgs = args;
	}

	public EEvent getEEvent() {
		return iEvent;
	}

	/**
	 * Returns null both when the event has no argument map and when the key is absent, so the
	 * result alone cannot tell the two cases apart.
	 */
	public final Object getArg(String name) {
		return iArgs != null ? iArgs.get(name) : null;
	}

	/**
	 * Unlike getArg, this returns the null map as is for events built without arguments.
	 */
	public final HashMap<String, Object> getArgs() {
		return iArgs;
	}

	/**
	 * Static wrapper to make code easier to read elsewhere.
	 * 
	 * @param event
	 */
	public static void fireEvent(EEvent event) {
		// Events sent this way have a null argument map, so every getArg on them yields null.
		Event e = new Event(event, null);
		SceneManager.notifyEvent(e);
	}

	/**
	 * The floats are boxed to Float by put, so a receiver casts the results of getArg to Float;
	 * for example, a tap at 120.5, 300.0 arrives as Float 120.5 under ARG_X_1 and Float 300.0
	 * under ARG_Y_1.
	 */
	public static void fireTapDownEventEvent(float X, float Y) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put(ARG_X_1, X);
		args.put(ARG_Y_1, Y);
		final Event event = new Event(Event.EEvent.ETapDownEvent, args);
		SceneManager.notifyEvent(event);
	}

	/**
	 * Unlike the other helpers, the caller chooses the event type here; the scene number is stored
	 * as an Integer under SCROLLBAR_EVENT_SCENE.
	 */
	public static void fireNativeScrollbarEvent(Event.EEvent requestedEvent, int scene) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put(SCROLLBAR_EVENT_SCENE, scene);
		final Event event = new Event(requestedEvent, args);
		SceneManager.notifyEvent(event);
	}

	/**
	 * The delay is boxed to Long, so a receiver must read CARD_COMPOSED_EVENT_DURATION as Long,
	 * not Integer.
	 */
	public static void fireCardComposedEvent(long composeDelay) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put(CARD_COMPOSED_EVENT_DURATION, composeDelay);
		Event event = new Event(EEvent.ECollectionCardFrontComposed, args);
		SceneManager.notifyEvent(event);
	}

	/**
	 * The state number is stored as an Integer under TUTORIAL_FINISHED_ID on an ETutorialFinished
	 * event.
	 */
	public static void fireTutorialFinishedEvent(int state) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put(TUTORIAL_FINISHED_ID, state);
		Event event = new Event(EEvent.ETutorialFinished, args);
		SceneManager.notifyEvent(event);
	}
}
