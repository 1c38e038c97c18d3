package com.belvaria.vtwhitelabel.scenes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belvaria.vtappengine.BaseActivity;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.cardgroups.CardGroupCollection;
import com.belvaria.vtappengine.cardgroups.CardGroupCollectionWithGrid;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.imageloading.ImageCompositionTasks;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.BaseObject;
import com.belvaria.vtappengine.objects.TradingCardDrawableObject;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.content.ListedCardResponseData;
import com.belvaria.vtwhitelabel.customUI.CardBackButtons;
import com.belvaria.vtwhitelabel.customUI.collection_open_gl.CardBackHistoryUIOpenGL;
import com.belvaria.vtwhitelabel.customUI.collection_open_gl.CardBackStatsUIOpenGL;
import com.belvaria.vtwhitelabel.customUI.collection_open_gl.CardBackTradingUIOpenGL;
import com.belvaria.vtwhitelabel.customUI.collection_open_gl.CollectionsBottomLayoutOpenGL;
import com.belvaria.vtwhitelabel.customUI.customDialogs.ShareDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.BitmapHelper;
import com.belvaria.vtwhitelabel.helpers.CardSortingHelper;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.ShareHelper;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.http.PostCreateListing;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.Collection;
import com.belvaria.vtwhitelabel.model.Model;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;
import com.belvaria.vtwhitelabel.objects.CollectionCardObject;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * This class displays the collections cards.
 *
 */
public class CollectionScene extends FlippableCardScene
{
	public static final String		COLLECTION_CARDS						= "collection_cards";
	private static final int 		numberOfCuncurrentCardHistoryLoadThreads= 1;

	private ShareDialog 			shareDialog;
	private ExecutorService 		cardHistoryExecutor;

	/**
	 * Id of the last card sent to trades. 0 after reset().
	 */
	private long 					lastCardId;

	protected ArrayList<CardModel> 	collectionCardModels;

	private Card selectedCard;
	private boolean levelsExist;
	public static final String		TAG									= "CollectionScene";

	/**
	 * Shared by every instance. Each init() replaces it with a newly allocated texture.
	 */
	public static int				LOCK_TEXTURE_HANDLE					=0;

	public static int 				NO_CARD_LEVEL_FILTER 				= 0;
	private int 					filterCardsByLevel 					= NO_CARD_LEVEL_FILTER;

	/**
	 * Holds the identifier of the last history request. notifyLoadSuccess ignores replies that
	 * don't match it.
	 */
	private String 					getCardHistoryUUID 					= "";

	//All card models, loaded once from the local DB so it doesn't have to be queried every time:
	private List<CardModel> 			allCardModels 		= new ArrayList<>();

	public List<CardModel> getAllCardModels() {
		return allCardModels;
	}

	/**************************************************************************
	 * Builds CollectionScene.
	 ***************************************************************************/
	public CollectionScene()
	{
		super("collection");

		init();
	}

	/**************************************************************************
	 * Builds CollectionScene.
	 * @param name the name of the scene.
	 ***************************************************************************/
	public CollectionScene(String name)
	{
		super(name);
		
		init();
	}

	/***************************************************************************
	 * Sets up all the values and data.
	 ***************************************************************************/
	protected void init()
	{
		levelsExist = EngineGlobals.iResources.getBoolean(R.bool.project_uses_levels);

		// Get the List of all card models once, to save looping through the DB every time when need to access it:
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				allCardModels = LocalDBHelper.getAllCardModels();
			}
		});

		thread.start();



		initCardHistoryExecutor();

		// Built after iName is set by the constructor, since the scene name is copied from it.
		iParameters = new FlippableCardSceneParameters();

		iParameters.iSceneName = iName;
		iParameters.iCardGroup = getRenderGroup();
		iParameters.iCacheKey = "COLLECTION_PLACEHOLDER_CARD";
		iParameters.iBaseObject = "collection_card";
		iParameters.iLayout = getCardLayoutName();

		iReadyToRender = true;
		
		loadLockTexture();
	}

	/**************************************************************************
	 * Load the collection cards.
	 ***************************************************************************/
	@Override
	protected void loadData()
	{
		// reset in case they were loaded previously and are now in the process of
		// being merged
		iCurrentlyCompositing = 0;

		compositeCards();

		// Remove the tutorial blank state
		VtApp vtApp = (VtApp) EngineGlobals.iRootActivity.getApplication();
		vtApp.removeTutorialBlankState();
	}

	@Override
	protected CardModel getResult(int i)
	{
		return collectionCardModels.get(i);
	}

	@Override
	public void reset()
	{
		super.reset();

		//Reset card levels filter:
		filterCardsByLevel = NO_CARD_LEVEL_FILTER;

		setIsAllowUserInput(false);
		
		// Clearing the last sent id lets the same card be sent to trades again after a reset.
		lastCardId = 0;

		disableBlur();
		
		//Initialize Zoomed Card buttons:
		initZoomedCardBackButtons();

		// Cards are loaded before loadSuccess is reported.
		loadUserCards();

		loadSuccess();
	}

	/**
	 * Finds the card back buttons and sets their click listener.
	 */
	private void initZoomedCardBackButtons()
	{
		// The view is looked up and bound only once until clearCards sets the field back to null.
		// The root activity must contain card_backs_buttons, or binding the listener throws.
		if(cardBackButtons == null)
		{
			cardBackButtons = (CardBackButtons) EngineGlobals.iRootActivity.findViewById(R.id.card_backs_buttons);

			//Set the button listener (for native UI listeners):
			cardBackButtons.setOnButtonsClickListener(this);
		}
	}

	/**
	 * Load user cards
	 */
	@Override
	protected void loadUserCards()
	{
		super.loadUserCards();

		// A new list replaces the old one on each load. Earlier references to collectionCardModels
		// keep the old contents.
		collectionCardModels = new ArrayList<>();

		//-22 is the Bookmarks collection:
		if(Model.iCurrentCollectionId == -22)
		{
			Realm realm = null;
			try
			{
				//Cache Realm instance:
                realm = LocalDBHelper.getRealmInstance();

				RealmResults<LDBCardModel> bookmarkedCardModels = LDBCardModel.getBookmarkedCardModels(realm);
				int size = bookmarkedCardModels.size();
				for(int i = 0; i < size; i++)
				{
					// Each CardModel is built while the realm is open. The realm is closed in
					// finally even if building one throws, which leaves the list partly filled.
					collectionCardModels.add(new CardModel(bookmarkedCardModels.get(i), realm));
				}

				EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// size is read before posting, so the dialog or button choice matches the
						// rows loaded here.
						if(size == 0)
						{
							SimpleOkDialogMainActivity noBookmarksDialog = new SimpleOkDialogMainActivity(R.string.bookmarks_no_bookmarks_msg);
							noBookmarksDialog.show();
						}
						else
						{
							//Enable 'remove all bookmarks' button due to at least 1 card existing in the Bookmarks view:
							showRemoveAllBookmarksButton(true);
						}
					}
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(realm != null)
					realm.close();
			}
		}
		else
		{
            Realm realmInstance = LocalDBHelper.getRealmInstance();
            // Card models are built inside the transaction, while the Realm instance they read
            // from is still open.
            realmInstance.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // This will load collection from the local database.
                    RealmResults<LDBCardModel> localDBCollection
                            = LDBCardModel.getCollectionCardsSorted(realm, Model.iCurrentCollectionId, "collectionCardId");
                    int localCollectionSize = localDBCollection.size();

                    if(localCollectionSize > 0)
                    {
                        Collection collection = new Collection(localDBCollection.get(0).getCollection());
                        iParameters.iLevelName = collection.getTemplateName();
                    }

                    for(int i = 0; i < localCollectionSize; i++)
                    {
                        collectionCardModels.add(new CardModel(localDBCollection.get(i), realm));
                    }
                }
            });

            realmInstance.close();
		}

		//Remove cards that are not from the selected level:
		CardSortingHelper.filterCardModelsByLevel(filterCardsByLevel, collectionCardModels);

		iCardCount = collectionCardModels.size();
		VTLog.d(TAG, "Card count:\t" + iCardCount);
	}

	/**
	 * Adds the cards of a given collection to the collection card models.
	 * @param id
	 * 		the collections database id.
     */
	public void loadCollection(
	        int id,
			RealmResults<LDBCardModel> collection,
			Realm realmInstance,
			int level)
	{
        RealmResults<LDBCardModel> localDBCollection =
                LDBCardModel.getCollectionCards(realmInstance, id).findAll();
        int localCollectionSize = localDBCollection.size();
        // Appends to collectionCardModels without clearing it. Cards already in the list stay.
        for(int i = 0; i < localCollectionSize; i++)
        {
            collectionCardModels.add(
                    new CardModel(
                            localDBCollection.get(i),
                            realmInstance));
        }
	}

	/**
	 * Sets the filterCardsByLevel variable and reloads the Cards Group.
	 * @param selectedLevel -
	 * 		selected card level.
	 */
	public void filterCardsByLevel(int selectedLevel)
	{
		filterCardsByLevel = selectedLevel;

		// Blur and zoom are cleared before the refresh, so no zoomed card refers to a model the
		// filter removed.
		disableBlur();
		dismissCardIfZoomed();

		refreshSceneData();
	}

	/**
	 * Enable/disable `Remove all bookmarks` button according to the passed `visible` parameter.
	 * @param visible - True if button has to be visible, false otherwise.
	 */
	private void showRemoveAllBookmarksButton(boolean visible)
	{
		final boolean isVisible = visible;
		final CollectionScene collectionScene = this;

		// Posted to the UI thread, so callers on the GL thread can use it. If the layout has no
		// such button, nothing happens.
		EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				VtApp vtApp = (VtApp) EngineGlobals.iRootActivity.getApplication();

				Button removeAllButton = (Button) vtApp.getMainLayout().findViewById(R.id.bookmarks_remove_all_button);
				// Only layouts that include the button are changed.
				if (removeAllButton != null) {
					removeAllButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
					// The listener is removed when the button is hidden, so a hidden button never
					// calls onClick.
					removeAllButton.setOnClickListener(isVisible ? collectionScene : null);
				}
			}
		});
	}

	/**
	 * Sends the selected card to swap pool
	 */
	public void sendCardToSwapPool(long duration)
	{
		selectedCard = getSelectedCard();

		// With no CollectionCardObject active, nothing is sent and no dialog is shown.
		if(selectedCard != null)
		{
			// The else branch covers both a locked card and a repeat of the last card sent, so a
			// second send of the same id also gets the locked message. lastCardId is cleared only
			// in reset().
			if(!selectedCard.isLocked() && selectedCard.getId() != lastCardId)
			{
				lastCardId = selectedCard.getId();

				// show spinner dialog
				SpinnerDialogMainActivity.showDialog();

				// Create bids array
				final ArrayList<String> bidTipIds = new ArrayList<String>();

				EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PostCreateListing.getInstance(null,
								new SendToSwapPoolListenerImpl(),
								selectedCard.getId(),
								duration,
								bidTipIds)
								.start();
					}
				});
			}
			else
			{
				EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SimpleOkDialogMainActivity cardLockedDialog = new SimpleOkDialogMainActivity(R.string.collection_card_locked_msg);
						cardLockedDialog.show();
					}
				});
			}
		}
	}

	/**
	 * This returns the card object center of screen
	 */
	private CollectionCardObject getCurrentCollectionCard()
	{
		// Returns null when the active object is absent or is not a CollectionCardObject.
		BaseDrawableObject cardObject = getCardGroup().getActiveObject();
		if(cardObject instanceof CollectionCardObject)
		{
			return (CollectionCardObject) cardObject;
		}

		return null;
	}

	/**
	 * This returns the selected card
	 */
	private Card getSelectedCard()
	{
		// Same rule as getCurrentCollectionCard: null unless the active object is a
		// CollectionCardObject.
		BaseDrawableObject cardObject = getCardGroup().getActiveObject();
		if(cardObject instanceof CollectionCardObject)
		{
			return ((CollectionCardObject) cardObject).getCurrentlyDisplayedCard();
		}

		return null;
	}

	private void zoomOrFlipToFrontEvent()
	{
		CollectionsBottomLayoutOpenGL collectionsBottomLayoutOpenGL = getCollectionsBottomLayoutOpenGL();
		CollectionCardObject collectionCardObject = getActiveObject();

		try
		{
			// A NullPointerException from a missing bottom layout, card object or back buttons is
			// only logged, and the remaining steps are skipped.
			collectionsBottomLayoutOpenGL.show(collectionCardObject);

			ArrayList<Card> cardDuplicates = collectionCardObject.getDuplicates();
			collectionsBottomLayoutOpenGL.setDuplicateCards(cardDuplicates);

			cardBackButtons.setVisible(false, collectionCardObject);

			if(collectionCardObject.statsCardBackNativeUI != null)
				collectionCardObject.statsCardBackNativeUI.setVisible(false);

			if(collectionCardObject.historyCardBackNativeUI != null)
				collectionCardObject.historyCardBackNativeUI.setVisible(false);

			if(collectionCardObject.tradesCardBackNativeUI != null)
				collectionCardObject.tradesCardBackNativeUI.setVisible(false);
		}
		catch(NullPointerException npe)
		{
			npe.printStackTrace();
		}
	}
	
	@Override
	public void notifyEvent(Event eEvent)
	{
		super.notifyEvent(eEvent);

		// Every event branch shares this catch, so a null card, layout or button in one handler is
		// only logged.
		try
		{
			if(eEvent.getEEvent() == Event.EEvent.ECardUpgradePressed)
			{
				if(Utils.isNetworkAvailable(EngineGlobals.iApplicationContext))
				{
					upgradeCard();
				}
				else
				{
					//Show "No internet" dialog:
					EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final TwoButtonDialog noInternetDialog = new TwoButtonDialog(
									EngineGlobals.iRootActivity,
									EngineGlobals.iResources.getString(R.string.general_no_internet_msg),
									R.string.general_retry_btn,
									R.string.general_cancel_btn);

							noInternetDialog.setCancelable(false);
							noInternetDialog.show();

							noInternetDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Retry only closes the dialog once the network is back. The
									// dialog is not cancelable, so Cancel is the only other way
									// out.
									if (Utils.isNetworkAvailable(EngineGlobals.iApplicationContext)) {
										noInternetDialog.dismiss();
										upgradeCard();
									}
								}
							});

							noInternetDialog.setOnRightButtonClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									noInternetDialog.dismiss();
								}
							});
						}
					});
				}
			}
			else if(eEvent.getEEvent() == Event.EEvent.ECardUpgradeFinished)
			{
				CollectionsBottomLayoutOpenGL collectionsBottomLayoutOpenGL = getCollectionsBottomLayoutOpenGL();
				CollectionCardObject collectionCardObject = getCurrentCollectionCard();

				ArrayList<Card> cardDuplicates = collectionCardObject.getDuplicates();
				collectionsBottomLayoutOpenGL.setDuplicateCards(cardDuplicates);
			}
			else if(eEvent.getEEvent() == Event.EEvent.ECollectionsCardIsBeingBroughtToFront)
			{
				enableBlur();

				//Disable 'remove all bookmarks' button:
				showRemoveAllBookmarksButton(false);
			}
			else if(eEvent.getEEvent() == Event.EEvent.ECollectionsCardZoomedToFront || eEvent.getEEvent() == Event.EEvent.ECollectionsCardFlippedToFront)
			{
				if(getCurrentCollectionCard() != null)
				{
					// The bottom layout is only shown once the zoom has finished. The tutorial
					// blank state is removed either way.
					if(getCurrentCollectionCard().isiZoomComplete())
					{
						zoomOrFlipToFrontEvent();
					}

					TutorialState.removeBlankTutorialState();
				}
			}
			else if(eEvent.getEEvent() == Event.EEvent.ECollectionsCardStartFlippingToCardBack)
			{
				//Play the card flip sound:
				VTSoundPlayer.playSound(SoundIdsHolder.SOUND_CARD_FLIP_1);

				getCollectionsBottomLayoutOpenGL().hide();

				getActiveObject().calculateZoomedCardCoordinates();

				//Init stats native UI if its not initialized:
				if(getActiveObject().statsCardBackNativeUI == null)
					getActiveObject().statsCardBackNativeUI = new CardBackStatsUIOpenGL(getActiveObject());

				//Init trades native UI if its not initialized:
				if(getActiveObject().tradesCardBackNativeUI == null)
					getActiveObject().tradesCardBackNativeUI = new CardBackTradingUIOpenGL(getActiveObject());

				//Init history native UI if its not initialized:
				if(getActiveObject().historyCardBackNativeUI == null)
					getActiveObject().historyCardBackNativeUI = new CardBackHistoryUIOpenGL(getActiveObject());

				//Retrieve card history (it will fire an event with the result):
				loadCardHistory();
			}
			else if(eEvent.getEEvent() == Event.EEvent.ECollectionsCardStartFlippingToCardFront)
			{
				//Play the card flip sound:
				VTSoundPlayer.playSound(SoundIdsHolder.SOUND_CARD_FLIP_2);

				cardBackButtons.setVisible(false, getCurrentCollectionCard());
			}
			//we only hide the bottom stuff when we're actually doing the zoom out animation
			else if(eEvent.getEEvent() == Event.EEvent.ECollectionsCardStartZoomOut)
			{
				//Reset the card history executor so that working threads get killed:
				initCardHistoryExecutor();

				getCollectionsBottomLayoutOpenGL().hide();

				//If the layout doesn't exist it will throw a NullPointerException.
				cardBackButtons.setVisible(false, getCurrentCollectionCard());

				getActiveObject().showCardBackStatsNativeUI(false);
				
				if(getActiveObject().tradesCardBackNativeUI != null)
					getActiveObject().tradesCardBackNativeUI.setVisible(false);

				if(getActiveObject().historyCardBackNativeUI != null)
					getActiveObject().historyCardBackNativeUI.setVisible(false);

				// We try to cancel all the card backs threads, because they don't make much sense at this point.
				ImageCompositionTasks.cancelCardBacksTasks();
			}
			else if(eEvent.getEEvent() == Event.EEvent.ECollectionsCardFinishedZoomOut)
			{
                setActiveCardAsZoomedToPrimaryPosition();
			}
			// we check to see if the card has flipped all the way back, in which case we need to
			// show the buttons again
			else if(eEvent.getEEvent() == Event.EEvent.ECollectionsCardFinishedFlippingToBack)
			{
				getCollectionsBottomLayoutOpenGL().hide();

				cardBackButtons.setVisible(true, getCurrentCollectionCard());
			}
			//pass along the layout event to the card group so it can switch its layout
			else if(eEvent.getEEvent() == Event.EEvent.EChangeCollectionLayoutEvent)
			{
				if(getCardGroup() != null && getCardGroup() instanceof CardGroupCollectionWithGrid)
				{
					((CardGroupCollectionWithGrid) getCardGroup()).notifySwitchLayout();
				}
			}
			else if(eEvent.getEEvent() == Event.EEvent.ENativeScrollBarFadedOut)
			{
				// A missing SCROLLBAR_EVENT_SCENE argument fails on the Integer cast and ends in
				// the catch below.
				if((Integer) eEvent.getArg("SCROLLBAR_EVENT_SCENE") == 1)
				{
					notifyExitScene();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//This should be only called upon when the card has zoomed out (been shrunk and rotated) to its
	//real primary position.
	//We should do anything related to that here:
	private void setActiveCardAsZoomedToPrimaryPosition()
	{
		if(getActiveObject() != null)
		{
			//Reset the card back texture:
			getActiveObject().changeBackTexture(0);

			disableBlur();

			//Re-enable remove all bookmarks button (only if we are in the Bookmark collection):
			showRemoveAllBookmarksButton(Model.iCurrentCollectionId == -22);
		}
	}
	
	/**
	 * Locks the card the user sent to trades, locally and in the local database.
	 */
	private void setCardToBeLocked()
	{
		// There must be a current collection card here. A null one throws before anything is
		// locked.
		Card selectedCard = getCurrentCollectionCard().getCurrentlyDisplayedCard();
		int cardId = selectedCard.getId();
		
		//Set the card to be flagged as locked locally:
		selectedCard.setLocked(true);
		
		//Inform the collection card of the change:
		getCurrentCollectionCard().setCardLock();

		Realm realmInstance = LocalDBHelper.getRealmInstance();
		// The lock is written to the local DB as well, so it survives a reload of the collection.
		realmInstance.beginTransaction();

		LDBCard.getUserCardFromId(cardId, realmInstance).setLocked(true);

		realmInstance.commitTransaction();
		realmInstance.close();
	}

	/**
	 * Saves the given card into the bookmarks collection. (Only a max of 30 cards allowed)
	 * @param collectionCardObject
	 */
	private void saveCardToBookmarks(CollectionCardObject collectionCardObject)
	{
		boolean cardAddedToBookmarkedCollection = collectionCardObject.getCardModel().setBookmarked(true);

		// setBookmarked returns whether the change was stored. The toast reports that result.
		if(cardAddedToBookmarkedCollection == true)
		{
			Toast.makeText(
					EngineGlobals.iApplicationContext,
					EngineGlobals.iResources.getString(R.string.bookmarks_card_added_success_msg),
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(
					EngineGlobals.iApplicationContext,
					EngineGlobals.iResources.getString(R.string.bookmarks_card_add_error_msg),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes the given card from the bookmarks collection.
	 * @param collectionCardObject
	 */
	private void removeCardFromBookmarks(CollectionCardObject collectionCardObject)
	{
		boolean cardRemovedFromBookmarksCollection = collectionCardObject.getCardModel().setBookmarked(false);

		if(cardRemovedFromBookmarksCollection)
		{
			Toast.makeText(
					EngineGlobals.iApplicationContext,
					EngineGlobals.iResources.getString(R.string.bookmarks_card_removed_success_msg),
					Toast.LENGTH_SHORT).show();

			// In the Bookmarks view the removed card must vanish, so the zoom and blur are cleared
			// before the scene data reloads.
			if(Model.iCurrentCollectionId == -22)
			{
				dismissCardIfZoomed();
				disableBlur();

				//Refresh the Collection view in order to remove the card from Bookmark's view:
				refreshSceneData();
			}
		}
		else
		{
			Toast.makeText(
					EngineGlobals.iApplicationContext,
					EngineGlobals.iResources.getString(R.string.bookmarks_remove_card_error_msg),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public String getSceneTitleString()
	{
		String sceneTitle = "";

		//If we are in the Bookmarks scene, set its title accordingly:
		if(Model.iCurrentCollectionId == -22)
		{
			sceneTitle = EngineGlobals.iResources.getString(R.string.bookmarks_title);
		}
		else
		{
			Realm realmInstance = null;

			try
			{
				realmInstance = LocalDBHelper.getRealmInstance();

				//Retrieve the selected Collection from local database to set its title:
				sceneTitle = LDBCollection.getCollection(Model.iCurrentCollectionId, realmInstance).getAttributes().getName().toUpperCase();
			}
			catch(Exception exception)
			{
				//The scene title stays empty if the collection can't be read.
			}
			finally
			{
				if (realmInstance != null)
					realmInstance.close();
			}
		}
		
		return sceneTitle;
	}

	@Override
	public void onResume()
	{
	}
	
	@Override
	public void onPause()
	{
	}
	
	/**
	 * Dismisses the Share Dialog when we return from an Activity Result.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
        switch(requestCode)
        {
            // Request code 40 closes the share dialog opened after a card is sent to trades.
            case 40:
        	EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					shareDialog.dismiss();						
				}
			});
            break;
        }
	}
	
	@Override
	public void objectTouched(BaseObject baseObject)
	{
		super.objectTouched(baseObject);
		
		if(isAllowUserInput())
		{
			//If we longPressed on any card:
			if(((BaseActivity) EngineGlobals.iRootActivity).longPress && baseObject instanceof CollectionCardObject)
			{
				final CollectionCardObject collectionCardObject = (CollectionCardObject) baseObject;

				VTLog.d(TAG, "CollectionScene object Touched modelId " + collectionCardObject.getModelId());
				VTLog.d(TAG, "CollectionScene object Touched collectionId " + collectionCardObject.getCollectionCardId());

				// Long presses on unowned cards, or owned cards with no displayed card, do
				// nothing.
				if(collectionCardObject.isCardOwned())
				{
					if(collectionCardObject.getCurrentlyDisplayedCard() != null)
					{
						EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								//If card is NOT bookmarked:
								if (!collectionCardObject.getCardModel().isBookmarked()) {
									int bookmarksSize = LDBCardModel.getBookmarkedCardsSize();

									//If the Bookmarks collection is full (30 cards):
									if (bookmarksSize >= 30) {
										SimpleOkDialogMainActivity bookmarksFullDialog = new SimpleOkDialogMainActivity(
												EngineGlobals.iResources.getString(R.string.bookmarks_full_bookmarks_msg, 30));

										bookmarksFullDialog.show();
									}
									//If the card has not been added previously:
									else {
										final TwoButtonDialog saveCardDialog = new TwoButtonDialog(
												EngineGlobals.iRootActivity,
												EngineGlobals.iResources.getString(R.string.bookmarks_save_card_msg),
												null, null);

										saveCardDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												saveCardToBookmarks(collectionCardObject);

												saveCardDialog.dismiss();
											}
										});

										saveCardDialog.show();
									}
								}
								//If card IS bookmarked:
								else {
									final TwoButtonDialog removeCardDialog = new TwoButtonDialog(
											EngineGlobals.iRootActivity,
											EngineGlobals.iResources.getString(R.string.bookmarks_remove_card_msg),
											null, null);

									removeCardDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											removeCardFromBookmarks(collectionCardObject);

											removeCardDialog.dismiss();
										}
									});

									removeCardDialog.show();
								}
							}
						});
					}
				}
			}
			else
			{				
				// Without a long press, touches go to the card group. Trading cards go to
				// cardTouched and anything else goes to otherObjectTouched.
				if(getCardGroup() != null)
				{
					if(baseObject instanceof TradingCardDrawableObject)
					{
						TradingCardDrawableObject tradingCardDrawableObject = (TradingCardDrawableObject) baseObject;
						
						VTLog.d(TAG, "Touched object pos " + tradingCardDrawableObject.getTouchPoint()[0] + " Y " + tradingCardDrawableObject.getTouchPoint()[1] + " Z " + tradingCardDrawableObject.getTouchPoint()[2]);
						getCardGroup().cardTouched(baseObject);
					}
					else
					{
						getCardGroup().otherObjectTouched(baseObject);					
					}
				}
			}
		}
	}

	public void dismissCardIfZoomed()
	{
		// Reports a touch on no object to the card group. Back press, level filtering and bookmark
		// removal all go through here.
		getCardGroup().otherObjectTouched(null);
	}

	private void loadLockTexture()
	{
		Bitmap placeHolder = BitmapHelper.decodeSampledBitmapFromResource(EngineGlobals.iResources, R.drawable.card_padlock_active, 200, 200);
		// Each call takes a new texture id and overwrites the shared static handle. The bitmap is
		// decoded sampled against 200 by 200.
		LOCK_TEXTURE_HANDLE = GLTools.getTextureIds(1)[0];
		GLTools.loadTextureFromBitmapClamp(placeHolder, LOCK_TEXTURE_HANDLE);
	}	

	private void disableBlur()
	{
		//Disable the blur:
		SceneLayoutManager.getInstance().getSceneObject(iParameters.iSceneName, "background_blur").setShouldRender(false);
	}
	private void enableBlur()
	{
		try {
			//Enable the blur:
			SceneLayoutManager.getInstance().getSceneObject(iParameters.iSceneName, "background_blur").setShouldRender(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Handles clicks on the 'remove all bookmarks' button and on the card back buttons.
	 */
	@Override
	public void onClick(View v)
	{
		try
		{
			int newTexture = 0;

			int buttonId = v.getId();

			if(buttonId == R.id.bookmarks_remove_all_button)
			{
				final TwoButtonDialog removeAllBookmarksDialogue = new TwoButtonDialog(
						EngineGlobals.iRootActivity,
						EngineGlobals.iResources.getString(R.string.bookmarks_remove_all_confirm_msg),
						R.string.general_yes_btn,
						R.string.general_no_btn);

				removeAllBookmarksDialogue.setOnLeftButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Bookmarks are removed for the models currently listed. A refresh follows
						// only on success.
						boolean success = LDBCardModel.removeAllCardModelsFromBookmarks(collectionCardModels);

						if(success)
							refreshSceneData();
						else
						{
							Toast.makeText(
									EngineGlobals.iApplicationContext,
									EngineGlobals.iResources.getString(R.string.bookmarks_remove_all_error_message),
									Toast.LENGTH_SHORT).show();
						}

						removeAllBookmarksDialogue.dismiss();
					}
				});

				removeAllBookmarksDialogue.show();
			}

			// A press of the remove-all button also reaches this point. With no active card object
			// the method stops here.
			final CollectionCardObject collectionCardObject = getActiveObject();

			if(collectionCardObject != null)
			{
				if(buttonId == R.id.card_stats_button)
				{
					VTSoundPlayer.playSound(SoundIdsHolder.SOUND_BACK_CARD_BUTTONS);
					
					if(collectionCardObject.tradesCardBackNativeUI != null)
						collectionCardObject.tradesCardBackNativeUI.cardViewCardBack.setVisibility(View.GONE);

					if(collectionCardObject.historyCardBackNativeUI != null)
						collectionCardObject.historyCardBackNativeUI.cardViewCardBack.setVisibility(View.GONE);
				}

				else if(buttonId == R.id.card_trade_button)
				{
					VTSoundPlayer.playSound(SoundIdsHolder.SOUND_BACK_CARD_BUTTONS);

					if(collectionCardObject.historyCardBackNativeUI != null)
						collectionCardObject.historyCardBackNativeUI.setVisible(false);

					if(collectionCardObject.statsCardBackNativeUI != null)
						collectionCardObject.statsCardBackNativeUI.setVisible(false);

					newTexture = 1;
				}

				else if(buttonId == R.id.card_history_button)
				{
					VTSoundPlayer.playSound(SoundIdsHolder.SOUND_BACK_CARD_BUTTONS);

					if(collectionCardObject.tradesCardBackNativeUI != null)
						collectionCardObject.tradesCardBackNativeUI.setVisible(false);

					if(collectionCardObject.statsCardBackNativeUI != null)
						collectionCardObject.statsCardBackNativeUI.setVisible(false);

					newTexture = 2;
				}

				else if(buttonId == R.id.card_flip_button)
				{
					VTSoundPlayer.playSound(SoundIdsHolder.SOUND_CARD_ZOOM_IN);

					if(collectionCardObject.tradesCardBackNativeUI != null)
						collectionCardObject.tradesCardBackNativeUI.cardViewCardBack.setVisibility(View.GONE);

					if(collectionCardObject.historyCardBackNativeUI != null)
						collectionCardObject.historyCardBackNativeUI.cardViewCardBack.setVisibility(View.GONE);

					if(collectionCardObject.statsCardBackNativeUI != null)
						collectionCardObject.statsCardBackNativeUI.cardViewCardBack.setVisibility(View.GONE);

					//If the card back buttons are visible - flip back the card:
					if(cardBackButtons.getVisibility() == View.VISIBLE)
					{
						if(getCardGroup() instanceof CardGroupCollection)
						{
							((CardGroupCollection) getCardGroup()).cardTapInZoomEvent();
						}

						// Both flip branches end with -100. The card-tap event is sent when the
						// card back buttons are visible, or otherwise only when the bottom layout
						// exists.
						newTexture = -100;
					}
					else
					{
						//Animate card to bring it back to its original position
						//and angles in the collection:
						if(getCollectionsBottomLayoutOpenGL() != null)
						{
							if(getCardGroup() instanceof CardGroupCollection)
							{
								((CardGroupCollection) getCardGroup()).cardTapInZoomEvent();
							}
						}

						newTexture = -100;
					}
				}

				else
				{
					newTexture = -100;
				}

				//Change the object's texture on a new Thread:
				final int finalNewTexture = newTexture;
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						collectionCardObject.changeBackTexture(finalNewTexture);
					}
				}).start();
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * upgrade the card, checking first if the client can afford it first
	 */
	private void upgradeCard()
	{
		// Projects without levels never upgrade. The press is ignored.
		if(levelsExist)
		{
			CardModel cardModel = getActiveObject().getCardModel();

			// When the card object has no model, it is read from the local DB. If that read fails,
			// the transaction is cancelled and the upgrade is not made.
			if(cardModel == null)
			{
				Realm realmInstance = LocalDBHelper.getRealmInstance();

				// The read goes in a transaction that is committed on success and cancelled on any
				// exception. The realm is always closed.
				realmInstance.beginTransaction();
				try
				{
					cardModel = new CardModel(
							LDBCardModel.getCardModelUsingId(getActiveObject().getModelId(), realmInstance),
							realmInstance);

					realmInstance.commitTransaction();
				}
				catch(Exception ex)
				{
					realmInstance.cancelTransaction();
					return;
				}
				finally
				{
					realmInstance.close();
				}
			}

			final int currentCardLevel = getActiveObject().getCurrentlyDisplayedCard().getCurrentLevel();

			//If the card has reached its maximum level:
			if(currentCardLevel >= cardModel.getMaxLevel())
			{
				EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						VTSoundPlayer.playSound(SoundIdsHolder.SOUND_WHISTLE);
						SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(R.string.card_back_upgrade_card_card_is_at_max_level_msg);
						dialog.show();
					}
				});
			}
			//If the card has been sent to trades:
			else if(getActiveObject().getCurrentlyDisplayedCard().isLocked())
			{
				EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						VTSoundPlayer.playSound(SoundIdsHolder.SOUND_WHISTLE);
						SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(R.string.card_back_upgrade_card_locked_card_msg);
						dialog.show();
					}
				});
			}
			else
			{
				final int upgradeCost = cardModel.getCostForNextLevel(currentCardLevel);

				//If user does not have enough reward points to upgrade the card:
				if(Customer.getInstance().getRewardCurrency() < upgradeCost)
				{
					EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							VTSoundPlayer.playSound(SoundIdsHolder.SOUND_WHISTLE);

							SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(
									EngineGlobals.iResources.getString(
											R.string.card_back_upgrade_card_not_enough_points_msg,
											upgradeCost));

							dialog.show();
						}
					});
				}
				//If user IS able to upgrade the card:
				else
				{
					EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							final TwoButtonDialog dialog = new TwoButtonDialog(
									EngineGlobals.iRootActivity,
									EngineGlobals.iResources.getString(
											R.string.card_back_upgrade_card_upgrade_confirmation_msg,
											upgradeCost),
									null,
									null);

							dialog.setOnLeftButtonClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									//If we have a reference to the active card object:
									CollectionCardObject activeObject = getActiveObject();
									if(activeObject != null)
									{
										// The bottom layout is shown and the back buttons hidden
										// around the upgrade, so the card is seen from the front
										// when it changes.
										zoomOrFlipToFrontEvent();

										activeObject.upgradeCard();
										cardBackButtons.setVisible(false, activeObject);
									}
									//If we don't have a reference to the active card object - show toast error message:
									else
									{
										Toast.makeText(
												EngineGlobals.iApplicationContext,
												EngineGlobals.iResources.getString(R.string.card_back_upgrade_card_failed_upgrade_card_error),
												Toast.LENGTH_SHORT).show();
									}

									dialog.dismiss();
								}
							});

							dialog.show();
						}
					});
				}
			}
		}
	}

	@Override
	public String getCurrentNativeLayoutName()
	{
		return null;
	}

	@Override
	protected boolean showCompanyLogo()
	{
		return false;
	}

	@Override
	protected String getRenderGroup()
	{
		return COLLECTION_CARDS;
	}

	@Override
	protected void doNotifyLoadSuccess(String identifier) {
	}

	@Override
	protected void loadCardHistory()
	{
		super.loadCardHistory();

		// The scene is passed to Model.loadCardHistory so the result comes back through
		// notifyLoadSuccess.
		final CollectionScene collectionScene = this;
		// Runs off the caller's thread. The card is read again when the task starts, and a null
		// card skips the load.
		cardHistoryExecutor.submit(new Runnable()
		{
			@Override
			public void run()
			{										
				final CollectionCardObject curCollCardObject = getCurrentCollectionCard();
				if(curCollCardObject != null)
				{
					try
					{
						Card selectedCard = curCollCardObject.getCurrentlyDisplayedCard();

						if(!selectedCard.hasHistoryItems())
						{
							// The returned identifier is kept so notifyLoadSuccess can match its
							// reply. Cards that already have history items skip the request.
							getCardHistoryUUID = Model.loadCardHistory(collectionScene, String.valueOf(selectedCard.getId()));
						}				
					}
					catch(Exception exception)
					{			
						exception.printStackTrace();
					}
				}		
			}
		});
	}

	@Override
	public void notifyLoadSuccess(String identifier)
	{
		super.notifyLoadSuccess(identifier);

		if(identifier.equals(getCardHistoryUUID))
		{
			// The identifier is parsed as a decimal card id and compared with the card selected
			// now. A reply for a card the user has since moved away from refreshes nothing.
			int cardId = Integer.parseInt(getCardHistoryUUID);
			
			Card selectedCard = getSelectedCard();
			if(selectedCard != null)
			{
				if(selectedCard.getId() == cardId)
				{
					// The refresh runs on the UI thread, against the card that is current at that
					// moment.
					EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							CollectionCardObject curCollCardObject = getCurrentCollectionCard();
							if(curCollCardObject != null)
							{								
								curCollCardObject.refreshHistoryList();
							}				
						}
					});
				}
			}
		}
	}

	/**
	 * This creates a new ExecutorService.
	 * It shuts down the previous executor if it's not null
	 */
	private void initCardHistoryExecutor()
	{
		if(cardHistoryExecutor != null)
		{
			// shutdownNow drops queued history loads and interrupts the running one. Zoom out and
			// doOut rely on this to stop loads for a card no longer shown.
			cardHistoryExecutor.shutdownNow();
		}
		// With a single thread, history loads run one at a time. Calling this again swaps in a
		// fresh pool.
		cardHistoryExecutor = Executors.newFixedThreadPool(numberOfCuncurrentCardHistoryLoadThreads);
	}

	private int getSelectedCardPosition()
	{
		return getCardGroup().getActiveObject().getLayoutParameters().iIndex;
	}

	@Override
	public void notifyFadeInComplete(BaseDrawableObject baseObject)
	{
		super.notifyFadeInComplete(baseObject);
	}

	@Override
	public void notifyBounceComplete(BaseDrawableObject baseObject)
	{
	}

	@Override
	public void notifyLayoutSwitchingComplete(BaseDrawableObject drawableObject, boolean response)
	{
	}

	@Override
	protected void clearCards()
	{
		super.clearCards();

		if(collectionCardModels != null)
			collectionCardModels.clear();

		if(cardBackButtons != null)
		{
			// The listener is unhooked and the field cleared, so initZoomedCardBackButtons looks
			// the view up again and rebinds it.
			cardBackButtons.setOnButtonsClickListener(null);
			cardBackButtons = null;
		}
	}

	@Override
	public void onBackPressed()
	{
		// With a card active, back closes the card first. Only with no active card does it leave
		// the scene.
		if(getCardGroup().getActiveObject() == null)
			super.onBackPressed();
		else
			dismissCardIfZoomed();
	}

	@Override
	protected void exitScene()
	{
		super.exitScene();

		//Disable 'remove all bookmarks' button when exiting the scene:
		showRemoveAllBookmarksButton(false);
	}

	@Override
	protected void doIn()
	{
		super.doIn();
	}

	@Override
	protected void doOut()
	{
		super.doOut();

		// Leaving the scene stops any running history load.
		initCardHistoryExecutor();
	}

	@Override
	protected void refreshSceneDataOnGlThread()
	{
		super.refreshSceneDataOnGlThread();
		// The remove-all button shows only in the Bookmarks collection, and only when it holds at
		// least one card.
		showRemoveAllBookmarksButton(collectionCardModels.size() != 0 && Model.iCurrentCollectionId == -22);
		initZoomedCardBackButtons();
	}

	private class SendToSwapPoolListenerImpl implements VtHttp.VtHttpListener
	{
		/***********************************************************************
		 * Called when the listing request returns a response.
		 ***********************************************************************/
		@Override
		public void notifySuccess(String identifier, String response)
		{
			VTLog.d(TAG + " SendToSwapPoolListenerImpl NotifySuccess", response);

			try
			{
				JSONObject jsonResponse = new JSONObject(response);
				final ListedCardResponseData listedCardResponse = new ListedCardResponseData(jsonResponse);

				//If the listed card data has been set:
				if(listedCardResponse.isServiceResponseSuccess())
				{
					// Only a successful listing locks the card. Errors leave it unlocked.
					setCardToBeLocked();

					EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							shareDialog = new ShareDialog(
									EngineGlobals.iRootActivity,
									R.string.collection_sent_to_trades_success_msg,
									false);

							shareDialog.setOnShareClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ShareHelper shareHelper = new ShareHelper(EngineGlobals.iRootActivity);
									// The card shared is the one selected when Share is pressed.
									shareHelper.shareEventSendCardToTrades(getSelectedCard(), listedCardResponse.getListedCardListingId());
								}
							});

							shareDialog.show();
						}
					});
				}
				//If the listed card data has NOT been set:
				else
				{
					EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(R.string.collection_send_to_trades_error_msg);
							dialog.show();
						}
					});
				}
			}
			catch(JSONException exception)
			{
				Log.d(TAG, "NotifySuccess exception " + exception);

				EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(R.string.collection_send_to_trades_error_msg);
						dialog.show();
					}
				});
			}
			finally
			{
				// dismiss spinner dialog
				SpinnerDialogMainActivity.dismissDialog();
			}
		}

		@Override
		public void notifyFailure(String identifier, int errorCode, String errorString, InputStreamReader inputStreamReader)
		{
			EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(R.string.collection_send_to_trades_error_msg);
					dialog.show();
				}
			});

			// dismiss spinner dialog
			SpinnerDialogMainActivity.dismissDialog();
		}			
	}
}
