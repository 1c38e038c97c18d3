/*
 * Abstract base for scenes that show a user's cards as a scrolling cloud of flippable cards. Every
 * card starts with one shared placeholder texture. reset() creates the card group and the native
 * bottom bar and turns rendering on. loadSuccess() then runs the subclass's loadData() and the
 * fade and scroll in. compositeCards() adds one card per getResult() entry, fills each card from a
 * single Realm instance and sets up the scrollbar. Requests for exit, card clearing, data refresh
 * and z-ordering only set flags, which the next tick() acts on. View changes are posted with
 * runOnUiThread. User input stays blocked until every card has reported the end of its Z
 * animation.
 */
package com.belvaria.vtwhitelabel.scenes;

import android.view.View;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineConstants;
import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.cardgroups.BaseCardGroup;
import com.belvaria.vtappengine.cardgroups.CardGroupCloud;
import com.belvaria.vtappengine.cardgroups.CardGroupCollection;
import com.belvaria.vtappengine.cardgroups.CardGroupManager;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.imageloading.ImageCompositionTasks;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.TradingCardDrawableObject;
import com.belvaria.vtappengine.opengl.GLRenderer;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.template.TemplateCompositor;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.customUI.CardBackButtons;
import com.belvaria.vtwhitelabel.customUI.StandaloneScrollbar;
import com.belvaria.vtwhitelabel.customUI.collection_open_gl.CollectionsBottomLayoutOpenGL;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.Model;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.objects.CollectionCardObject;

import io.realm.Realm;

import java.io.InputStream;
import java.util.ArrayList;

public abstract class FlippableCardScene extends WhiteLabelScene implements View.OnClickListener, BaseCardGroup.CardGroupListener, BaseDrawableObject.BaseDrawableObjectListener, GLRenderer.GLRendererListener, Model.ModelListener
{
    private static final String TAG = FlippableCardScene.class.getSimpleName();

    /**
     * Names that link this scene to the layout manager: render and tick use iSceneName with
     * iBackground and iCardGroup, and each added card takes iCardGroup, iBaseObject and iLayout.
     */
    public static class FlippableCardSceneParameters
    {
        public String iSceneName;
        public String iLayout;
        public String iCardGroup;
        public String iBackground;
        public String iLevelName;
        public String iBaseObject;
        public String iCacheKey;
    }

    //
    // Card group data here
    protected int iCardCount;

    /**
     * Must be assigned before the first render() or tick() after reset(), because both read its
     * fields once iReadyToRender is true.
     */
    protected FlippableCardSceneParameters iParameters;

    /**
     * Counts EBaseDrawableObjectFinishedZAnimation events since the last reset(). When it reaches
     * iCardCount, input is unlocked.
     */
    private int numOfCardsThatHaveFinishedAnimating;

    /**
     * Set from event handlers and consumed by tick(), so doZOrder() runs inside the render loop
     * rather than on the caller's thread.
     */
    private boolean doZorderOnGLThread = false;
    /**
     * Gates render() and most of tick(). reset() sets it and exitScene() clears it.
     */
    protected boolean iReadyToRender = false;
    /**
     * One texture name, allocated in the constructor, that every face of every added card points
     * to.
     */
    protected int iPlaceholderTextureId = -1;

    protected String iGenerateTexturesUuid;
    /**
     * Index of the next getResult() entry to add, which is also the card's order in the group.
     * compositeNextCard() advances it by one per call.
     */
    protected int iCurrentlyCompositing = 0;
    protected boolean iExpectingPlaceholderTextureId;

    // Blur object here
    protected int blurObjectZOrder = 2;

    /**
     * Stays null until the runnable posted by initialiseBottomLayout() has run on the UI thread.
     */
    private CollectionsBottomLayoutOpenGL collectionsBottomLayoutOpenGL;

    /**
     * One-shot requests that tick() carries out and clears.
     */
    private boolean exitScene = false;
    private boolean clearCards = false;
    private boolean refreshSceneData = false;

    /**
     * doOut() hides these buttons when the field is non-null.
     */
    public CardBackButtons cardBackButtons;

    /**
     * Cache filled lazily by getCardGroup(). clearCards() nulls it so that the next lookup goes
     * back to the manager.
     */
    protected CardGroupCloud collectionCardGroup;

    public FlippableCardScene(String name)
    {
        super(name);

        // Allocates exactly one texture id and fills it with the placeholder image before any card
        // is added.
        iPlaceholderTextureId = GLTools.getTextureIds(1)[0];
        loadPlaceHolderTexture(iPlaceholderTextureId);
    }

    /**
     * Called by loadSuccess() before this scene registers as listener and before doIn(), so it can
     * set iCardCount and the results that doIn() and compositeCards() depend on.
     */
    protected abstract void loadData();

    public abstract String getCurrentNativeLayoutName();

    /**
     * Creates the group under this scene, using getCardGroupName() and getCardLayoutName(). A
     * failure is only printed, so later callers see getCardGroup() return null and have to check
     * it.
     */
    private void loadSceneCardGroup()
    {
        try
        {
            CardGroupManager.getInstance().createCardGroup(getCardGroupName(), iName, getCardLayoutName());

            VTLog.d(TAG, "Creating Card group " + getCardGroupName());

        } catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the group and clears pending exit and clear requests. A refresh request is not
     * cleared here. It zeroes the animation counter and posts the bottom bar before enabling
     * rendering.
     */
    @Override
    public void reset()
    {
        super.reset();

        loadSceneCardGroup();

        this.exitScene = false;
        this.clearCards = false;

        numOfCardsThatHaveFinishedAnimating = 0;

        initialiseBottomLayout();

        iReadyToRender = true;
    }

    /**
     * Draws the background object first and the card group second, so the cards sit over the
     * background, then the subclass hook. Nothing is drawn before reset().
     */
    @Override
    public void render()
    {
        if (iReadyToRender)
        {
            SceneLayoutManager.getInstance().renderObject(iParameters.iSceneName, iParameters.iBackground);
            SceneLayoutManager.getInstance().renderGroup(iParameters.iSceneName, iParameters.iCardGroup);

            doSceneSpecificRender();
        }
    }

    protected void doSceneSpecificRender()
    {
    }

    /**
     * The pending flags are handled before the ready check, so a refresh, exit or clear still runs
     * while rendering is off. exitScene() clears iReadyToRender, so the rest of that same tick is
     * skipped.
     */
    @Override
    public void tick()
    {
        if (refreshSceneData)
        {
            refreshSceneDataOnGlThread();
        }

        if (exitScene)
        {
            // The flag is cleared before the call, so each request runs exitScene() once.
            exitScene = false;
            exitScene();
        }

        if (clearCards)
        {
            clearCards = false;
            clearCards();
        }

        if (iReadyToRender)
        {
            super.tick();

            SceneLayoutManager.getInstance().tickObject(iParameters.iSceneName, iParameters.iBackground);
            // Ticks getRenderGroup(), while render() draws iParameters.iCardGroup.
            SceneLayoutManager.getInstance().tickGroup(iParameters.iSceneName, getRenderGroup());

            doSceneSpecificTick();

            // Null if group creation failed or after clearCards(); the cloud is then simply not
            // ticked.
            CardGroupCloud cloud = getCardGroup();
            if (cloud != null)
            {
                cloud.tick();
            }

            if (doZorderOnGLThread)
            {
                doZorderOnGLThread = false;
                doZOrder();
            }
        }
    }

    protected void doSceneSpecificTick()
    {
    }


    protected void doSceneSpecificOut()
    {
    }


    protected boolean showCollectionLayoutButton() // could be overridden in a subclass
    {
        return true;
    }

    /**
     * Checked by deleteGlTextures(): returning false keeps the shared image loader cache across
     * scene exits.
     */
    protected boolean clearImageCacheOnSceneExit()
    {
        return true;
    }

    /**
     * Passed to hideScrollbar() when the scene goes out.
     */
    protected boolean isSkipScrollBarAnimationOnSceneExit()
    {
        return false;
    }


    /**
     * Resets the group. It then posts the hiding of the native card-back views and the bottom bar
     * to the UI thread. The bottom bar is removed only when there is an active card. It then turns
     * off automatic alpha on every card so the group fade-out controls it, and starts that fade.
     */
    @Override
    protected void doOut()
    {
        super.doOut();

        getCardGroup().resetCardGroup();

        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CollectionCardObject cardObject = getActiveObject();
                if (cardObject != null)
                {
                    cardObject.showCardBackStatsNativeUI(false);

                    if (cardObject.tradesCardBackNativeUI != null)
                    {
                        cardObject.tradesCardBackNativeUI.setVisible(false);
                    }

                    if (cardObject.historyCardBackNativeUI != null)
                    {
                        cardObject.historyCardBackNativeUI.setVisible(false);
                    }

                    if (cardBackButtons != null)
                    {
                        cardBackButtons.setVisible(false, null);
                    }

                    removeBottomLayout();
                }

                ((VtApp) EngineGlobals.iRootActivity.getApplication()).hideScrollbar(1, isSkipScrollBarAnimationOnSceneExit());
            }
        });

        ArrayList<BaseDrawableObject> cardArrayList = getCardGroup().getiCards();

        if(cardArrayList != null)
        {
            for(BaseDrawableObject object : cardArrayList)
            {
                // Every object in the group must be a TradingCardDrawableObject or this cast
                // throws.
                TradingCardDrawableObject cardObject = (TradingCardDrawableObject)object;

                cardObject.setAutoCardAlpha(false);
            }
        }

        SceneLayoutManager.getInstance().setFadeDirectionGroup(iName, getRenderGroup(), EngineEnums.EFadeDirection.EOut);
        doSceneSpecificOut();
    }

    /**
     * Starts the group scrolling on from the top while fading in, and resets the scrollbar on the
     * UI thread.
     */
    protected void doIn()
    {
        SceneLayoutManager.getInstance().setScrollDirectionGroup(iParameters.iSceneName, getRenderGroup(), EngineEnums.EScrollDirection.EOnFromTop);
        SceneLayoutManager.getInstance().setFadeDirectionGroup(iParameters.iSceneName, getRenderGroup(), EngineEnums.EFadeDirection.EIn);

        doSceneSpecificIn();

        resetScrollbar();

        // With zero cards no Z-animation events will arrive to unlock input, so it is unlocked
        // here at once.
        if (iCardCount == 0)
        {
            setIsAllowUserInput(true);
        } else
        {
            // Don't allow user input until last tick animation finished (so have to do it in notify animation finished)
        }
    }

    @Override
    public void notifyLoadSuccess(String cacheKey)
    {

    }

    /**
     * Abstract hook for subclasses.
     */
    protected abstract void doNotifyLoadSuccess(String cacheKey);

    /**
     * Registers this scene as listener on all of its layout objects between loading data and
     * starting the entry animation.
     */
    protected void loadSuccess()
    {
        loadData();


        SceneLayoutManager.getInstance().addListenerAll(iName, this);

        doIn();
    }

    /**
     * Called by compositeNextCard() with indices 0 to iCardCount - 1; its name and id getters are
     * read right away, so it must not return null.
     */
    abstract protected CardModel getResult(int index);

    /**
     * With texture compression on, the placeholder is compressed and cached, then read back from
     * its .pkm file into iPlaceholderTextureId. Otherwise the image loader's placeholder bitmap is
     * uploaded into textureId.
     */
    protected void loadPlaceHolderTexture(int textureId)
    {
        if (EngineConstants.USE_TEXTURE_COMPRESSION)
        {
            VtApp.compressAndCachePlaceHolderTexture();

            // Now load the placeholder texture into memory
            InputStream inputStream = MiscUtils.getEtc1TextureInputStream("COLLECTION_PLACEHOLDER_CARD" + ".pkm");

            GLTools.loadEtc1Texture(inputStream, iPlaceholderTextureId);
        } else
        {
            GLTools.loadTextureFromBitmap(EngineGlobals.imageLoader.getPlaceHolderCard(), textureId, "COLLECTION_PLACEHOLDER_CARD", "", true);
        }
    }

    /*
        Adds the next card to the card group, using the placeholder texture for all faces
     */
    protected void compositeNextCard()
    {

        // Example with iCardCount 3: calls use indices 0, 1 and 2, and index 0 is marked first and
        // index 2 last.
        CardModel cardModel = getResult(iCurrentlyCompositing);

        BaseCardGroup.CardGroupParameters cardToAdd = new BaseCardGroup.CardGroupParameters();

        cardToAdd.iGroupName = iParameters.iCardGroup;
        cardToAdd.iCardName = cardModel.getName();
        cardToAdd.iScene = iName;
        cardToAdd.iIndex = iCurrentlyCompositing; // This is the order
        cardToAdd.iTotal = iCardCount;
        cardToAdd.iIsFirst = iCurrentlyCompositing == 0;
        cardToAdd.iIsLast = iCurrentlyCompositing == iCardCount - 1;
        cardToAdd.iBaseObjectName = iParameters.iBaseObject;

        // Use placeholder texture instead
        cardToAdd.iPlaceholderTextureId = iPlaceholderTextureId;
        cardToAdd.iFrontTextureId = iPlaceholderTextureId;
        cardToAdd.iBackStatsTextureId = iPlaceholderTextureId;
        cardToAdd.iBackTradesTextureId = iPlaceholderTextureId;
        cardToAdd.iBackHistoryTextureId = iPlaceholderTextureId;

        // Both ids are the collection card id. cardModelId is kept separately so initialiseCard()
        // can later load the model from Realm.
        cardToAdd.iId = cardModel.getCollectionCardId();
        cardToAdd.iCardId = cardModel.getCollectionCardId();
        cardToAdd.iLayoutName = iParameters.iLayout; // This is the parent layout for card

        cardToAdd.iShouldUseRenderer = true;
        cardToAdd.cardModelId = cardModel.getCardModelId();
        cardToAdd.iCardLevel = 1; // default level

        try
        {
            CardGroupManager.getInstance().addCardToGroup(getCardGroupName(), cardToAdd);
        } catch (final Exception e)
        {
            e.printStackTrace();
        }


        // Advances even when adding failed, so one bad card does not shift the order of the
        // others.
        iCurrentlyCompositing++;
    }

    /**
     * Adds all iCardCount cards and registers as the group's listener. It asks for z-ordering on
     * the next tick, then initialises the group's cards. One Realm instance serves the whole
     * initialise loop and is closed after it, because initialiseCard() reads through it. Only
     * CollectionCardObject entries are initialised.
     */
    protected void compositeCards()
    {
        for (int i = 0; i < iCardCount; i++)
        {
            compositeNextCard();
        }

        CardGroupManager.getInstance().setCardGroupListener(getCardGroupName(), this);

        doZorderOnGLThread();
        initCardGroup();

        Realm realm = LocalDBHelper.getRealmInstance();

        for (BaseDrawableObject object : getCardGroup().getiCards())
        {
            if (object instanceof CollectionCardObject)
            {
                initialiseCard((CollectionCardObject) object, realm);
            }
        }

        realm.close();

        initScrollbar();
    }

    /**
     * Skipped when the group could not be created.
     */
    protected void initCardGroup()
    {
        if (getCardGroup() != null)
        {
            getCardGroup().initCards();
        }
    }

    // Z ordering is done on the next tick, on the GL thread
    private void doZorderOnGLThread()
    {
        doZorderOnGLThread = true;
    }

    /**
     * The blur object's z-order is set before the base pass runs.
     */
    @Override
    protected void doZOrder()
    {
        setBlurZorder();

        super.doZOrder();
    }

    /**
     * Input-dependent events are handled only while input is allowed, and with no card group the
     * method returns before any other branch. A z-order request also returns early. In both early
     * returns the later branches and super.notifyEvent() are skipped.
     */
    @Override
    public void notifyEvent(Event event)
    {
        if (isAllowUserInput())
        {
            if (getCardGroup() == null)
            {
                return;
            }

            if (event.getEEvent() == Event.EEvent.ESceneDoZorder)
            {
                doZorderOnGLThread();
                return;
            } else if (event.getEEvent() == Event.EEvent.ESingleTapUpEvent)
            {
                // Coordinates arrive as strings in the event args and must parse as floats or this
                // throws.
                float x = Float.parseFloat((String) event.getArg("EVENT_ARG_X_1"));
                float y = Float.parseFloat((String) event.getArg("EVENT_ARG_Y_1"));

                SceneLayoutManager.IsInsideData isInsideData = new SceneLayoutManager.IsInsideData();
                SceneLayoutManager.getInstance().isInside(iParameters.iSceneName, x, y, isInsideData, true);

                sendEventToCardGroup(event);
            } else
            {
                sendEventToCardGroup(event);
            }
        }

        // The layer arrives as a string and is parsed to an int, so the int moveScrollbar overload
        // is chosen.
        if(event.getEEvent() == Event.EEvent.ELayerChangedEvent)
        {
            String cardGroupCloudWithZoomId = (String) event.getArg("EVENT_CARD_GROUP_CLOUD_WITH_ZOOM_LAYER_CHANGED");
            int layer = Integer.parseInt(cardGroupCloudWithZoomId );
            moveScrollbar(layer);
        }

        // When EVENT_COLLECTION_LAYOUT is false, the scrollbar is set up from the row count and
        // height args. Otherwise it is set up from the card group alone. Either way it goes back
        // to position 0, the layout button image changes, and z-ordering runs at once instead of
        // on the next tick.
        if(event.getEEvent() == Event.EEvent.ECollectionLayoutChangedEvent)
        {
            boolean usingGrid = Boolean.parseBoolean((String) event.getArg("EVENT_COLLECTION_LAYOUT"));
            int rows = Integer.parseInt((String) event.getArg("EVENT_COLLECTION_LAYOUT_ROWS"));
            float height = Float.parseFloat((String) event.getArg("EVENT_COLLECTION_LAYOUT_HEIGHT"));

            if (!usingGrid)
            {
                StandaloneScrollbar.setupScrollbarForGrid (rows, height, getCardGroup(), 1);
            } else
            {
                StandaloneScrollbar.setupScrollbar(getCardGroup(), 1);
            }

            StandaloneScrollbar.resetScrollbar(0, 1);
            changeCollectionLayoutButtonImage(usingGrid);
            doZOrder();
        }

        // A scroll amount, a float, moves the scrollbar relatively. A position, an int, resets it
        // to that index. The amount wins if both are present.
        if(event.getEEvent() == Event.EEvent.ECloudScrolledEvent)
        {
            if (event.getArg("EVENT_CLOUD_GROUP_SCROLLED_AMOUNT") != null)
            {
                float amount = Float.parseFloat((String) event.getArg("EVENT_CLOUD_GROUP_SCROLLED_AMOUNT"));

                moveScrollbar(amount);
            } else if (event.getArg("EVENT_CLOUD_GROUP_SCROLLED_AT_POSITION") != null)
            {
                String str = (String) event.getArg("EVENT_CLOUD_GROUP_SCROLLED_AT_POSITION");
                int position = Integer.parseInt(str);
                StandaloneScrollbar.resetScrollbar(position, 1);
            }
        }

        // Counted whether or not input is allowed. With iCardCount 5, the fifth event calls
        // allCardsAnimatedInScene(). Later events push the count past 5, so it never fires twice
        // before reset().
        if(event.getEEvent() == Event.EEvent.EBaseDrawableObjectFinishedZAnimation)
        {
            this.numOfCardsThatHaveFinishedAnimating += 1;

            if(this.numOfCardsThatHaveFinishedAnimating == iCardCount)
            {
                allCardsAnimatedInScene();
            }

        }

        super.notifyEvent(event);
    }

    /**
     * Called once all cards have finished animating into the scene. Allows user input
     * and, if configured, fires an event to switch the layout to grid view.
     */
    protected void allCardsAnimatedInScene()
    {
        setIsAllowUserInput(true);

        if (EngineConstants.SHOW_GRID_VIEW_FIRST)
        {
            Event.fireEvent(Event.EEvent.EChangeCollectionLayoutEvent);
        }

    }

    /**
     * Events reach the group only when it is a CardGroupCollection; otherwise they are dropped.
     */
    public void sendEventToCardGroup(Event event)
    {
        if (getCardGroup() != null)
        {
            if (getCardGroup() instanceof CardGroupCollection)
            {
                getCardGroup().notifyEvent(iName, event);
            }
        }
    }

    /**
     * Each card's scene object is removed from the render group first, because the loop reads the
     * group's list. The group then drops its cards and the image cache may be cleared. The group
     * is forgotten and unregistered, and the bottom bar view is removed on the UI thread.
     */
    protected void clearCards()
    {
        if (getCardGroup() != null)
        {
        /*
            Remove the card objects from the scene
         */
            ArrayList<BaseDrawableObject> list = getCardGroup().getiCards();
            for (BaseDrawableObject object : list)
            {
                SceneLayoutManager.getInstance().removeObjectFromScene(iName, object.getSceneObject().getName(), getRenderGroup());
            }

            getCardGroup().removeCardsFromScene();

            deleteGlTextures();

            // Cleared before unregistering so getCardGroup() does not keep returning the removed
            // group.
            collectionCardGroup = null;
            CardGroupManager.getInstance().removeCardGroup(getCardGroupName());

            if (collectionsBottomLayoutOpenGL != null)
            {
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        RelativeLayout layout = (RelativeLayout) ((VtApp) EngineGlobals.iRootActivity.getApplication()).getMainLayout();
                        layout.removeView(collectionsBottomLayoutOpenGL);
                    }
                });
            }
        }
    }


    @Override
    public void notifyFlipOutComplete(BaseDrawableObject object)
    {

    }

    @Override
    public void notifyFlipInComplete(BaseDrawableObject object)
    {

    }

    @Override
    public void notifyLoadFailure(String cacheKey, int errorId, String errorMessage)
    {
        VTLog.d(null, "Load failed " + errorMessage);
    }

    @Override
    public void notifySurfaceCreated()
    {

    }

    @Override
    public void notifyTextureGenerated(GLRenderer.TextureData texture)
    {

    }

    /**
     * Clears the shared image loader cache only when the subclass hook allows it.
     */
    private void deleteGlTextures()
    {
        if (clearImageCacheOnSceneExit())
        {
            EngineGlobals.imageLoader.clearCache();
        }
    }

    @Override
    public void notifyTextureIdsGenerated(String uuid, int[] textureIds, TemplateCompositor.CompositionData compositionData)
    {

    }

    @Override
    public void notifyScrollInComplete(BaseDrawableObject object)
    {
        VTLog.d(TAG, "notifyScrollInComplete");
    }

    @Override
    public void notifyScrollOutComplete(BaseDrawableObject object)
    {
        VTLog.d(TAG, "notifyScrollOUTComplete....");
    }

    @Override
    public void notifyFadeInComplete(BaseDrawableObject object)
    {

    }

    @Override
    public void notifyDrawComplete(BaseDrawableObject object)
    {

    }

    @Override
    public void notifyImagePreloadComplete(String cacheKey)
    {

    }

    /**
     * A tapped card goes to cardTapped(). A finished transition carrying EVENT_ARG_GOING_HOME
     * takes the scene out. Any other finished transition schedules z-ordering for the next tick.
     */
    @Override
    public void notifyCardGroupEvent(BaseCardGroup.CardGroupEvent cardGroupEvent)
    {
        if (cardGroupEvent.getEvent() == BaseCardGroup.CardGroupEvent.ECardGroupEvent.ECardTapped)
        {
            cardTapped(cardGroupEvent);
        } else if (cardGroupEvent.getEvent() == BaseCardGroup.CardGroupEvent.ECardGroupEvent.ECardTransitionFinished)
        {
            if (cardGroupEvent.getArgs() != null)
            {
                if (cardGroupEvent.getArgs().get("EVENT_ARG_GOING_HOME") != null)
                {
                    doOut();
                    return;
                }
            }

            doZorderOnGLThread();
        }
    }

    protected void cardTapped(BaseCardGroup.CardGroupEvent cardGroupEvent)
    {

    }


    protected void loadCardHistory()
    {

    }


    /**
     * Only requests the exit; tick() performs it.
     */
    protected void notifyExitScene()
    {
        exitScene = true;
    }

    protected void notifyClearSceneCards()
    {
        clearCards = true;
    }

    /**
     * Stops rendering and listening and clears the cards. It then goes to the splash scene when
     * signing out, or notifies scene listeners with this scene's event otherwise. Pending image
     * composition tasks are cancelled last.
     */
    protected void exitScene()
    {
        iReadyToRender = false;

        SceneLayoutManager.getInstance().removeListenerAll(iName, this);
        clearCards();

        if (signingOut)
        {
            onGoToSplashScene();
        }else
        {
            SceneManager.notifyListeners(getEvent());
        }

        ImageCompositionTasks.cancelImageCompositionTasks();
    }

    /**
     * Float overload: moves scrollbar 1 by a scroll amount.
     */
    private void moveScrollbar(float amount)
    {
        ((VtApp) EngineGlobals.iRootActivity.getApplication()).getStandaloneScrollbar(1).moveScrollbar(amount);
    }

    /**
     * Int overload: moves scrollbar 1 to a layer, passing true.
     */
    private void moveScrollbar(int layer)
    {
        ((VtApp) EngineGlobals.iRootActivity.getApplication()).getStandaloneScrollbar(1).moveScrollbar(layer, true);
    }

    /**
     * The scrollbar is fetched on the calling thread and reset on the UI thread.
     */
    private void resetScrollbar()
    {
        final StandaloneScrollbar scrollbar = ((VtApp) EngineGlobals.iRootActivity.getApplication()).getStandaloneScrollbar(1);

        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                scrollbar.resetScrollbarPosition();
            }
        });
    }

    /**
     * Loads the card model by the id stored in the card's layout parameters by
     * compositeNextCard(), along with the user's duplicate copies. Both are passed to the card
     * before it is marked ready. The given Realm must still be open.
     */
    protected void initialiseCard(CollectionCardObject card, Realm realm)
    {
        CardModel cardModel = new CardModel(LDBCardModel.getCardModelUsingId(card.getLayoutParameters().cardModelId, realm), realm);

        ArrayList<Card> cards = Card.getCardsFromRealmResult(card.getDuplicateCards(realm), realm);

        card.setCardModelData(cardModel, cards);
        card.setReady();
    }

    /**
     * The scene must contain an object named background_blur or this throws. Its z-order comes
     * from blurObjectZOrder, 2 by default.
     */
    protected void setBlurZorder()
    {
        SceneLayoutManager.getInstance().getSceneObject(iName, "background_blur").setZOrder(blurObjectZOrder);
    }

    /**
     * Scrollbar 1 is bound to the card group and shown on the UI thread.
     */
    protected void initScrollbar()
    {
        // To be overridden in sub class if necessary
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                StandaloneScrollbar.setupScrollbar(getCardGroup(), 1);
                ((VtApp) EngineGlobals.iRootActivity.getApplication()).showScrollbar(1);
            }
        });
    }

    protected void loadUserCards()
    {
        // To be overriden in sub class if necessary
    }


    @Override
    public void notifyScrollToSecondaryComplete(BaseDrawableObject object)
    {

    }

    @Override
    public void notifyScrollToPrimaryComplete(BaseDrawableObject object)
    {

    }

    @Override
    public void notifyZoomComplete(BaseDrawableObject layerData, EngineEnums.EZoomDirection direction)
    {

    }

    @Override
    public void cleanUp()
    {

    }


    /**
     * Shared by loadSceneCardGroup(), compositeNextCard(), getCardGroup() and clearCards(), so an
     * override changes all of them together.
     */
    protected String getCardGroupName()
    {
        return "collection_cards";
    }

    protected String getCardLayoutName()
    {
        return "collection_card";
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The bottom bar is hidden before the base handling.
     */
    @Override
    public void onHomeButtonPressed()
    {
        if (collectionsBottomLayoutOpenGL != null)
        {
            collectionsBottomLayoutOpenGL.hide();
        }
        super.onHomeButtonPressed();
    }

    /**
     * Creates the bar hidden, adds it to the main layout and sets this scene as its click
     * listener, all on the UI thread. Each call replaces the field with a new view.
     */
    private void initialiseBottomLayout()
    {
        final FlippableCardScene scene = this;
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                collectionsBottomLayoutOpenGL = new CollectionsBottomLayoutOpenGL(EngineGlobals.iApplicationContext);

                // Hide the bottom layout until it is required

                collectionsBottomLayoutOpenGL.hide();

                RelativeLayout layout = (RelativeLayout) ((VtApp) EngineGlobals.iRootActivity.getApplication()).getMainLayout();
                layout.addView(collectionsBottomLayoutOpenGL);

                collectionsBottomLayoutOpenGL.setOnButtonsClickListener(scene);
            }
        });
    }

    private void removeBottomLayout()
    {
        // remove layout
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                RelativeLayout layout = (RelativeLayout) ((VtApp) EngineGlobals.iRootActivity.getApplication()).getMainLayout();
                layout.removeView(collectionsBottomLayoutOpenGL);
            }
        });
    }

    /**
     * When called on the UI thread, runOnUiThread runs the creation at once. From any other thread
     * it is only posted, so the returned value may still be null. A view made here is not added to
     * any layout.
     */
    public CollectionsBottomLayoutOpenGL getCollectionsBottomLayoutOpenGL()
    {
        if (collectionsBottomLayoutOpenGL == null)
        {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    collectionsBottomLayoutOpenGL = new CollectionsBottomLayoutOpenGL(EngineGlobals.iApplicationContext);
                }
            });
        }

        return collectionsBottomLayoutOpenGL;
    }

    /**
     * Returns null, after logging, when there is no group or no active card. Otherwise the active
     * object is cast to CollectionCardObject.
     */
    protected CollectionCardObject getActiveObject()
    {
        CardGroupCloud cloud = getCardGroup();
        if (cloud == null)
        {
            VTLog.d(TAG, "Card group null");
            return null;
        }

        CollectionCardObject object = (CollectionCardObject) cloud.getActiveObject();

        if (object == null)
        {
            VTLog.d(TAG, "Active object null");
        }

        return object;
    }

    /**
     * Looked up by name once and cached until clearCards() resets the cache. It stays null while
     * the manager has no such group.
     */
    public CardGroupCloud getCardGroup()
    {
        if (collectionCardGroup == null)
        {
            collectionCardGroup = (CardGroupCloud) CardGroupManager.getInstance().getCardGroup(getCardGroupName());
            VTLog.d(TAG, "Getting card group name: " + getCardGroupName());
        }

        return collectionCardGroup;
    }

    /**
     * Runs from tick(). It unregisters listeners, clears the cards and cancels composition and
     * card-back tasks. It then empties the image cache without consulting the hook, and rebuilds
     * the group. Finally it reloads the user's cards, reruns data loading and entry, and rebuilds
     * the bottom bar. The animation counter is not reset here.
     */
    protected void refreshSceneDataOnGlThread()
    {
        super.refreshSceneData();

        refreshSceneData = false;

        SceneLayoutManager.getInstance().removeListenerAll(iName, this);

        clearCards();

        ImageCompositionTasks.cancelImageCompositionTasks();
        ImageCompositionTasks.cancelCardBacksTasks();
        EngineGlobals.imageLoader.clearCache();
        loadSceneCardGroup();

        loadUserCards();


        loadSuccess();


        initialiseBottomLayout();
    }

    /**
     * Only sets the flag; the work happens on the next tick().
     */
    @Override
    public void refreshSceneData()
    {
        refreshSceneData = true;
    }

    public CardBackButtons getCardBackButtons()
    {
        return cardBackButtons;
    }

    /* Used to initialise any data in subclass such as cardBackButtons */
    protected void doSceneSpecificIn()
    {
    }

}
