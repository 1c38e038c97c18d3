package com.belvaria.vtwhitelabel.scenes;

import android.content.Intent;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.cardgroups.BaseCardGroup;
import com.belvaria.vtappengine.cardgroups.CardGroupCloud;
import com.belvaria.vtappengine.cardgroups.CardGroupManager;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.imageloading.ImageCompositionTasks;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.BaseObject;
import com.belvaria.vtappengine.objects.TradingCardDrawableObject;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtwhitelabel.Constants;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.CollectionActivity;
import com.belvaria.vtwhitelabel.activities.CollectionBookmarksActivity;
import com.belvaria.vtwhitelabel.model.Collection;
import com.belvaria.vtwhitelabel.model.Model;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;

import java.util.ArrayList;

/**
 * The album: one album card per collection, bookmarks first, in the scene's album card group.
 * Selecting a card opens that collection in CollectionActivity (the bookmarks in
 * CollectionBookmarksActivity) over this scene, which stays the current scene meanwhile. Leaving
 * (home, back, sign-out) fades the cards out; the stored event, or the splash scene when signing
 * out, follows once the last card has faded.
 */
public class AlbumScene extends WhiteLabelScene implements BaseCardGroup.CardGroupListener {

    public static final String TAG = AlbumScene.class.getSimpleName();

    /**
     * Name of both the card group and the render group that hold the album cards.
     */
    private static final String ALBUM_CARDS = "album_cards";

    /**
     * Template the album card faces are composited from.
     */
    private static final String ALBUM_CARD_TEMPLATE = "album_card";

    private int placeholderTextureId;
    private int cardCount;
    private int cardsAnimatedIn;
    private int cardsFadedOut;
    private boolean fadingOut;
    private boolean doZOrderOnGLThread;

    public AlbumScene() {
        super(Constants.SCENE_ALBUM);

        placeholderTextureId = GLTools.getTextureIds(1)[0];
        GLTools.loadTextureFromBitmap(EngineGlobals.imageLoader.getPlaceHolderCard(), placeholderTextureId, Constants.ALBUM_PLACEHOLDER_CARD_CACHE_KEY, "", true);
    }

    @Override
    public void reset() {
        super.reset();
        // Input stays off until every card has animated in.
        setIsAllowUserInput(false);
        cardsAnimatedIn = 0;
        cardsFadedOut = 0;
        fadingOut = false;

        loadAlbumCards();
        SceneLayoutManager.getInstance().addListenerAll(iName, this);
        doIn();
    }

    /**
     * Adds one card per collection to a new album card group. A card's id is its collection id.
     */
    private void loadAlbumCards() {
        ArrayList<Collection> collections = LDBCollection.cloneAllCollections(true);
        cardCount = collections.size();
        try {
            CardGroupManager.getInstance().createCardGroup(ALBUM_CARDS, iName, Constants.ALBUM_CARD_LAYOUT);
            for (int i = 0; i < cardCount; i++) {
                Collection collection = collections.get(i);
                BaseCardGroup.CardGroupParameters card = new BaseCardGroup.CardGroupParameters();
                card.iGroupName = ALBUM_CARDS;
                card.iCardName = collection.getName();
                card.iScene = iName;
                card.iIndex = i;
                card.iTotal = cardCount;
                card.iIsFirst = i == 0;
                card.iIsLast = i == cardCount - 1;
                card.iBaseObjectName = Constants.ALBUM_CARD_OBJECT;
                card.iLayoutName = Constants.ALBUM_CARD_LAYOUT;
                card.iId = collection.getId();
                card.iCollectionId = collection.getId();
                card.iPlaceholderTextureId = placeholderTextureId;
                card.iFrontTextureId = GLTools.getTextureIds(1)[0];
                card.iTemplateLevel = TemplateManager.getInstance().getLevel(ALBUM_CARD_TEMPLATE, 1);
                card.iShouldUseRenderer = true;
                CardGroupManager.getInstance().addCardToGroup(ALBUM_CARDS, card);
            }
        } catch (Exception e) {
            VTLog.d(TAG, "Album cards not loaded: " + e);
        }

        CardGroupManager.getInstance().setCardGroupListener(ALBUM_CARDS, this);
        if (getCardGroup() != null) {
            getCardGroup().initCards();
        }
        doZOrderOnGLThread = true;
    }

    private CardGroupCloud getCardGroup() {
        return (CardGroupCloud) CardGroupManager.getInstance().getCardGroup(ALBUM_CARDS);
    }

    private void doIn() {
        SceneLayoutManager.getInstance().setFadeDirectionGroup(iName, ALBUM_CARDS, EngineEnums.EFadeDirection.EIn);
        if (cardCount == 0) {
            setIsAllowUserInput(true);
        }
    }

    /**
     * Fades the cards out once; a second call (sign-out during a fade) changes nothing.
     */
    @Override
    protected void doOut() {
        if (fadingOut) {
            return;
        }
        fadingOut = true;
        super.doOut();
        setIsAllowUserInput(false);
        if (cardCount == 0) {
            exitScene();
        } else {
            SceneLayoutManager.getInstance().setFadeDirectionGroup(iName, ALBUM_CARDS, EngineEnums.EFadeDirection.EOut);
        }
    }

    @Override
    public void notifyFadeOutComplete(BaseDrawableObject object) {
        if (object.getName().startsWith(Constants.ALBUM_CARD_OBJECT) && ++cardsFadedOut == cardCount) {
            exitScene();
        }
    }

    /**
     * Removes the cards and their group, then fires the stored event, or goes to the splash scene
     * when signing out.
     */
    private void exitScene() {
        SceneLayoutManager.getInstance().removeListenerAll(iName, this);
        CardGroupCloud group = getCardGroup();
        if (group != null) {
            for (BaseDrawableObject card : group.getiCards()) {
                SceneLayoutManager.getInstance().removeObjectFromScene(iName, card.getSceneObject().getName(), ALBUM_CARDS);
            }
            group.removeCardsFromScene();
            CardGroupManager.getInstance().removeCardGroup(ALBUM_CARDS);
        }
        ImageCompositionTasks.cancelImageCompositionTasks();

        if (signingOut) {
            onGoToSplashScene();
        } else {
            SceneManager.notifyListeners(getEvent());
        }
    }

    @Override
    public void render() {
        SceneLayoutManager.getInstance().renderGroup(iName, ALBUM_CARDS);
    }

    @Override
    public void tick() {
        super.tick();
        SceneLayoutManager.getInstance().tickGroup(iName, ALBUM_CARDS);
        CardGroupCloud group = getCardGroup();
        if (group != null) {
            group.tick();
        }
        // Z-ordering runs here, on the GL thread, once per tick however many requests arrived.
        if (doZOrderOnGLThread) {
            doZOrderOnGLThread = false;
            doZOrder();
        }
    }

    /**
     * While input is allowed, events go on to the card group (scrolling, touch end, the tutorial's
     * go-to-collection). Input opens once every card has finished its z animation.
     */
    @Override
    public void notifyEvent(Event event) {
        if (isAllowUserInput() && getCardGroup() != null) {
            if (event.getEEvent() == Event.EEvent.ESceneDoZorder) {
                doZOrderOnGLThread = true;
            } else {
                getCardGroup().notifyEvent(iName, event);
            }
        }

        if (event.getEEvent() == Event.EEvent.EBaseDrawableObjectFinishedZAnimation && ++cardsAnimatedIn == cardCount) {
            setIsAllowUserInput(true);
        }

        super.notifyEvent(event);
    }

    @Override
    public void objectTouched(BaseObject object) {
        super.objectTouched(object);
        if (isAllowUserInput() && getCardGroup() != null) {
            if (object instanceof TradingCardDrawableObject) {
                getCardGroup().cardTouched(object);
            } else {
                getCardGroup().otherObjectTouched(object);
            }
        }
    }

    /**
     * A selected album card reports its collection id, which is opened.
     */
    @Override
    public void notifyCardGroupEvent(BaseCardGroup.CardGroupEvent cardGroupEvent) {
        if (cardGroupEvent.getEvent() == BaseCardGroup.CardGroupEvent.ECardGroupEvent.ECardTapped) {
            openCollection(Integer.parseInt(cardGroupEvent.getArgs().get(BaseCardGroup.CardGroupEvent.ID)));
        }
    }

    private void openCollection(int collectionId) {
        Model.iCurrentCollectionId = collectionId;
        VTSoundPlayer.playSound(SoundIdsHolder.SOUND_COLLECTION_PRESSED);
        final Class<?> activity = (collectionId == Collection.BOOKMARKS_COLLECTION_ID) ? CollectionBookmarksActivity.class : CollectionActivity.class;
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EngineGlobals.iRootActivity.startActivity(new Intent(EngineGlobals.iRootActivity, activity));
                EngineGlobals.iRootActivity.overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected String getRenderGroup() {
        return ALBUM_CARDS;
    }

    @Override
    protected boolean showAlbumProgressionButton() {
        return true;
    }

    @Override
    public int getSceneTitleResourceId() {
        return R.string.album_title;
    }
}
