/*
 * Drives one card in the collection view. It composes the card's front and three back faces
 * (stats, trades, history) into GL textures through the template compositor, tracks which back is
 * selected, and shows placeholder textures until each composition comes back. Each composition
 * request carries a UUID, and the compositor callback matches it against the stored front and back
 * UUIDs to decide which texture slot to fill. Zooming in starts the back builds: trades and
 * history are composed at once, while stats first waits for an HTTP response that sets a flag
 * checked on each draw(). Zooming out deletes the back textures and resets their slots to the
 * placeholder, so the next zoom-in composes them again.
 */
package com.belvaria.vtwhitelabel.objects;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONObject;
import com.belvaria.vtappengine.EngineConstants;
import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.ExtraTexture;
import com.belvaria.vtappengine.objects.TradingCardDrawableObject;
import com.belvaria.vtappengine.objects.TradingCardHelper;
import com.belvaria.vtappengine.opengl.GLRenderer;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.template.TemplateCompositor;
import com.belvaria.vtappengine.template.TemplateCompositorParameters;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.Globals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.customUI.collection_open_gl.CardBackHistoryUIOpenGL;
import com.belvaria.vtwhitelabel.customUI.collection_open_gl.CardBackStatsUIOpenGL;
import com.belvaria.vtwhitelabel.customUI.collection_open_gl.CardBackTradingUIOpenGL;
import com.belvaria.vtwhitelabel.helpers.BitmapHelper;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.TextureLoadingHelper;
import com.belvaria.vtwhitelabel.http.GetCardModelStats;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPlayerStats;
import com.belvaria.vtwhitelabel.scenes.CollectionScene;
import com.belvaria.vtwhitelabel.scenes.FlippableCardScene;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;

/**
 * Extends the engine's trading card object and listens both to the renderer, for generated texture
 * ids, and to the template compositor, for finished or failed compositions.
 */
public class CollectionCardObject extends TradingCardDrawableObject implements GLRenderer.GLRendererListener, TemplateCompositor.TemplateCompositorListener
{

    /**
     * Null until calculateZoomedCardCoordinates runs; it holds pixel margins of the card's
     * on-screen bounds.
     */
    public ZoomedCardPositions zoomedCardPositions;

    /**
     * Values passed to changeBackTexture and kept in currentBackSelection to pick which back face
     * is displayed.
     */
    public static final int TAG_BACK_STATS = 0;
    public static final int TAG_BACK_TRADES = 1;
    public static final int TAG_BACK_HISTORY = 2;

    /**
     * Values for currentCardState. tick() acts only on the stats state, where it switches to the
     * stats back once that texture is ready.
     */
    private static final int CARD_STATE_FLIPPED_TO_FRONT = 0;
    private static final int CARD_STATE_FLIPPED_TO_BACK_STATS = 1;
    private static final int CARD_STATE_FLIPPED_TO_BACK_TRADES = 2;
    private static final int CARD_STATE_FLIPPED_TO_BACK_HISTORY = 3;

    public static final int TYPE_CARD_FRONT_DEFAULT = 0;
    public static final int TYPE_CARD_FRONT_ROOKIE = 1;
    public static final String TAG = CollectionCardObject.class.getSimpleName();

    /**
     * Replaced inside the stats HTTP success handler by a model reloaded from Realm, so later back
     * compositions read the refreshed stats.
     */
    protected CardModel cardModel;
    /**
     * UUIDs of the latest composition requests. A completion whose UUID matches none of these four
     * is ignored by the notify handler.
     */
    protected String frontTextureUUID;
    private String backTextureHistoryUUID;
    private String backTextureTradeUUID;
    private String backTextureStatsUUID;


    /**
     * Composed back texture ids, or the placeholder id while a composition is pending.
     * changeBackTexture treats a face as ready only when its id is neither 0 nor the placeholder.
     */
    protected int backStatsTextureId = 0;
    private int backTradesTextureId = 0;
    private int backHistoryTextureId = 0;
    /**
     * Holds one of the TAG_BACK_* values; starts on stats.
     */
    protected int currentBackSelection = 0;

    /**
     * Set when the trades back is displayed with its composed texture. Together with
     * cardFrontLoaded it decides whether the trades front image is drawn.
     */
    private boolean cardBackTradesTextureLoaded = false;

    private boolean cardFrontLoaded = false;
    /**
     * Set by changeFrontTextureToIndex and acted on in the next draw(), which does the GL work for
     * the switch.
     */
    protected boolean changeFrontTexture = false;
    private int tradesCardFrontImageTextureId = 0;
    /**
     * Request flag for loadTradesCardFrontImage. It is set when a front is composed or the card
     * zooms in, and draw() runs the load once the card is zoomed in.
     */
    private boolean loadTradesCardImageTexture = false;

    public CardBackStatsUIOpenGL statsCardBackNativeUI;
    public CardBackTradingUIOpenGL tradesCardBackNativeUI;
    public CardBackHistoryUIOpenGL historyCardBackNativeUI;

    /**
     * Front texture id restored by resetCard; it is updated whenever a composed front arrives.
     */
    private int originalFrontTextureId;

    private boolean ready = false;
    private int currentlySelectedCardIndex = 0;
    /**
     * Set through reloadTexture() and consumed in tick(), which then uploads the ETC1 front.
     */
    private boolean reloadFrontTexture = false;
    private int modelId;

    private int collectionCardId;
    private TextureLoadingHelper textureLoadingHelper = new TextureLoadingHelper();
    /**
     * Set in the finally block of the stats HTTP success handler, so a JSON error still triggers a
     * composition. buildStatsCardBack clears it and composes the stats back during draw().
     */
    boolean  loadCardBackStatsInGLThread = false;
    /**
     * The user's cards of this model. Null or empty means the model is not owned, and
     * currentDisplayedCardIndex indexes into this list.
     */
    private ArrayList<Card> duplicates;
    private int currentDisplayedCardIndex;
    private int currentlyDisplayedCardId;
    private FlippableCardScene flippableCardScene;
    /**
     * Parameters of the last front composition. changeCardFrontTexture compares their template
     * level with the new card's level to decide whether to rebuild.
     */
    private TemplateCompositorParameters cardModelCompositorParameters;
    private int currentCardState;
    private long timeWhenStartedComposing;
    /**
     * Lock state of the displayed card; the lock overlay is only drawn from it when the extra
     * textures are first created.
     */
    private boolean locked = false;

    /**
     * Reserves five GL texture names up front: the front, the three backs, and the small front
     * image drawn on the trades back. The card stays hidden until setReady. The current scene is
     * cast to FlippableCardScene, so construction needs that scene type to be active.
     */
    public CollectionCardObject(final BaseLayoutParameters pParams)
    {
        super("collection_card" + String.valueOf(pParams.iIndex), pParams);
        setVisible(false);
        modelId = iParameters.cardModelId;
        flippableCardScene = ((FlippableCardScene) SceneManager.getCurrentScene());
        currentCardState = CARD_STATE_FLIPPED_TO_FRONT;
        int[] ids = GLTools.getTextureIds(5);
        iParameters.iFrontTextureId  = ids[0];
        iParameters.iBackStatsTextureId   = ids[1];
        iParameters.iBackTradesTextureId  = ids[2];
        iParameters.iBackHistoryTextureId  = ids[3];
        tradesCardFrontImageTextureId = ids[4];
    }

    /**
     * Queries the user's cards of this model from the given Realm; the caller owns that Realm
     * instance and closes it.
     */
    public RealmResults<LDBCard> getDuplicateCards(Realm realm)
    {
        return LDBCard.getUserCardsFromModelId(modelId, realm);
    }


    /**
     * Must run before setReady, because getTextureId reads both cardModel and duplicates. It
     * resets the shown card to the first duplicate.
     */
    public void setCardModelData(final CardModel pModel, final ArrayList<Card> pDuplicates)
    {
        cardModel    = pModel;
        duplicates   = pDuplicates;
        setCurrentDisplayedCardIndex(0);
    }

    /**
     * getTextureId does nothing until this flag is set, so this call is what starts the front
     * composition.
     */
    public void setReady()
    {
        ready = true;
        setVisible(true);
        getTextureId();
    }

    /**
     * Picks the front source by ownership. Owners get a full composed front at the current
     * duplicate's level plus the lock and trades extra textures; non-owners get a thumbnail. Both
     * paths then cover every face with placeholders while the asynchronous compositions are
     * pending.
     */
    @Override
    protected void getTextureId()
    {
        if(ready)
        {
            collectionCardId = cardModel.getCollectionCardId();

            setCardOwned();
            if(isCardOwned())
            {
                buildCardFront();
                Card currentCard =  getCurrentlyDisplayedCard();
                // A card owned by the user means duplicates is non-empty, so currentCard is
                // non-null here.
                locked  = currentCard.isLocked();
                initExtraTexture();
            }
            else
            {
                setThumbnailImage();
            }
            // Runs after the compositions have been queued. The compositor callback later replaces
            // the front id through cardFrontTextureComposed.
            setPlaceHolderTexture();
            originalFrontTextureId = iFrontTextureId;
            TemplateCompositorParameters templateCompositorParameters = new TemplateCompositorParameters();
            templateCompositorParameters.iTemplateLevel = iParameters.iTemplateLevel;
            templateCompositorParameters.iListener = this;
            templateCompositorParameters.iUuid     = UUID.randomUUID().toString();
            setiAlpha(0.0f);
            // Half sizes are the pivot that transform() uses to rotate the card about its centre;
            // they stay zero until this runs.
            halfWidth  = iWidth / 2.0f;
            halfHeight = iHeight / 2.0f;

        }
    }


    /**
     * Ownership comes only from duplicates: null or an empty list means not owned, and one or more
     * cards means owned.
     */
    public void setCardOwned()
    {
        if(duplicates == null)
        {
            super.setCardOwned(false);
        }
        else if(duplicates.size() == 0)
        {
            super.setCardOwned(false);
        }
        else
        {
            super.setCardOwned(true);
        }
    }

    /**
     * Routes a finished composition by UUID. A matching back id is always stored, but it becomes
     * the displayed back only when that back is the current selection; otherwise changeBackTexture
     * uses the stored id when the user selects it. Every call ends by updating the progress
     * spinner.
     */
    @Override
    public void notifyCardFrontCompositedFromTemplateLevel(String uuid, int glTextureId)
    {
        if(uuid.equals(frontTextureUUID))
        {
            cardFrontTextureComposed(glTextureId);
        }
        else if(uuid.equals(backTextureTradeUUID))
        {
            backTradesTextureId = glTextureId;
            if (currentBackSelection==CollectionCardObject.TAG_BACK_TRADES)
            {
                iBackTextureId = glTextureId;
                tradesCardBackNativeUI.setVisible(true);
                cardBackTradesTextureLoaded = true;
                setCardLevelTextViewVisibility(View.VISIBLE);

            }
        }
        else if(uuid.equals(backTextureHistoryUUID))
        {
            backHistoryTextureId = glTextureId;
            if (currentBackSelection==CollectionCardObject.TAG_BACK_HISTORY)
            {
                iBackTextureId = glTextureId;
                if (historyCardBackNativeUI != null)
                {
                    historyCardBackNativeUI.setVisible(true);
                }
                setCardLevelTextViewVisibility(View.VISIBLE);
            }
        }
        else if(uuid.equals(backTextureStatsUUID))
        {
            backStatsTextureId = glTextureId;
            if (currentBackSelection==CollectionCardObject.TAG_BACK_STATS)
            {
                iBackTextureId = glTextureId;
                setCardLevelTextViewVisibility(View.VISIBLE);
                showCardBackStatsNativeUI(true);
            }
        }
        showSpinnerIfBackTextureLoading();
    }

    /**
     * Only logs; the affected face keeps its placeholder id and no spinner update happens.
     */
    @Override
    public void notifyCardCompositionFailed(String templateObjectId)
    {
        VTLog.d(TAG, "Failed compositing " + templateObjectId);
    }



    /**
     * Makes the composed front current and the restore point for resetCard, then reports the
     * elapsed composition time. If the card is already zoomed in and high-res loading is enabled,
     * it requests the high-res reload. It also arms the trades front-image load that draw() runs.
     */
    protected void cardFrontTextureComposed(int textureId)
    {
        iFrontTextureId = textureId;
        originalFrontTextureId = iFrontTextureId;
        cardFrontLoaded = true;
        Event.fireCardComposedEvent(System.currentTimeMillis() - timeWhenStartedComposing);
        if (iZoomDirection == EngineEnums.EZoomDirection.EIn
                && EngineConstants.LOAD_HIGHER_RES_TEXTURES_WHEN_CARDS_ZOOM_IN)
        {
            reloadFrontTextureInDifferentResolution(true);
        }
        loadTradesCardImageTexture = true;
    }

    @Override
    public void notifyTextureIdsGenerated(String uuid, int[] ids, TemplateCompositor.CompositionData compositionData)
    {
    }

    /**
     * Renderer callback. It switches the displayed front only when the generated id is this card's
     * front slot or its placeholder; any other id is ignored.
     */
    @Override
    public void notifyTextureGenerated(GLRenderer.TextureData pTextureData)
    {
        if (pTextureData.iTextureId == iParameters.iFrontTextureId)
        {
            iFrontTextureId = iParameters.iFrontTextureId;
        }
        else if (pTextureData.iTextureId == iParameters.iPlaceholderTextureId)
        {
            iFrontTextureId = iParameters.iPlaceholderTextureId;
        }
    }

    @Override
    public void notifyNativeBackFacesCompositedFromTemplateLevel(String uuid)
    {
    }

    @Override
    public void notifySurfaceCreated()
    {
    }

    /**
     * Points the displayed front, the displayed back and all three stored back ids at the
     * placeholder texture.
     */
    private void setPlaceHolderTexture()
    {
        iFrontTextureId = iParameters.iPlaceholderTextureId;
        iBackTextureId = iParameters.iPlaceholderTextureId;
        backStatsTextureId = iParameters.iPlaceholderTextureId;
        backTradesTextureId = iParameters.iPlaceholderTextureId;
        backHistoryTextureId = iParameters.iPlaceholderTextureId;
    }

    /**
     * Creates the two extra textures once. Index 0 is the lock overlay, drawn when the card is
     * locked, and index 1 is the front image on the trades back, hidden until loaded. On later
     * calls it only hides the lock overlay.
     */
    private void initExtraTexture()
    {
        if (extraTextures != null)
        {
            setLockTextureState(false);
        }
        else
         {
            extraTextures = new ExtraTexture[2];
            extraTextures[0] = new CardLockTexture(0, getLayoutParameters().iAspect, CollectionScene.LOCK_TEXTURE_HANDLE);
            extraTextures[1] = new CardBackTradesExtraTexture(1, getLayoutParameters().iAspect, tradesCardFrontImageTextureId);

            extraTextures[0].setDraw(locked);
            extraTextures[1].setDraw(false);
        }
    }


    /**
     * Called from draw() while changeFrontTexture is set. It records the new card id and lock
     * state. The flag is cleared only when the new card's level differs from the composed level;
     * for example, level 3 against a composed ordinal of 1 shows the placeholder and rebuilds the
     * front.
     */
    private void changeCardFrontTexture()
    {
        Card currentCard = duplicates.get(currentDisplayedCardIndex);
        currentlyDisplayedCardId = currentCard.getId();
        int cardLevel = currentCard.getCurrentLevel();
        setCardLock();
        if(cardLevel != cardModelCompositorParameters.iTemplateLevel.getOrdinal())
        {
            cardFrontLoaded = false;
            changeFrontTexture = false;
            iFrontTextureId = iParameters.iPlaceholderTextureId;
            buildCardFront();
        }
    }


    /**
     * An id of -1 is taken as "no texture" and skipped. GLES calls need the GL context, so this
     * must run on the GL thread.
     */
    private void deleteTexture(int id)
    {

        if (id != -1)
        {
            GLES20.glDeleteTextures(1, new int[]{id}, 0);
        }
    }

    /**
     * Always hides the lock overlay, then refreshes locked from the shown card; with no card the
     * model counts as unlocked. The overlay is not shown again here.
     */
    public void setCardLock()
    {
        setLockTextureState(false);
        Card currentCard = getCurrentlyDisplayedCard();

        if(currentCard == null)
        {
            locked = false;
        }
        else
        {
            locked  = currentCard.isLocked();
            if(locked)
            {
            }
        }
    }

    /**
     * Does nothing until initExtraTexture has created the array; index 0 is the lock overlay.
     */
    private void setLockTextureState(boolean visible)
    {
        if(extraTextures != null && extraTextures.length > 0)
        {
            extraTextures[0].setDraw(visible);
        }
    }


    public int getModelId()
    {
        return modelId;
    }

    public int getCollectionCardId()
    {
        return collectionCardId;
    }

    /**
     * Converts the card's GL bounds to screen pixels. As read here, the helper's array is left,
     * top, right, bottom, and the constructor takes left, bottom, top, right.
     */
    public void calculateZoomedCardCoordinates()
    {
        int[] coordinates = GLESHelper.convertGLWorldCoordinatesToScreenCoordsForOldGL(this);
        zoomedCardPositions = new ZoomedCardPositions(coordinates[0], coordinates[3], coordinates[1], coordinates[2]);
    }

    /**
     * Returns null for a non-owned model, because duplicates is then null or empty.
     */
    protected Card getCurrentDisplayedCard()
    {
        Card card = null;
        if(duplicates != null && duplicates.size() > 0)
        {
            card = duplicates.get(currentDisplayedCardIndex);
        }
        return card;
    }

    /**
     * Falls back to level 1 when there is no card, which is the level non-owned thumbnails are
     * built at.
     */
    protected int getCurrentDisplayedCardLevel()
    {
        Card card = getCurrentDisplayedCard();
        int level = 1;
        if(card != null)
        {
            level = card.getCurrentLevel();
        }
        return level;
    }

    /**
     * Frees the previous front texture and allocates a new id for the composition to write into.
     * The trades back id is passed as the back target. The request's UUID becomes
     * frontTextureUUID, so only this request's completion is accepted as the front.
     */
    protected void buildCardFront()
    {
        GLTools.deleteTexture(iParameters.iFrontTextureId);
        int texture = GLTools.getTextureIds(1)[0];
        iParameters.iFrontTextureId = texture;
        TemplateCompositorParameters templateCompositorParameters = null;

        templateCompositorParameters = Globals.cardFrontParameterGenerator.getParametersForCardModel(cardModel, getCurrentDisplayedCardLevel());
        templateCompositorParameters.iListener = this;
        templateCompositorParameters.iFrontTid  = iParameters.iFrontTextureId;
        frontTextureUUID = templateCompositorParameters.iUuid;
        templateCompositorParameters.iBackTid  = iParameters.iBackTradesTextureId;
        templateCompositorParameters.setGlObjectName(getiName());
        createCompositionRunnable(templateCompositorParameters);
        cardModelCompositorParameters = templateCompositorParameters;
        timeWhenStartedComposing = System.currentTimeMillis();
    }

    /**
     * Owned cards are queued with 1 and others with 2 as the compositor's second argument.
     */
    protected void createCompositionRunnable(TemplateCompositorParameters parameter)
    {
        TemplateCompositor.compositeFromTemplateLevelAsync(parameter, isCardOwned() ? 1 : 2);
    }

    /**
     * Starts the stats HTTP request, then composes the trades and history backs straight away. The
     * stats back is not composed here. On success the cached stats back image is evicted, the
     * stats JSON is stored and cardModel is reloaded; draw() then composes the stats back. On HTTP
     * failure only a log line is written, so the stats back keeps its placeholder until the next
     * zoom-in.
     */
    public void buildCardBacks()
    {
        GetCardModelStats.getInstance(new VtHttp.VtHttpListener()
        {
            @Override
            public void notifySuccess(String url, String response)
            {
                VTLog.d("printStatsSuccess", "GetCardModelStats " + response);
                try
                {
                    EngineGlobals.imageLoader.removeFromMemory(TradingCardHelper.getCardBackImageCacheKey(cardModel.getCardModelId(), cardModel.getCardBackStatsTemplateName()));

                    LDBPlayerStats.parseAndStoreToLDB(new JSONObject(response));

                    Realm realm = LocalDBHelper.getRealmInstance();
                    // The CardModel is built from the Realm object before the Realm is closed on
                    // the next line.
                    cardModel = new CardModel(LDBCardModel.getCardModelUsingId(cardModel.getCardModelId(), realm), realm);

                    realm.close();

                }
                catch (JSONException e)
                {
                    VTLog.d("printStatsException", "jsonException  " + e.getMessage());
                }
                finally
                {
                    // The finally block runs whether or not parsing threw, so the stats back is
                    // composed from whatever cardModel holds at that point.
                    loadCardBackStatsInGLThread = true;
                }
            }

            @Override
            public void notifyFailure(String url, int responseCode, String message, InputStreamReader inputData)
            {
                VTLog.d("printStatsFAil",message);
            }
        }, getCardModel()).start();

        buildTradesCardBack();
        buildHistoryCardBack();
    }

    /**
     * The front and back targets are both the reserved trades id; the template depends on the
     * displayed card's level.
     */
    private void buildTradesCardBack()
    {

        TemplateCompositorParameters templateCompositorParameters = Globals.cardBackTradesParameterGenerator.getParametersForCardModel(cardModel, getCurrentDisplayedCardLevel());
        templateCompositorParameters.iListener = this;
        templateCompositorParameters.iBackTid = iParameters.iBackTradesTextureId;
        templateCompositorParameters.iFrontTid = iParameters.iBackTradesTextureId;
        templateCompositorParameters.setGlObjectName(getiName());
        backTextureTradeUUID = templateCompositorParameters.iUuid;
        TemplateCompositor.compositeCardBackTemplate(templateCompositorParameters);

    }

    /**
     * The history back uses no card level, so it does not change when a different duplicate is
     * shown.
     */
    private void buildHistoryCardBack()
    {

        TemplateCompositorParameters templateCompositorParameters = Globals.cardBackHistoryParameterGenerator.getParametersForCardModel(cardModel);
        templateCompositorParameters.iListener = this;
        templateCompositorParameters.iBackTid = iParameters.iBackHistoryTextureId;
        templateCompositorParameters.iFrontTid = iParameters.iBackHistoryTextureId;
        templateCompositorParameters.setGlObjectName(getiName());
        backTextureHistoryUUID = templateCompositorParameters.iUuid;
        TemplateCompositor.compositeCardBackTemplate(templateCompositorParameters);
    }

    /**
     * Called on every draw(). It clears the flag before composing, so one HTTP success leads to
     * exactly one stats composition.
     */
    private void buildStatsCardBack()
    {
        if(loadCardBackStatsInGLThread)
        {
            loadCardBackStatsInGLThread = false;
            TemplateCompositorParameters templateCompositorParameters = Globals.cardBackStatsParameterGenerator.getParametersForCardModel(cardModel);
            templateCompositorParameters.iListener = this;
            templateCompositorParameters.iBackTid = iParameters.iBackStatsTextureId;
            templateCompositorParameters.iFrontTid = iParameters.iBackStatsTextureId;
            backTextureStatsUUID = templateCompositorParameters.iUuid;
            TemplateCompositor.compositeCardBackTemplate(templateCompositorParameters);
        }
    }

    public CardModel getCardModel()
    {
        return cardModel;
    }

    /**
     * Selecting the back that is already selected only refreshes the spinner. A ready face is
     * displayed together with its native overlay; a missing face shows the placeholder and hides
     * the level text. Trades and history are requested again when missing, but stats is not,
     * because its composition waits for the HTTP flag. Unknown tags fall back to stats.
     */
    public void changeBackTexture(int tag)
    {
        if(this.currentBackSelection != tag)
        {
            cardBackTradesTextureLoaded = false;
            switch (tag)
            {
                case TAG_BACK_STATS:
                    currentCardState = CARD_STATE_FLIPPED_TO_BACK_STATS;
                    // After a zoom-out all back ids are the placeholder, so this takes the else
                    // branch until the stats composition reports back.
                    if(backStatsTextureId != 0 && backStatsTextureId != iParameters.iPlaceholderTextureId)
                    {
                        setCardLevelTextViewVisibility(View.VISIBLE);
                        showCardBackStatsNativeUI(true);
                    }
                    else
                    {

                        backStatsTextureId = iParameters.iPlaceholderTextureId;
                        setCardLevelTextViewVisibility(View.GONE);
                    }

                    iBackTextureId = backStatsTextureId;
                    this.currentBackSelection = tag;
                    break;
                case TAG_BACK_TRADES:
                    currentCardState = CARD_STATE_FLIPPED_TO_BACK_TRADES;
                    if(backTradesTextureId != 0 && backTradesTextureId != iParameters.iPlaceholderTextureId)
                    {
                        setCardLevelTextViewVisibility(View.VISIBLE);
                        iBackTextureId = backTradesTextureId;
                        if (tradesCardBackNativeUI != null)
                        {
                            tradesCardBackNativeUI.setVisible(true);
                            cardBackTradesTextureLoaded = true;
                        }

                    }
                    else
                    {

                        backTradesTextureId = iParameters.iPlaceholderTextureId;
                        // The composition reports back asynchronously, so backTradesTextureId is
                        // still the placeholder on the next line; the notify handler swaps in the
                        // real id later.
                        buildTradesCardBack();
                        iBackTextureId = backTradesTextureId;

                        setCardLevelTextViewVisibility(View.GONE);
                    }
                    this.currentBackSelection = tag;
                    break;
                case TAG_BACK_HISTORY:
                    currentCardState = CARD_STATE_FLIPPED_TO_BACK_HISTORY;
                    if(backHistoryTextureId != 0 && backHistoryTextureId != iParameters.iPlaceholderTextureId)
                    {
                        iBackTextureId = backHistoryTextureId;
                        setCardLevelTextViewVisibility(View.VISIBLE);
                        if (historyCardBackNativeUI != null)
                        {
                            historyCardBackNativeUI.setVisible(true);
                        }
                    }
                    else
                    {

                        backHistoryTextureId = iParameters.iPlaceholderTextureId;
                        buildHistoryCardBack();
                        iBackTextureId = backHistoryTextureId;
                        setCardLevelTextViewVisibility(View.GONE);
                    }
                    this.currentBackSelection = tag;
                    break;
                default:
                    currentCardState = CARD_STATE_FLIPPED_TO_BACK_STATS;
                    this.currentBackSelection = TAG_BACK_STATS;
                    iBackTextureId = backStatsTextureId;
                    showCardBackStatsNativeUI(true);
                    break;
            }
        }
        showSpinnerIfBackTextureLoading();
    }



    /**
     * Builds the non-owner thumbnail into the front id for both targets. It shares
     * frontTextureUUID, so its completion goes through cardFrontTextureComposed like a full front.
     */
    private void setThumbnailImage()
    {
        TemplateCompositorParameters templateCompositorParameters = Globals.cardFrontParameterGenerator.getParametersForThumbnailCardModel(cardModel, getCurrentDisplayedCardLevel());
        templateCompositorParameters.iListener = this;
        templateCompositorParameters.iBackTid  = iParameters.iFrontTextureId;
        templateCompositorParameters.iFrontTid = iParameters.iFrontTextureId;
        templateCompositorParameters.setGlObjectName(getiName());
        frontTextureUUID = templateCompositorParameters.iUuid;

        createCompositionRunnable(templateCompositorParameters);
    }

    /**
     * Restores the front texture and template level. cardModelCompositorParameters is set only by
     * buildCardFront, so this needs a card that was built as owned.
     */
    public void resetCard()
    {
        iFrontTextureId = originalFrontTextureId;
        cardModelCompositorParameters.iTemplateLevel = iParameters.iTemplateLevel;
    }


    /**
     * Returns null when not owned; otherwise the card at currentDisplayedCardIndex.
     */
    public Card getCurrentlyDisplayedCard()
    {
        return duplicates == null ||  duplicates.size() == 0 ? null :  duplicates.get(currentDisplayedCardIndex);
    }

    /**
     * Only changeCardFrontTexture assigns this id, so it is 0 until the first switch of the
     * displayed card.
     */
    public int getCurrentlyDisplayedCardId()
    {
        return currentlyDisplayedCardId;
    }


    /**
     * After base drawing it applies a pending front switch, loads the trades front image once the
     * card is zoomed in, updates that image's visibility, and composes the stats back if its data
     * has arrived.
     */
    @Override
    public void draw()
    {
        super.draw();
        if(changeFrontTexture)
        {
            changeCardFrontTexture();
        }
        if(loadTradesCardImageTexture && isLastZoomDirectionIn() && isCardZoomedIn)
        {
            loadTradesCardFrontImage();
        }

        setCardBackTradesCardImageVisibility();
        buildStatsCardBack();

    }

    /**
     * The trades front image is drawn only for owned cards, and only once both the front and the
     * trades back have loaded.
     */
    private void setCardBackTradesCardImageVisibility()
    {
        if (extraTextures != null && isCardOwned())
        {
            extraTextures[1].setDraw(cardFrontLoaded && cardBackTradesTextureLoaded);
        }
    }


    /**
     * Defers the texture work to draw(). The index must be valid for duplicates. Clearing
     * historyCardBackNativeUI makes refreshHistoryList return early until a new history UI is
     * assigned.
     */
    public void changeFrontTextureToIndex(final int index)
    {
       changeFrontTexture = true;
       setCurrentDisplayedCardIndex(index);
       historyCardBackNativeUI = null;
    }

    /**
     * Returns early with a log when no history UI is attached.
     */
    public void refreshHistoryList()
    {
        if (historyCardBackNativeUI == null)
        {
            VTLog.d("HistoryCall", "historyCardBackNativeUI is null");
            return;
        }
        historyCardBackNativeUI.refreshHistory();
    }

    /**
     * Loads the composed front image for the current level from the image directory, falling back
     * to the cache-or-download helper. The size is about 36% of the default texture; a 1024x1024
     * default, for example, gives 371x370. It adds a transparent border, uploads into the reserved
     * trades image id and recycles the bitmap. Owned cards got extraTextures in getTextureId, so
     * index 1 exists here.
     */
    private void loadTradesCardFrontImage()
    {
        loadTradesCardImageTexture = false;
        if(isCardOwned())
        {
            //to make sure trades cardFront extra texture is not drawn while loading
            extraTextures[1].setDraw(false);

            deleteTradesCardBackFrontImage();

            String cardFrontImageFileName = TradingCardHelper.getCardFrontImageCacheKey(cardModel, cardModel.getCollection().getTemplateName(), getCurrentDisplayedCardLevel());
            Bitmap loadedBitmap = null;
            int width = (int) (EngineConstants.DEFAULT_TEXTURE_WIDTH * 0.363f);
            int height = (int) (EngineConstants.DEFAULT_TEXTURE_HEIGHT * 0.36143f);

            if (loadedBitmap == null)
            {
                VTLog.d(TAG, "Not found in memory, loading from SD");
                width = (int) (EngineConstants.DEFAULT_TEXTURE_WIDTH * 0.363f);
                height = (int) (EngineConstants.DEFAULT_TEXTURE_HEIGHT * 0.36143f);
                try
                {
                    loadedBitmap = MiscUtils.decodeFile(MiscUtils.getImageDirPath(true) + MiscUtils.addImageFileExtension(cardFrontImageFileName), width, height);
                    if (loadedBitmap == null)
                    {
                        loadedBitmap = MiscUtils.getBitmapFromCacheOrDownload(MiscUtils.addImageFileExtension(cardFrontImageFileName), width, height, false);
                        if (loadedBitmap != null)
                        {
                            // Only the cache-or-download result is scaled to the exact target
                            // size; the decodeFile result is used as decoded.
                            loadedBitmap = Bitmap.createScaledBitmap(loadedBitmap, width, height, true);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if(loadedBitmap == null)
            {
                cardFrontLoaded = false;
                extraTextures[1].setDraw(false);
                VTLog.d(TAG, "Card back trades CardFront texture failed to load, null bitmap");
            }
            else
            {
                    // With the clamp upload below, the edge texels repeat beyond the image, and
                    // after this step those edge texels are transparent.
                    loadedBitmap = BitmapHelper.createBitmapWithTransparentBorder(loadedBitmap, 1);
                if(loadedBitmap == null)
                {
                    extraTextures[1].setDraw(false);
                    VTLog.d(TAG, "Card back trades CardFront texture failed to load, null bitmap with transparent border");
                }
                else
                 {
                      GLTools.loadTextureFromBitmapClamp(loadedBitmap, tradesCardFrontImageTextureId);
                      extraTextures[1].setTextureId(tradesCardFrontImageTextureId);
                      loadedBitmap.recycle();
                      VTLog.d(TAG, "Loaded trades extra texture");

                      // GL never hands out 0 as a texture name, so a 0 id means there is no
                      // texture to draw.
                      if (tradesCardFrontImageTextureId == 0)
                      {
                        extraTextures[1].setDraw(false);
                        VTLog.d(TAG, "Card back trades CardFront texture failed to load");
                      }
                  }
            }
        }
    }

    /**
     * Deletes the GL texture but keeps the id in the field, so the next upload reuses the same
     * name.
     */
    private void deleteTradesCardBackFrontImage()
    {
        deleteTexture(tradesCardFrontImageTextureId);
        VTLog.d(TAG, "Deleted trades extra texture");
    }

    /**
     * Frees all five reserved GL textures, then detaches the native back overlays from the main
     * layout on the UI thread, because Android views may only be changed there.
     */
    @Override
    public void removing()
    {
        super.removing();
        deleteTradesCardBackFrontImage();
        GLTools.deleteTextures(new int[]{iParameters.iFrontTextureId, iParameters.iBackStatsTextureId, iParameters.iBackTradesTextureId, iParameters.iBackHistoryTextureId});

        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                RelativeLayout rootContainer = (RelativeLayout) EngineGlobals.iRootActivity.findViewById(R.id.main_native);
                if (statsCardBackNativeUI != null)
                {
                    rootContainer.removeView(statsCardBackNativeUI.cardViewCardBack);
                }
                if (tradesCardBackNativeUI != null)
                {
                    rootContainer.removeView(tradesCardBackNativeUI.cardViewCardBack);
                }
                if (historyCardBackNativeUI != null)
                {
                    rootContainer.removeView(historyCardBackNativeUI.cardViewCardBack);
                }
            }
        });
    }


    /**
     * A completed zoom-in announces the event, resets the stats back to the placeholder, arms the
     * trades image load and starts all back builds. A zoom-out clears the zoom flag, deletes the
     * back textures, refreshes the lock state and hides the stats overlay.
     */
    @Override
    protected void onZoom(EngineEnums.EZoomDirection direction)
    {
        super.onZoom(direction);
        if (direction.equals(EngineEnums.EZoomDirection.EIn) && isCardZoomedIn())
        {
            SceneManager.notifyEvent(new Event(Event.EEvent.ECollectionsCardZoomedToFront, null));
            loadTradesCardImageTexture = true;

            backStatsTextureId = iParameters.iPlaceholderTextureId;
            iBackTextureId = iParameters.iPlaceholderTextureId;

            buildCardBacks();
            if (isHideCardLockIconOnCardZoomIn())
            {
                setLockTextureState(false);
            }
        }
        else if(direction.equals(EngineEnums.EZoomDirection.EOut) && isCardZoomedIn())
        {
            setIsCardZoomedIn(false);
            deleteCardBackTextures();
            setCardLock();
            showCardBackStatsNativeUI(false);
        }
    }


    /**
     * Returns the configured zoomed size as a screen fraction, capped so the top bars and bottom
     * layout still fit. For example, configured 0.7 with bars 0.1 and bottom 0.25 gives 0.35,
     * which is not below 0.3, so the result is 1 - 0.35 = 0.65. With bars 0.05 and bottom 0.15 the
     * sum is 0.2, and 0.7 is kept.
     */
    @Override
    public float getZoomedCardSize()
    {
        TypedValue out = new TypedValue();
        EngineGlobals.iResources.getValue(R.dimen.zoomed_card_size, out, true);
        float zoomResType = out.getFloat();
        float bottomLayoutHeightPercentage = getZoomedCardBottomLayoutHeightPercentage();
        // Adding 0.0f forces float division; integer pixel counts would otherwise give 0.
        float zoomedCardTopMarginPercentage = EngineGlobals.topBottomBarsHeight / (EngineGlobals.iScreenHeight + 0.0f);
        float zoomResTypeForScreen =  zoomedCardTopMarginPercentage + bottomLayoutHeightPercentage;
        if(zoomResTypeForScreen < (1.0 - zoomResType))
        {
            zoomResType = zoomResType;
        }
        else
        {
            zoomResType = 1.0f - zoomResTypeForScreen;
        }
        return zoomResType;
    }

    @Override
    public float getZoomedCardTopMarginPercentage()
    {
        TypedValue out = new TypedValue();
        EngineGlobals.iResources.getValue(R.dimen.zoomed_card_top_margin, out, true);
        return out.getFloat();
    }

    /**
     * Bottom layout pixel height as a fraction of screen height; for example, 300 px on a 1920 px
     * screen gives 0.15625.
     */
    @Override
    public float getZoomedCardBottomLayoutHeightPercentage() {
        int bottomLayoutHeight = EngineGlobals.iResources.getDimensionPixelSize(R.dimen.zoomed_card_native_bottom_layout_height_dp);
        return bottomLayoutHeight/(EngineGlobals.iScreenHeight + 0.0f);
    }

    /**
     * Rotates by zRotationAngle about the card centre: move the pivot to the origin, rotate around
     * z, then move back. The translations must wrap the rotation in this order.
     */
    @Override
    protected void transform()
    {
        super.transform();
        Matrix.translateM(iModelMatrix, 0, halfWidth, halfHeight, 0.0f);
        Matrix.rotateM(iModelMatrix, 0, zRotationAngle, 0, 0, 1.0f);
        Matrix.translateM(iModelMatrix, 0, -halfWidth, -halfHeight, 0.0f);
    }

    public ArrayList<Card> getDuplicates()
    {
        return duplicates;
    }

    /**
     * Resets the back to stats for the next flip, then marks the state as front. The order matters
     * because changeBackTexture sets currentCardState to a back state.
     */
    @Override
    public void flipToFront()
    {
        super.flipToFront();
        changeBackTexture(TAG_BACK_STATS);
        currentCardState = CARD_STATE_FLIPPED_TO_FRONT;

        VtApp.showProgressBar(false);
    }

    /**
     * A fully transparent card scrolling off the top tells every listener that it has scrolled
     * out; otherwise automatic alpha is turned off. In both cases the base class then records the
     * direction.
     */
    @Override
    public void setScrollDirection(EngineEnums.EScrollDirection pDirection)
    {
        if(getiAlpha() <= 0.0f && pDirection == EngineEnums.EScrollDirection.EOffToTop)
        {
            for(BaseDrawableObject.BaseDrawableObjectListener listener : iListeners)
            {
                listener.notifyScrollOutComplete(this);
            }
        }
        else
        {
            setAutoCardAlpha(false);
        }
        super.setScrollDirection(pDirection);

    }

    /**
     * Each tick first uploads a pending ETC1 front. While animating, it hides all three native
     * back views on the UI thread if any is visible or the flip angle is 0. Until all three
     * overlays and their views exist it returns early, which also skips the stats check below for
     * that tick.
     */
    @Override
    public void tick()
    {
        super.tick();
        reloadFrontTextureInDifferentResolutionOnGLThread();
        if(isAnimating())
        {
            if( tradesCardBackNativeUI == null || historyCardBackNativeUI == null || statsCardBackNativeUI == null || tradesCardBackNativeUI.cardViewCardBack == null
                    || historyCardBackNativeUI.cardViewCardBack == null || statsCardBackNativeUI.cardViewCardBack == null)
            {
                return;
            }
            if(tradesCardBackNativeUI.cardViewCardBack.getVisibility() == View.VISIBLE
                    || historyCardBackNativeUI.cardViewCardBack.getVisibility() == View.VISIBLE
                    || iFlipAngle == 0.0f
                    || statsCardBackNativeUI.cardViewCardBack.getVisibility() == View.VISIBLE)
            {
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        statsCardBackNativeUI.cardViewCardBack.setVisibility(View.GONE);
                        tradesCardBackNativeUI.cardViewCardBack.setVisibility(View.GONE);
                        historyCardBackNativeUI.cardViewCardBack.setVisibility(View.GONE);
                    }
                });
            }
        }

        switch(currentCardState)
        {
            case CARD_STATE_FLIPPED_TO_BACK_STATS:
                // Once the stats composition has arrived, it asks changeBackTexture to show it if
                // another texture is displayed.
                if(backStatsTextureId != iParameters.iPlaceholderTextureId && backStatsTextureId != 0)
                {
                    if(iBackTextureId != backStatsTextureId)
                    {
                        changeBackTexture(TAG_BACK_STATS);
                    }
                }
                break;
        }
    }

    /**
     * Zooming in resets the selection to stats and, when enabled, requests the full-size front;
     * zooming out requests the small one.
     */
    @Override
    public void setZoomToCentre(EngineEnums.EZoomDirection direction)
    {
        super.setZoomToCentre(direction);
        if (direction.equals(EngineEnums.EZoomDirection.EIn))
        {
            currentBackSelection = TAG_BACK_STATS;
            if (EngineConstants.LOAD_HIGHER_RES_TEXTURES_WHEN_CARDS_ZOOM_IN)
            {
                reloadFrontTextureInDifferentResolution(true);
            }
        }
        else
        {
            if (EngineConstants.LOAD_HIGHER_RES_TEXTURES_WHEN_CARDS_ZOOM_IN)
            {
                reloadFrontTextureInDifferentResolution(false);
            }
        }
    }

    /**
     * Gives the size and the front's cached file name to TextureLoadingHelper, with this object as
     * the callback target. reloadTexture() only sets a flag, which tick() then consumes.
     */
    public void reloadFrontTextureInDifferentResolution(boolean high)
    {
        int width = high ? EngineConstants.DEFAULT_TEXTURE_WIDTH : EngineConstants.SMALL_TEXTURE_WIDTH;
        int height = high ? EngineConstants.DEFAULT_TEXTURE_HEIGHT : EngineConstants.SMALL_TEXTURE_HEIGHT;
        textureLoadingHelper.loadTexture(width, height, MiscUtils.addImageFileExtension(TradingCardHelper.getCardFrontImageCacheKey(cardModel, cardModel.getCollection().getTemplateName(), getCurrentDisplayedCardLevel())), this);
    }

    /**
     * Reads the ".pkm" file next to the front image name as an ETC1 stream and uploads it into the
     * reserved front id. The flag is cleared first, so each request gives one upload.
     */
    public void reloadFrontTextureInDifferentResolutionOnGLThread()
    {
        if (reloadFrontTexture)
        {
            reloadFrontTexture = false;
            InputStream inputStream = MiscUtils.getEtc1TextureInputStream(MiscUtils.addImageFileExtension(TradingCardHelper.getCardFrontImageCacheKey(cardModel, cardModel.getCollection().getTemplateName(), getCurrentDisplayedCardLevel())) + ".pkm");
            GLTools.loadEtc1Texture(inputStream, iParameters.iFrontTextureId);

            VTLog.d("ETC1", "Reloaded ETC1 Texture");
        }
    }

    /**
     * No bounds check is made; callers must pass an index inside duplicates.
     */
    public void setCurrentDisplayedCardIndex(int currentDisplayedCardIndex)
    {
        this.currentDisplayedCardIndex = currentDisplayedCardIndex;
    }



    /**
     * Separate from the displayed index; this class only stores and returns it.
     */
    public int getCurrentlySelectedCardIndex()
    {
        return currentlySelectedCardIndex;
    }

    public void setCurrentlySelectedCardIndex(int currentlySelectedCardIndex) {
        this.currentlySelectedCardIndex = currentlySelectedCardIndex;
    }

    protected void setCardLevelTextViewVisibility(int visibility) {
        // Intentionally empty; subclasses may override.
    }

    @Override
    protected void flipToFrontFinished()
    {
        super.flipToFrontFinished();
        VtApp.showProgressBar(false);
    }

    /**
     * After flipping to a back, the spinner shows whether the selected back is still loading.
     */
    @Override
    protected void flipToBackFinished()
    {
        super.flipToBackFinished();
        showSpinnerIfBackTextureLoading();
    }

    /**
     * The spinner is only managed while the card is flipped and zoomed in, and it shows while the
     * selected back still has its placeholder.
     */
    protected void showSpinnerIfBackTextureLoading()
    {
        if(isCardFlipped() && isCardZoomedIn())
        {
            VtApp.showProgressBar(!currentCardBackTextureLoaded());
        }
    }

    /**
     * A face counts as loaded when its id differs from the placeholder. The stats case also shows
     * or hides the stats overlay as a side effect.
     */
    private boolean currentCardBackTextureLoaded()
    {
        boolean shown = false;
        switch (currentBackSelection)
        {
            case TAG_BACK_HISTORY:
                shown = backHistoryTextureId != iParameters.iPlaceholderTextureId;
                break;
            case TAG_BACK_TRADES:
                shown = backTradesTextureId != iParameters.iPlaceholderTextureId;
                break;
            case TAG_BACK_STATS:
                shown = backStatsTextureId != iParameters.iPlaceholderTextureId;
                showCardBackStatsNativeUI(shown);
                break;
        }
        return shown;
    }

    private void setReloadFrontTexture(boolean reloadFrontTexture)
    {
        this.reloadFrontTexture = reloadFrontTexture;
    }

    @Override
    public void reloadTexture() {
        setReloadFrontTexture(true);
    }

    /**
     * Points every back slot at the placeholder first, so no slot keeps a deleted id. It then
     * deletes each reserved back id that differs from the placeholder, frees the trades front
     * image and flushes. The reserved ids are kept, so later compositions write into the same
     * names.
     */
    public void deleteCardBackTextures()
    {
        iBackTextureId = iParameters.iPlaceholderTextureId;
        backStatsTextureId = iParameters.iPlaceholderTextureId;
        backTradesTextureId = iParameters.iPlaceholderTextureId;
        backHistoryTextureId = iParameters.iPlaceholderTextureId;
        if(iParameters.iBackStatsTextureId != iParameters.iPlaceholderTextureId)
        {
            deleteTexture(iParameters.iBackStatsTextureId);
            VTLog.d(TAG, "Deleted stats texture");
        }
        if(iParameters.iBackTradesTextureId != iParameters.iPlaceholderTextureId)
        {
            deleteTexture(iParameters.iBackTradesTextureId);
            VTLog.d(TAG, "Deleted trades texture");
        }
        if(iParameters.iBackHistoryTextureId != iParameters.iPlaceholderTextureId)
        {
            deleteTexture(iParameters.iBackHistoryTextureId);
            VTLog.d(TAG, "Deleted history texture");
        }
        deleteTradesCardBackFrontImage();
        GLES20.glFlush();
    }

    public boolean isLastZoomDirectionIn()
    {
        return iZoomDirection == EngineEnums.EZoomDirection.EIn;
    }

    /**
     * Reads a boolean resource that decides whether the lock overlay is hidden when the card zooms
     * in.
     */
    protected boolean isHideCardLockIconOnCardZoomIn()
    {
        return EngineGlobals.iResources.getBoolean(R.bool.hide_card_lock_icon_on_card_zoom_in);
    }

    /**
     * The overlay can only be shown while the card is flipped and zoomed in; otherwise it is
     * hidden whatever show is.
     */
    public void showCardBackStatsNativeUI(boolean show)
    {
        VTLog.d(TAG, "Show? " + show);
        if (statsCardBackNativeUI != null)
        {
            if(isCardFlipped() && isCardZoomedIn())
            {
                statsCardBackNativeUI.setVisible(show);
            }
            else
            {
                statsCardBackNativeUI.setVisible(false);
            }
        }
    }

    /**
     * Pixel distances from each screen edge. The right and bottom values are turned from edge
     * coordinates into distances from the screen's right and bottom; for example, a 1080 px wide
     * screen with a right edge at 980 gives rightMarginPX 100.
     */
    public class ZoomedCardPositions
    {
        public int leftMarginPx;
        public int rightMarginPX;
        public int bottomMarginPx;
        public int topMarginPx;

        public ZoomedCardPositions(int leftMarginPx, int bottomEdgePx, int topMarginPx, int rightEdgePx)
        {
            this.leftMarginPx = leftMarginPx;
            this.rightMarginPX = EngineGlobals.iScreenWidth - rightEdgePx;
            this.bottomMarginPx = EngineGlobals.iScreenHeight - bottomEdgePx;
            this.topMarginPx = topMarginPx;
        }
    }

}
