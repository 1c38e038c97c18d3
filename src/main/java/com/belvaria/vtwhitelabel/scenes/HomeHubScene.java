/*
 * Runs the home hub scene: it draws the splash and overlay layout groups, sends taps on named menu
 * objects to the album, trading, shop or coin-buying flows, and controls its own entry and exit
 * through fades. reset() gets the bottom bar, fades the overlays in, blocks input and registers
 * the scene as listener on every home_hub object. It then, on the UI thread, consumes pending
 * rewards (if any) before starting a background check of the marketing page, whose outcome leads
 * to handling an external-link intent or inflating the scene tutorial. The album_menu_card fade
 * acts as the scene's marker: its fade-in re-enables input, and its fade-out removes listeners and
 * dispatches the stored event, or goes to the splash scene when signing out. The app-background
 * fade finishing sets iBackgroundIn, which gates tick().
 */
package com.belvaria.vtwhitelabel.scenes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.opengl.GLRenderer;
import com.belvaria.vtappengine.opengl.newopengl.AnimatedTexturedRectangle;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.customUI.BottomBarVt;
import com.belvaria.vtwhitelabel.customUI.OpenPackUI;
import com.belvaria.vtwhitelabel.customUI.customDialogs.InitialPackDuplicatesDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.MarketingWebViewDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.BuyCoinsHelper;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.helpers.SharedUriHelper;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class HomeHubScene extends WhiteLabelScene implements BaseDrawableObject.BaseDrawableObjectListener, AnimatedTexturedRectangle.FadeAnimationListener
{
	public static final String TAG = HomeHubScene.class.getSimpleName();
	private static final String SPLASH = "splash";
	private static final String OVERLAYS = "home_overlays";
	
	/**
	 * Key under which the splash bundle may store an intent; handleIntentFromExternalURL reads it
	 * once and removes it.
	 */
	public static final String KEY_INTENT_FROM_EXTERNAL = "KEY_INTENT_FROM_EXTERNAL"; 

	/**
	 * Specify where the duplicate cardModel can be found in the VtApp.vtBundle
	 */
	public static final String HOME_HUB_BUNDLE_DUPLICATE_CARD_MODEL = "HOME_HUB_BUNDLE_DUPLICATE_CARD_MODEL";
	
	private BottomBarVt bottomBar;
	private OpenPackUI openPackUI;

	/**
	 * Set only by onFadeAnimationFinished while home_hub is the current scene; until then tick()
	 * advances nothing.
	 */
	private boolean iBackgroundIn = false;

	/**
	 * Cleared the first time handleIntentFromExternalURL reads the activity's own intent, so that
	 * intent is read at most once per scene instance.
	 */
	private boolean isSceneFirstTimeVisible = true;
	
	/**
	 * Passed to Customer.consumePendingRewards in reset(), so the marketing check starts only
	 * after the rewards flow reports it has finished.
	 */
	public interface PendingRewardsActivityListener 
	{
		public void onPendingRewardsActivityFinish();
	}
	
	/**
	 * Constructor
	 */
	public HomeHubScene()
	{
		super( "home_hub" );

		// The listener stays registered for the scene's lifetime; onFadeAnimationFinished checks
		// the current scene name itself.
		GLRenderer.getAppBackgroundObject().addFadeAnimationListener( this );
	}

	/**
	 * Set the title of the top bar.
	 */
	@Override
	public void setTopBarTitle( String aTitle )
	{
		((MainActivity)EngineGlobals.iRootActivity).topBarUI.setSceneTitle( R.string.home_hub_title );
	}

	/**
	 * Renders the layout groups of this scene.
	 */
	@Override
	public void render()
	{
		// Only render the splash while it exists.
		if( ObjectManager.containsObject(SPLASH) )
			SceneLayoutManager.getInstance().renderGroup( "home_hub", SPLASH );

		// Render the overlays group all the time.
		SceneLayoutManager.getInstance().renderGroup( "home_hub", OVERLAYS );

		// Render this scene specific overlays.
		SceneLayoutManager.getInstance().renderGroup( "home_hub", getRenderGroup() );
	}

	/**
	 * Ticks the layout groups of this scene once the background is in.
	 */
	@Override
	public void tick()
	{
		// Render still runs before this flag is set, so the layout is drawn but not animated until
		// the background fade ends.
		if( iBackgroundIn )
		{
			SceneLayoutManager.getInstance().tickGroup( "home_hub", OVERLAYS );

			// Tick this scene specific overlays.
			SceneLayoutManager.getInstance().tickGroup( "home_hub", getRenderGroup() );
		}
	}

	/**
	 * Fades the overlays in and picks up the open pack UI.
	 */
	public void doIn()
	{
		SceneLayoutManager.getInstance().setFadeDirectionGroup( "home_hub", OVERLAYS, EngineEnums.EFadeDirection.EIn );
		// openPackUI is first assigned here, and getSceneTutorialId, notifyFadeInComplete,
		// notifyFadeOutComplete, onBackPressed and the no-internet dialog all dereference it, so
		// doIn (reached through reset) has to run before them.
		openPackUI = ((MainActivity)EngineGlobals.iRootActivity).openPackUI;
		FlurryAgent.logEvent("homescreen");
	}

	/**
	 * Fades the overlays out.
	 */
	@Override
	public void doOut()
	{
		// Scene change is deferred: the event stored with setEvent is dispatched only when
		// album_menu_card reports its fade-out in notifyFadeOutComplete.
		super.doOut();
		SceneLayoutManager.getInstance().setFadeDirectionGroup( "home_hub", OVERLAYS, EngineEnums.EFadeDirection.EOut );
	}

	/**
	 * Handles tutorial, touch and connectivity events.
	 */
	@Override
	public void notifyEvent( Event aEvent )
	{
		super.notifyEvent(aEvent);

		if( aEvent.getEEvent() == Event.EEvent.ETutorialFinished )
		{
			// Only logged; finishing a tutorial changes no state here.
			int tutorialId = (Integer)aEvent.getArg("TUTORIAL_FINISHED_ID");
			VTLog.d( TAG, "Home hub tutorial finished with id:\t" + tutorialId );
		}
		/*tutorial go to album*/
		else if ( aEvent.getEEvent() == Event.EEvent.ETutorialGoToAlbum )
		{
			// Pushing EGoToHomeHub lets the album return here; the album event itself waits for
			// the fade-out started by doOut.
			VtApp.pushToScenesStack( Event.EEvent.EGoToHomeHub );
			setEvent( new Event( Event.EEvent.EGoToAlbum, null ) );
			this.doOut();
			VTSoundPlayer.playSound(SoundIdsHolder.SOUND_GO_TO_ALBUM);
		}
		/*move card to select pack slot tutorial*/
		else if ( aEvent.getEEvent() == Event.EEvent.ETutorialMoveToSelectPack )
		{
			TutorialState.removeBlankTutorialState();
		}
		/*user touch*/
		else if(isAllowUserInput() && aEvent.getEEvent() == Event.EEvent.ESingleTapUpEvent)
		{
			// Tap coordinates arrive as strings in the event args; a non-numeric value makes
			// Float.parseFloat throw NumberFormatException.
			float xF = Float.parseFloat( (String)aEvent.getArg( "EVENT_ARG_X_1" ) );
			float yF = Float.parseFloat( (String)aEvent.getArg( "EVENT_ARG_Y_1" ) );

			// Object we clicked on, making sure it overlaps the button.
			SceneLayoutManager.IsInsideData data = new SceneLayoutManager.IsInsideData();

			if( SceneLayoutManager.getInstance().isInside( "home_hub", xF, yF, data, false ) )
			{
				// A hit inside the layout with no object attached is ignored.
				if(data.iObject == null)
					return;

				else if( data.iObject.getName().equalsIgnoreCase( "album_menu_card" ) )
				{
					VtApp.pushToScenesStack( Event.EEvent.EGoToHomeHub );
					setEvent( new Event( Event.EEvent.EGoToAlbum, null ) );
					this.doOut();
					VTSoundPlayer.playSound(SoundIdsHolder.SOUND_GO_TO_ALBUM);
					return;
				}
				else if( data.iObject.getName().equalsIgnoreCase( "trading_menu_card" ) )
				{
					VtApp.pushToScenesStack( Event.EEvent.EGoToHomeHub );
					setEvent( new Event( Event.EEvent.EGoToTradingHub, null ) );
					this.doOut();
					VTSoundPlayer.playSound(SoundIdsHolder.SOUND_GO_TO_TRADING_HUB);
					FlurryAgent.logEvent("trade_screen");
					return;
				}
				// Shop menu card clicked.
				else if( data.iObject.getName().equalsIgnoreCase( "shop_menu_card" ) )
				{
					VtApp.pushToScenesStack( Event.EEvent.EGoToHomeHub );
					setEvent( new Event( Event.EEvent.EGoToShop, null ) );

					doOut();
					VTSoundPlayer.playSound(SoundIdsHolder.SOUND_GO_TO_SHOP);
					FlurryAgent.logEvent("buypacks_screen");
					return;
				}

				else if( data.iObject.getName().equalsIgnoreCase( "buy_coins_card" ) )
				{
					// Unlike the other menu cards, buying coins keeps the scene: nothing is
					// pushed, no event is set and doOut is not called.
					BuyCoinsHelper.getInstance().getCoinsProductsFromVTBackendAndShowBuyCoinsDialogue();
					VTSoundPlayer.playSound(SoundIdsHolder.SOUND_BUY_COINS);
					FlurryAgent.logEvent("buycoins_screen");
					return;
				} 
			}
		}
		/*no internet connection*/
		if( aEvent.getEEvent() == Event.EEvent.ENoInternetConnection )
		{
			EngineGlobals.iRootActivity.runOnUiThread( new Runnable() 
			{
				@Override
				public void run()
				{
					VtApp.showProgressBar(false);
					// The open pack panel is hidden before the dialog appears.
					openPackUI.showUI(false);

					final TwoButtonDialog noInternetDialog = new TwoButtonDialog( EngineGlobals.iRootActivity, EngineGlobals.iResources.getString( R.string.general_no_internet_msg ), R.string.general_retry_btn, R.string.general_cancel_btn );
					// Not cancelable, so only Retry or Cancel closes it.
					noInternetDialog.setCancelable( false );
					noInternetDialog.show();

					noInternetDialog.setOnLeftButtonClickListener( new View.OnClickListener()
					{
						@Override
						public void onClick( View v )
						{
							// Retry closes the dialog only if the network is back; otherwise the
							// dialog stays open and the user can tap again.
							if ( Utils.isNetworkAvailable( EngineGlobals.iApplicationContext ) )
							{
								EngineGlobals.iRootActivity.runOnUiThread( new Runnable()
								{

									@Override
									public void run()
									{
										noInternetDialog.dismiss();
										VtApp.showProgressBar( false );

									}
								} );

							}
						}
					} );

					noInternetDialog.setOnRightButtonClickListener( new View.OnClickListener()
					{
						@Override
						public void onClick( View v )
						{
							EngineGlobals.iRootActivity.runOnUiThread( new Runnable()
							{

								@Override
								public void run()
								{
									noInternetDialog.dismiss();
									VtApp.showProgressBar( false );

								}
							} );
						}
					} );

				}
			} );

		}	
	}

	/**
	 * Besides returning 0, this shows the open pack button, so it relies on openPackUI having been
	 * set by doIn.
	 */
	@Override
	protected int getSceneTutorialId()
	{
		// No tutorials to trigger.
		openPackUI.showOpenPackButton( true );
		return 0;
	}

	/**
	 * Resets the scene to its initial state.
	 */
	@Override
	public void reset()
	{
		super.reset();

		bottomBar = ((MainActivity)EngineGlobals.iRootActivity).getBottomBarVt();
		// Bottom bar stays disabled while this scene is up; notifyFadeOutComplete re-enables it.
		bottomBar.enableButtons( false );

		// Animate the top bar.
		((VtApp)EngineGlobals.iRootActivity.getApplication()).animateTopBar();

		doIn();

		// Input remains blocked until album_menu_card finishes fading in.
		this.setIsAllowUserInput(false);

		// Add a listener to all the objects in this scene.
		SceneLayoutManager.getInstance().addListenerAll( "home_hub", this );
		// Pending rewards are handled first; the marketing check runs either immediately (none
		// pending) or from the rewards callback.
		EngineGlobals.iRootActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				if( Customer.getInstance().getPendingRewards() == null )
				{
					VTLog.d( TAG, " NO PENDING REWARD ...." );
					showMarketingWebViewAsDialog();
				}
				else
				{
					Customer.getInstance().consumePendingRewards( new PendingRewardsActivityListener()
					{
						@Override
						public void onPendingRewardsActivityFinish()
						{
							VTLog.d( TAG, " onPendingRewardsActivityFinish() called...." );
							showMarketingWebViewAsDialog();
						}
					} );
				}
			}
		} );

		// Shows the initial-pack duplicate dialog once: the bundle entry is removed after showing,
		// but a bundle without the card model is left in place.
		EngineGlobals.iRootActivity.runOnUiThread( new Runnable()
		{

			@Override
			public void run()
			{
				HashMap<String, Object> vtBundle = VtApp.vtBundle.get( HomeHubScene.TAG );
				if ( ( vtBundle != null ) )
				{
					Object duplicatedCardModel = vtBundle.get( HomeHubScene.HOME_HUB_BUNDLE_DUPLICATE_CARD_MODEL );
					if ( duplicatedCardModel != null )
					{
						CardModel cardModel = (CardModel) duplicatedCardModel;
						InitialPackDuplicatesDialog dialog = new InitialPackDuplicatesDialog( cardModel );
						dialog.show();
						VtApp.vtBundle.remove( HomeHubScene.TAG );
					}
				}
			}
		} );

		// Starts the app background fade; the listener added in the constructor is this scene's
		// onFadeAnimationFinished.
		GLRenderer.fadeAppBackground( 1 );
	}

	/**
	 * Network work runs on its own thread. The marketing dialog appears only when the page's
	 * last-modified header differs from the stored one. With no active network, this method
	 * takes no further action.
	 */
	private void showMarketingWebViewAsDialog()
	{
		Thread marketingSiteCheckerThread = new Thread( new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					ConnectivityManager connectivityManager = (ConnectivityManager) EngineGlobals.iRootActivity.getSystemService( Context.CONNECTIVITY_SERVICE );
					final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

					if ( activeNetwork != null && activeNetwork.isConnectedOrConnecting() )
					{

						HttpURLConnection urlCon = (HttpURLConnection) (new URL( EngineGlobals.iResources.getString( R.string.marketing_url ) ).openConnection());
						// The 1000 ms limit covers only connecting; no read timeout is set, so
						// getResponseCode can wait longer.
						urlCon.setConnectTimeout( 1000 );/*Must be set before connect */
						urlCon.connect();/*only 1 second wait on connection*/
						try
						{

						VTLog.d( TAG, " RESPONSE code " + urlCon.getResponseCode() );

						if ( urlCon.getResponseCode() == 200 )
						{
							/*success - active site*/
							String lastUpdatedTime = urlCon.getHeaderField( "last-modified" );
							if ( lastUpdatedTime != null )
							{
								VTLog.d( TAG, " last-modified : " + lastUpdatedTime );

								// Case-insensitive match against the stored value; storing the new
								// value before showing means each changed last-modified header
								// shows the dialog once.
								if ( ! SharedPrefsHelper.getMarketingWebPageLastUpdatedTime().equalsIgnoreCase( lastUpdatedTime ) )
								{
									SharedPrefsHelper.setMarketingWebPageLastUpdatedTime( lastUpdatedTime );

									EngineGlobals.iRootActivity.runOnUiThread( new Runnable()
									{
										@Override
										public void run()
										{
											final MarketingWebViewDialog marketingWebViewDialog = new MarketingWebViewDialog();
											marketingWebViewDialog.show();
											marketingWebViewDialog.setOnDismissListener( new DialogInterface.OnDismissListener()
											{

												@Override
												public void onDismiss( DialogInterface dialog )
												{
													// After dismissal the follow-up matches the other
													// paths: an external intent is handled first and the
													// tutorial is inflated only if none was handled.
													if( handleIntentFromExternalURL() )
														return;
													else
														inflateSceneTutorial();
												}
											} );
										}
									} );
								}
								else
								{
									// In this and the remaining branches the follow-up runs on the
									// checker thread, whereas after the dialog it runs on the UI
									// thread.
									if( handleIntentFromExternalURL() )
										return;
									else
										inflateSceneTutorial();
								}
							}
							else
							{
								/*there is no last updated time so there 
								 * is no point showing the dialog.*/
								if( handleIntentFromExternalURL() )
									return;
								else
									inflateSceneTutorial();
							}

						}
						else
						{
							/*connection test error, site failed to load*/
							if( handleIntentFromExternalURL() )
								return;
							else
								inflateSceneTutorial();
						}
						}
						finally
						{
							// Disconnects whether or not a branch returned or threw.
							urlCon.disconnect();
						}
					}
				}
				catch ( IOException  e )
				{
					// Any IOException from opening, connecting or reading the response takes the
					// same follow-up as a failed page load.
					e.getMessage();
					if( handleIntentFromExternalURL() )
						return;
					else
						inflateSceneTutorial();
				}
			}
		} );
		marketingSiteCheckerThread.start();
	}

	/**
	 * Returns true when SharedUriHelper.readIntent reports the intent handled. An intent stored in
	 * the splash bundle takes precedence and is removed after reading; only when there is no
	 * splash bundle at all is the activity's intent read, and then only on the first call. A
	 * splash bundle with no intent yields false without checking the activity's intent.
	 */
	private boolean handleIntentFromExternalURL()
	{
		boolean result = false;
		HashMap<String, Object> vtBundle = VtApp.vtBundle.get( "SplashSceneTAG" );
		if( vtBundle != null )
		{
			Intent intent = (Intent) vtBundle.get( KEY_INTENT_FROM_EXTERNAL );
			if( intent != null )
			{
				result = SharedUriHelper.readIntent( intent );
				vtBundle.remove( KEY_INTENT_FROM_EXTERNAL );
			}
		} else
		{
			Intent intent = EngineGlobals.iRootActivity.getIntent();
			if( intent != null && isSceneFirstTimeVisible )
			{
				VTLog.d( "ShareUriHelper + HomeHubScene ", " 1 test" );
				result = SharedUriHelper.readIntent( intent );
				isSceneFirstTimeVisible = false;
			}
			if( intent == null )
			{
				VTLog.d( "ShareUriHelper + HomeHubScene ", " intent null" );
			}
		}
		return result;
	}

	/**
	 * Called when an object of this scene has finished fading in.
	 */
	@Override
	public void notifyFadeInComplete( BaseDrawableObject anObject )
	{
		// album_menu_card stands for the whole scene having faded in; other objects' fade-ins are
		// ignored.
		if( anObject.getName().equalsIgnoreCase( "album_menu_card" ) )
		{
			EngineGlobals.iRootActivity.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					setIsAllowUserInput( true );
					openPackUI.showOpenPackButton( true );
				}
			} );
		}
	}

	/**
	 * Called when an object of this scene has finished fading out.
	 */
	@Override
	public void notifyFadeOutComplete( BaseDrawableObject anObject )
	{
		VTLog.d( TAG, "Fade out: " + anObject.getName() );

		// Only album_menu_card's fade-out finishes leaving; other objects are just logged.
		if( anObject.getName().equalsIgnoreCase( "album_menu_card" ) )
		{
			// Remove the listeners.
			SceneLayoutManager.getInstance().removeListenerAll( "home_hub", this );

			openPackUI.showUI(false);
			openPackUI.showOpenPackButton(false);
			bottomBar.enableButtons( true );

			EngineGlobals.imageLoader.clearCache();
			// signingOut comes from the superclass; when set, the stored event is not dispatched.
			if( signingOut )
				onGoToSplashScene();
			else
				SceneManager.notifyListeners( getEvent() );
		}
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes an open pack panel and only asks to quit when it is not visible.
		if( openPackUI.getVisibility() == View.VISIBLE )
		{
			openPackUI.showUI( false );
		}
		else
		{
			MainActivity.showQuitConfirmationDialogue();
		}
	}

	@Override
	public void notifyFlipInComplete( BaseDrawableObject anObject )
	{

	}

	@Override
	public void notifyFlipOutComplete( BaseDrawableObject anObject )
	{

	}

	@Override
	public void notifyScrollOutComplete( BaseDrawableObject anObject )
	{

	}

	@Override
	public void notifyScrollToSecondaryComplete( BaseDrawableObject anObject )
	{

	}

	@Override
	public void notifyScrollToPrimaryComplete( BaseDrawableObject anObject )
	{

	}

	@Override
	public void notifyZoomComplete( BaseDrawableObject anObject, EngineEnums.EZoomDirection anEZoomDirection )
	{

	}

	@Override
	public void onFadeAnimationFinished()
	{
		// Fades that finish while another scene is current leave iBackgroundIn and the splash
		// background untouched.
		if( SceneManager.getCurrentScene().getName().equals( "home_hub" ) )
		{
			GLRenderer.drawSplashBackground( false );
			iBackgroundIn = true;
		}
	}

	@Override
	public void notifyBounceComplete( BaseDrawableObject anObject )
	{

	}

	@Override
	protected boolean autoInflateTutorial()
	{
		// Tutorials here are inflated from the marketing-check follow-up instead.
		return false;
	}

	@Override
	public void notifyLayoutSwitchingComplete( BaseDrawableObject object, boolean stateSwiBoolean )
	{

	}

	@Override
	protected boolean showAlbumProgressionButton()
	{
		return true;
	}

	@Override
	protected String getRenderGroup()
	{
		// The scene-specific group is the same overlays group that render and tick handle by name.
		return OVERLAYS;
	}
	
}
