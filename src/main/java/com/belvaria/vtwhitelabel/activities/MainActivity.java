/*
 * Hosts the app's root screen. onCreate sets up crash reporting, analytics, billing, social login
 * and sound, then inflates a native overlay (top bar, bottom bar, album progress button, credits
 * web view) into the engine's outer layout. Lifecycle, back, activity-result and menu events are
 * then passed on to whichever scene SceneManager reports as current. Sign-out goes through
 * signOut, which clears the shared bundle and any per-network session state, and then
 * onSignOutComplete, which resets stored preferences and asks the current scene to sign out.
 * Subclasses supply the keys, template generators, placeholder drawables and sounds that onCreate
 * calls for.
 */
package com.belvaria.vtwhitelabel.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.belvaria.vtappengine.BaseActivity;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.opengl.GLRenderer;
import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.template.TemplateCompositor;
import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.content.TradingPack;
import com.belvaria.vtwhitelabel.customUI.BottomBarVt;
import com.belvaria.vtwhitelabel.customUI.OpenPackUI;
import com.belvaria.vtwhitelabel.customUI.SettingsDialog;
import com.belvaria.vtwhitelabel.customUI.TopBarUI;
import com.belvaria.vtwhitelabel.customUI.VtToast;
import com.belvaria.vtwhitelabel.customUI.customDialogs.AlbumProgressDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.PromoCodeDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.InstagramHelper;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.MainActivityHelper;
import com.belvaria.vtwhitelabel.helpers.OneSignalHelper;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.helpers.SharedUriHelper;
import com.belvaria.vtwhitelabel.helpers.SocialHelper;
import com.belvaria.vtwhitelabel.helpers.VtToastQueueManager;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardHistory;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBChallengesCompleted;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBChallengesNew;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBMigration;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPackModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBRewards;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBTradeAlert;
import com.belvaria.vtwhitelabel.scenes.CollectionScene;
import com.belvaria.vtwhitelabel.scenes.HomeHubScene;
import com.belvaria.vtwhitelabel.scenes.SplashScene;
import com.belvaria.vtwhitelabel.scenes.WhiteLabelScene;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A subclass must implement the six abstract hooks at the end. The activity itself is registered
 * as the top-bar menu click listener, the popup menu item listener and the Google API connection
 * callbacks, and all of these forward to helpers.
 */
abstract public class MainActivity extends BaseActivity implements OnClickListener, OnMenuItemClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	public static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Accessed through the synchronized getPacksToOpen and setPacksToOpen. The setter replaces the
	 * list reference and does not merge lists.
	 */
	public ArrayList<TradingPack> packsToOpen = new ArrayList<>();
	private int splashScreenSoundStreamId;
	public TopBarUI topBarUI;
	private View dropDownButton;
	public View albumProgressButton;
	private PopupMenu popupMenu;
	private PromoCodeDialog unlockFreeCardDialog;
	private TextView noContentMessage;
	private BottomBarVt bottomBarVt;
	public OpenPackUI openPackUI;
	public MainActivityHelper activityHelper;
	public MenuItem useCodeMenuItem;
	/**
	 * True between onResume and onPause, false otherwise.
	 */
	public boolean isAppRunning;
	public WebView creditsWebView;

	public SocialHelper socialHelper;

	/**
	 * Initializes everything.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Fabric starts with Crashlytics, Twitter and Answers in one call. The Twitter config is
		// built from the subclass-supplied key and secret, so those getters must be usable this
		// early.
		TwitterAuthConfig authConfig =  new TwitterAuthConfig(getTwitterKey(), getTwitterSecret());
		io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics(), new com.twitter.sdk.android.Twitter(authConfig), new com.crashlytics.android.answers.Answers());

		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, getResources().getString(R.string.flurry_app_id));

		// Logged right after Flurry init, because events logged before init have no session to
		// attach to.
		FlurryAgent.logEvent("ftue_step_0_load");

		activityHelper = new MainActivityHelper(this);
		// Engine base setup runs with the helper's parameters before initViews. initViews then
		// reads the root activity and application context from EngineGlobals.
		init(activityHelper.getBaseActivityParameters());
		initViews();
		activityHelper.initAppsFlyerSDK(getApplicationContext());
		activityHelper.initGooglePlayBilling(getInAppPurchasesPublicKey());
		activityHelper.startNewRelic();
		activityHelper.initFacebook();
		socialHelper = new SocialHelper();
		socialHelper.onCreate(this);

		// These views belong to the main_native layout attached in initViews, so this lookup only
		// works after that call.
		ImageView openPackImageView = (ImageView)findViewById(R.id.open_pack_hh_button);
		TextView openPackTextView = (TextView)findViewById(R.id.open_pack_text);
		openPackUI = new OpenPackUI(getApplicationContext(), openPackImageView, openPackTextView);
		activityHelper.addViewToMain(openPackUI);
		unlockFreeCardDialog = new PromoCodeDialog();

		// The three subclass hooks register generators, placeholder drawables and sounds before
		// the sound pool below is initialised.
		initTemplateParameterGenerators();
		initImageLoaderPlaceHolderDrawableIds();
		initIpSpecificSounds();

		VTSoundPlayer.initSoundPool();
		// The loaded-sounds listener is registered after the pool exists.
		activityHelper.setOnSoundsLoadedListener();

		// Realm migration runs before anything else in this class opens the local database.
		LDBMigration.migrateRealmIfNeeded();

		// Starts the placeholder texture job on its own thread so onCreate does not wait for
		// compression.
		compressAndCachePlaceHolderTextureAsynchronously.start();
	}//end of "onCreate".
	
	/**
	 * The overlay is inflated without a parent and added to outer_layout, which attaches it.
	 * Activity-level findViewById can find its children only after that.
	 */
	private void initViews(){
		FrameLayout outerLayout = (FrameLayout) EngineGlobals.iRootActivity.findViewById(R.id.outer_layout);
		View v = LayoutInflater.from(EngineGlobals.iApplicationContext).inflate(R.layout.main_native, null, false);
		outerLayout.addView(v);
		// Starts invisible. It is stored in VtApp so other code can show it and place the tutorial
		// over it later.
		v.setVisibility(View.INVISIBLE);
		((VtApp)EngineGlobals.iRootActivity.getApplication()).setMainLayout(v);

		ProgressBar pb = (ProgressBar) findViewById(R.id.progress_bar);
		((VtApp)EngineGlobals.iRootActivity.getApplication()).setProgressBar(pb);

		topBarUI = (TopBarUI)findViewById(R.id.top_bar_ui);
		dropDownButton = topBarUI.getMenuItem();
		dropDownButton.setOnClickListener(this);
		topBarUI.setOnBuyCoinsClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopBarUI.buyCoins();
			}
		});

		// Looked up inside the inflated overlay rather than the whole activity.
		bottomBarVt = (BottomBarVt)v.findViewById(R.id.bottom_bar);
		bottomBarVt.setOnHomeButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Home does nothing while no scene is current.
				if(SceneManager.getCurrentScene() != null){
					SceneManager.getCurrentScene().onHomeButtonPressed();
				}
			}
		});

		bottomBarVt.setOnBackButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EngineGlobals.iRootActivity.onBackPressed();
			}
		});

		noContentMessage = (TextView) findViewById(R.id.no_content_message);
		albumProgressButton = findViewById(R.id.album_progress_button);
		albumProgressButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown first, so analytics failures below cannot stop it.
				showAlbumProgressDialog();

				try{
					// A null scene or scene name throws NullPointerException, which is caught so
					// only the event logging is skipped. Scenes other than home_hub and
					// trading_hub log nothing.
					BaseScene scene = SceneManager.getCurrentScene();
					String sceneName = scene.getName();

					if (sceneName.equals("home_hub")) {
						FlurryAgent.logEvent("albumprogress_screen_main");
					}

					if (sceneName.equals("trading_hub")) {
						FlurryAgent.logEvent("albumprogress_screen_traidinghub");
					}
				}
				catch(NullPointerException e){
					//do nothing
				}
			}
		});

		creditsWebView = (WebView) findViewById(R.id.credits_web_view);
	}
	
	@Override
	protected void init(BaseActivityParameters baseActivityParameters){
		super.init(baseActivityParameters);
		// Bar height is stored in pixels. getDimensionPixelOffset truncates the scaled value, e.g.
		// 56.6 px becomes 56.
		EngineGlobals.topBottomBarsHeight = EngineGlobals.iResources.getDimensionPixelOffset(R.dimen.top_bottom_bars_height);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		socialHelper.onStart();
		VtApp app = (VtApp)EngineGlobals.iRootActivity.getApplication();
		// Paired with pauseTutorialThread in onStop. The tutorial layer is re-placed above the
		// main overlay on every start.
		app.resumeTutorialThread();
		app.getTutorialHelper().setTutorialOnTop(app.getMainLayout());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// With no current scene the new intent is ignored.
		BaseScene scene = SceneManager.getCurrentScene();
		if(scene!=null ) {
			if (scene.getName().equalsIgnoreCase("splash")) {
				VTLog.d(SharedUriHelper.class.getName(), " SplashScene onNewIntent() if");
				// While the splash is showing, the intent is parked in VtApp.vtBundle under
				// "SplashSceneTAG"/"KEY_INTENT_FROM_EXTERNAL" for later pickup instead of being
				// handled now.
				HashMap<String, Object> splashScene = new HashMap<>();
				splashScene.put("KEY_INTENT_FROM_EXTERNAL", intent);
				VtApp.vtBundle.put("SplashSceneTAG", splashScene);
			} else {
				VTLog.d(SharedUriHelper.class.getName(), " SplashScene onNewIntent() else");
				// Shared from outside, and splash screen is not shown
				SharedUriHelper.readIntent(intent);
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();

		// The flag, the scene and the sound player are switched in step with onPause below.
		isAppRunning = true;

		BaseScene currentScene = SceneManager.getCurrentScene();
		if(currentScene != null){
			currentScene.onResume();
		}

		VTSoundPlayer.resume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		isAppRunning = false;

		BaseScene currentScene = SceneManager.getCurrentScene();
		if(currentScene != null){
			currentScene.onPause();
		}

		VTSoundPlayer.pause();
	}

	@Override
	protected void onStop(){
		((VtApp)EngineGlobals.iRootActivity.getApplication()).pauseTutorialThread();
		super.onStop();
		socialHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((VtApp)getApplication()).disposeOfGoogleBilling();
		activityHelper.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public void onBackPressed(){
		VtApp vtApp = (VtApp)getApplication();
		// Back does nothing until the tutorial is finished. super is never called, so back never
		// finishes the activity directly.
		if(vtApp.isTutorialFinished()){

			// An open credits page takes priority: it is closed and the scene never sees this
			// press.
			if(creditsWebView.getVisibility() == View.VISIBLE){
				hideCreditsWebView();
			}
			else{
				// The current scene is cast to WhiteLabelScene. The press is dropped while that
				// scene disallows user input.
				WhiteLabelScene scene = (WhiteLabelScene) SceneManager.getCurrentScene();
				if(scene != null){
					boolean isUserInputAllowed = scene.isAllowUserInput();
					if (isUserInputAllowed) {
						scene.onBackPressed();
					}	
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		// The current scene sees every result before any helper does.
		BaseScene scene = SceneManager.getCurrentScene();
		if(scene != null){
			scene.onActivityResult(requestCode, resultCode, data);
		}

		// Billing gets first claim. If it declines, the social helper is tried. If both decline,
		// the result goes to the superclass handler again.
		if(!((VtApp)getApplication()).getGpHelper().handleBillingResponse(requestCode, resultCode, data)){
			if(!socialHelper.onActivityResult(requestCode, resultCode, data)){
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		else{
			VTLog.d("Purchase", "Got Purchase result " + resultCode);
		}

		// The Twitter client and the activity helper receive every result, whether or not billing
		// or social claimed it.
		if(activityHelper.twitterClient != null)
			activityHelper.twitterClient.onActivityResult(requestCode, resultCode, data);

		activityHelper.onActivityResult(requestCode, resultCode, data);
	}//end of "onActivityResult".

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		topBarUI.setMenuItemsStyle(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Dismissed before any branch, so picking an item never leaves the promo dialog open
		// behind a new one.
		unlockFreeCardDialog.dismiss();
		if(item.getItemId() == R.id.settings){
			SettingsDialog settingsDialog = new SettingsDialog(this, creditsWebView);
			settingsDialog.setCustomerIdView();
			settingsDialog.show();
			return true;
		}else if(item.getItemId() == R.id.use_code){
			unlockFreeCardDialog.show();
			return true;
		}else if(item.getItemId() == R.id.dropdown_sign_out){
			signOut();
			return true;
		}else if(item.getItemId() == R.id.dropdown_open_pack){
			// Opens the first stored pack, passing 0 as the second parameter, through the same
			// path goToOpenPackScene uses.
			OpenPackUI.setOpenPackBundleParameters(LDBCard.getFirstPackId(), 0);
			goToOpenPackScene();
			return true;
		}
		else if(item.getItemId() == R.id.test_any_view){//this is just for test
			// Only hides the item, so it cannot be picked again until the menu is recreated.
			item.setVisible(false);
			return true;
		}
		else if(item.getItemId() == R.id.test_xml_parsing){
			// Parses this one template file on demand and reports success or failure in a queued
			// toast.
			boolean isParsingSuccessful = TemplateManager.getInstance().loadSpecificXml("card_front_template2.xml").isParsingSuccessful();
			String showToastMsg = "Failed parsing template";
			if(isParsingSuccessful){
				showToastMsg = "Template parsed!";
			}
			VtToast vtToast = new VtToast(showToastMsg, false, 1);
			VtToastQueueManager.getInstance().addAndShowToast(vtToast);
			return true;
		}
		else if(item.getItemId() == R.id.test_level_filtering) {
			BaseScene scene = SceneManager.getCurrentScene();
			if(scene instanceof CollectionScene){
				CollectionScene collectionScene = (CollectionScene)scene;
				// Filters to level 2, and only when the collection scene is current. Other scenes
				// ignore the item.
				collectionScene.filterCardsByLevel(2);
			}
			return true;
		}
		else if(item.getItemId() == R.id.test_twitter_feed){
			// This item starts its activity on the UI thread but still falls through to return
			// false, as unknown ids do.
			EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(EngineGlobals.iApplicationContext, TwitterFeedActivity.class);
					EngineGlobals.iRootActivity.startActivity(intent);
				}
			});
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.top_bar_menu) {
				// A missing current scene raises NullPointerException inside the cast call. It is
				// caught and printed, and no menu is shown.
				boolean isUserInputAllowed = ((WhiteLabelScene)(SceneManager.getCurrentScene())).isAllowUserInput();
				if(isUserInputAllowed) {
					showPopUpMenu(v);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected String getImageUrl() {
		return EngineGlobals.iResources.getString(R.string.image_host_url);
	}

	public void hideCreditsWebView(){

		// Clears history and cache and loads about:blank so the old page stops running before the
		// view is hidden.
		creditsWebView.clearHistory();
		creditsWebView.clearCache(true);
		creditsWebView.loadUrl("about:blank");
		creditsWebView.freeMemory();
		// pauseTimers pauses timers for every WebView in the process, not only this one.
		creditsWebView.pauseTimers();
		// Once GONE, onBackPressed goes back to routing presses to the current scene.
		creditsWebView.setVisibility(View.GONE);
	}

	public BottomBarVt getBottomBarVt(){
		return bottomBarVt;
	}

	public static void goToOpenPackScene(){
		// Requires an "open_pack" map in VtApp.vtBundle whose "pack_opened_model_id" is an
		// Integer. Without the map, or without that pack model's assets, nothing happens.
		boolean hasEnoughAssetsToGoToOpenPackScene = false;
		if(VtApp.vtBundle.get("open_pack") != null){
			Integer packId = (Integer)VtApp.vtBundle.get("open_pack").get("pack_opened_model_id");
			hasEnoughAssetsToGoToOpenPackScene = LDBPackModel.checkIfPackModelAssetsAreAvailable(packId);
		}
		if(hasEnoughAssetsToGoToOpenPackScene){
			BaseScene currentScene = SceneManager.getCurrentScene();
			// Only leaves from the home hub. It pushes EGoToHomeHub so the open-pack scene can
			// return there, sets the next event, then runs the scene's out transition. From any
			// other scene the call is a no-op.
			if(currentScene instanceof HomeHubScene){
				HomeHubScene homeHub = (HomeHubScene)currentScene;
				VtApp.pushToScenesStack(Event.EEvent.EGoToHomeHub);
				homeHub.setEvent(new Event(Event.EEvent.EGoToOpenPack, null));
				homeHub.doOut();
			}
		}
	}

	private void showPopUpMenu(View v) {
		// Created once and stays anchored to the first view passed in. Later calls reuse it.
		if(popupMenu == null){
			popupMenu = new PopupMenu(this, v);
			popupMenu.setOnMenuItemClickListener(this);
			popupMenu.inflate(R.menu.main_dropdown_menu);
		}
		// Refreshed on every show so other code can reach the current use_code item.
		useCodeMenuItem = popupMenu.getMenu().findItem(R.id.use_code);

		popupMenu.show();
	}

	public void signOut() {
		VtApp.showProgressBar(true);
		// The shared bundle is cleared and scene input is blocked before any network logout
		// begins. This method requires a current WhiteLabelScene.
		VtApp.vtBundle.clear();
		((WhiteLabelScene) SceneManager.getCurrentScene()).setIsAllowUserInput(false);
		if(popupMenu != null){
			popupMenu.dismiss();
		}
		if(creditsWebView.getVisibility() == View.VISIBLE){
			hideCreditsWebView();
		}

		String networkType=null;

		networkType = SharedPrefsHelper.getSocialNetworkType();

		// Branches on the stored network name. Twitter, unknown names and "FIRST_TIME" only run
		// the common completion.
		if("facebook".equals(networkType)){
			activityHelper.logOutFacebook(new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					VTLog.d("FacebookStuff", response.toString());
				}
			});
			// Called right after starting the Facebook logout. It does not wait for the callback,
			// which only logs the response.
			onSignOutComplete();
		}
		else if("google".equals(networkType)) {
			socialHelper.disconnect();
			onSignOutComplete();
		}
		else if("twitter".equals(networkType)){
			onSignOutComplete();
		}
		else if("instagram".equals(networkType)) {
			CookieManager cookieManager = CookieManager.getInstance();
			// removeAllCookies exists from API 21. Older devices use the deprecated synchronous
			// removeAllCookie.
			if (Build.VERSION.SDK_INT >= 21) {
				cookieManager.removeAllCookies(null);
			}else{
				cookieManager.removeAllCookie();
			}
			onSignOutComplete();
		}else {
			onSignOutComplete();
		}
	}

	public void onSignOutComplete(){
		VTLog.d("Push Message", "onSignOutComp()");

		//remove push token tag
		OneSignalHelper.deleteOneSignalTag();

		Customer.getInstance().clearCustomerId();
		// The scene's own signOut runs before the stored tokens and ids below are cleared.
		resetApp();
		SharedPrefsHelper.setStormpathRefreshToken("");
		// Stored as "FIRST_TIME", which signOut treats like any unrecognised network on a later
		// call.
		SharedPrefsHelper.setSocialNetworkType("FIRST_TIME");
		SharedPrefsHelper.setCustomerId("");
		SharedPrefsHelper.resetTutorials();
		SharedPrefsHelper.resetInstagramRequestToken();
		SharedPrefsHelper.resetCardEpochs();
		SharedPrefsHelper.resetFileEpoch();
		SharedPrefsHelper.setSlideShowShown(false);
		SharedPrefsHelper.setMarketingWebPageLastUpdatedTime("");
		SharedPrefsHelper.setTwitterDialogueShown(false);
		InstagramHelper.clearInstagramPassword();
		// Hides the progress bar that signOut showed at the start.
		VtApp.showProgressBar(false);
	}
	/**
	 * Signs out the current scene.
	 */
	public static void resetApp() {
		// Requires a current scene, because the result of getCurrentScene is used without a check.
		SceneManager.getCurrentScene().signOut();
	}

	/**
	 * Clear all the tables with table data.
	 */
	public void clearTableData(){
		VTLog.d("MainActivity", "Clearing user tables");
		Realm realm = null;

		try {

			// All six tables are cleared through one Realm instance. An exception stops at the
			// failing table and leaves the later ones untouched. The instance is closed in finally
			// even if obtaining it fails after assignment.
			realm = LocalDBHelper.getRealmInstance();
			LocalDBHelper.clearTable(LDBCardHistory.class, realm);
			LocalDBHelper.clearTable(LDBCard.class, realm);
			LocalDBHelper.clearTable(LDBTradeAlert.class, realm);
			LocalDBHelper.clearTable(LDBChallengesCompleted.class, realm);
			LocalDBHelper.clearTable(LDBRewards.class, realm);
			LocalDBHelper.clearTable(LDBChallengesNew.class, realm);

		} catch (Exception e){
			e.printStackTrace();
		} finally {

			if(realm != null){
				realm.close();
			}
		}
	}

	public synchronized ArrayList<TradingPack> getPacksToOpen() {
		return packsToOpen;
	}

	public synchronized void setPacksToOpen(ArrayList<TradingPack> packs) {
		this.packsToOpen = packs;
	}

	public void onSocialLoginFailed(){
		VTLog.d(MainActivity.class.getName() + " onSocialLoginFailed", "");

		// The spinner is dismissed first. If the splash is current, it shows the social dialog
		// again or auto-logs in (true). A toast then follows on the UI thread.
		SpinnerDialogMainActivity.dismissDialog();

		BaseScene currentScene = SceneManager.getCurrentScene();
		if(currentScene != null){
			if(currentScene instanceof SplashScene){
				SplashScene splashScene = (SplashScene)currentScene;
				splashScene.showSocialDialogOrAutoLogin(true);
			}
		}

		EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(EngineGlobals.iApplicationContext, R.string.general_login_failed_msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showNoContentMessage(final boolean visible) {
		// Posted to the UI thread, so this can be called from any thread. A null view, before
		// initViews, makes it a no-op.
		EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(noContentMessage != null){
					if(visible){
						noContentMessage.setVisibility(View.VISIBLE);
					} else {
						noContentMessage.setVisibility(View.GONE);
					}
				}
			}
		});
	}//end of "showNoContentMessage".

	public void showAlbumProgressDialog(){

		// The button stays disabled until this dialog is dismissed, which keeps repeated taps from
		// stacking dialogs.
		albumProgressButton.setEnabled(false);
		AlbumProgressDialog albumProgressDialog = new AlbumProgressDialog();
		albumProgressDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				albumProgressButton.setEnabled(true);
			}
		});
		albumProgressDialog.loadDataAndShow();
	}

	public abstract String getTwitterKey();
	public abstract String getTwitterSecret();
	protected abstract String getInAppPurchasesPublicKey();
	protected abstract void initTemplateParameterGenerators();
	protected abstract void initImageLoaderPlaceHolderDrawableIds();
	protected abstract void initIpSpecificSounds();

	/**
	 * Created with the activity and started once, in onCreate.
	 */
	protected Thread compressAndCachePlaceHolderTextureAsynchronously = new Thread(){
		@Override
		public void run(){
			VtApp.compressAndCachePlaceHolderTexture();
		}
	};

	/**
	 * The activity ignores texture-ready callbacks from the renderer.
	 */
	@Override
	public void notifyTextureGenerated(GLRenderer.TextureData textureData) {
		//do nothing here
	}

	@Override
	public void notifyTextureIdsGenerated(String textureKey, int[] textureHandles, TemplateCompositor.CompositionData compositionData) {
		//do nothing here
	}

    @Override
    public void onConnected(Bundle bundle) {
        // All three Google API callbacks are forwarded to socialHelper. Connection failures also
        // pass this activity along.
        socialHelper.onConnected(bundle);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        socialHelper.onConnectionSuspended(cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        socialHelper.gPlusOnConnectionFailed(connectionResult, this);
    }

	public WebView getCreditsWebView(){
		return creditsWebView;
	}

    public static void showQuitConfirmationDialogue(){
        final TwoButtonDialog exitDialog = new TwoButtonDialog(EngineGlobals.iRootActivity,
                EngineGlobals.iResources.getString(R.string.close_app_dialog_exit_confirmation_msg),
                R.string.close_app_dialog_yes_btn,
                R.string.close_app_dialog_no_btn);

        exitDialog.setOnLeftButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Yes" finishes the root activity, which leads to onDestroy and the process kill.
                // "No" only closes the dialog.
                EngineGlobals.iRootActivity.finish();
            }
        });

        exitDialog.setOnRightButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

	public void clickGooglePlusLogin() {
		// Starts Google sign-in through the same socialHelper that receives the connection
		// callbacks above.
		socialHelper.gPlusSignInClicked();
	}
}//end of "MainActivity".
