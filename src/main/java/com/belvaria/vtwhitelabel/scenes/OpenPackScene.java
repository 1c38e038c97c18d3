/*
 * Plays a pack-opening animation on top of the collection scene and then leaves the pack's cards
 * laid out as a collection. loadUserCards reads the opened pack from the local Realm database,
 * orders its cards and starts downloading the pack's image assets. tick runs a per-frame state
 * machine once every card front is composed and the assets have arrived: the pack zooms and spins
 * in, a strip tears off its top, the pack shakes with the cards held inside it, the pack drops
 * away, the cards fly outward, and the cards switch to the cloud layout one at a time.
 * currentAnimationState is shared by tick, the skip button and skipAnimation; a skip request
 * records the stage it interrupted so that skipAnimation can choose where to continue. reset
 * prepares counters, flags and the explosion distance for each visit, and clearCards releases the
 * pack, its strips and the strip texture.
 */
package com.belvaria.vtwhitelabel.scenes;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.imageloading.ImageCompositionTasks;
import com.belvaria.vtappengine.imageloading.imageloadinghelper.AssetDownloader;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.objects.TradingCardDrawableObject;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.template.TemplateCompositorParameters;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtappengine.utils.TranslateUtilsOneAxis;
import com.belvaria.vtappengine.utils.TranslateUtilsTwoAxis;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.BitmapHelper;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.ParticleHelper;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.PackModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPackModel;
import com.belvaria.vtwhitelabel.objects.CollectionCardObject;
import com.belvaria.vtwhitelabel.objects.OpenPackDrawableObject;
import com.belvaria.vtwhitelabel.objects.OpenPackObject;
import com.belvaria.vtwhitelabel.objects.OpenPackShakeAnimation2;
import com.belvaria.vtwhitelabel.objects.OpenPackStripObject;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.OpenPackSceneTutorial;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Implements AssetDownloaderListener so that the download callbacks can set the flags that gate
 * startAnimation.
 */
public class OpenPackScene extends CollectionScene implements AssetDownloader.AssetDownloaderListener {

    public static final String TAG = OpenPackScene.class.getSimpleName();

    /**
     * Key of the user's opened pack id inside the "open_pack" bundle entry that loadUserCards
     * reads.
     */
    public static final String PACK_OPENED_ID = "pack_opened_id";
    /**
     * Key of the pack model id inside the same bundle entry.
     */
    public static final String PACK_OPENED_MODEL_ID = "pack_opened_model_id";
    /**
     * Name the pack object is built with; clearCards uses it again to remove the pack from the
     * scene and from ObjectManager.
     */
    private static final String OPEN_PACK_OBJECT = "new_pack_image";

    /**
     * The strip index is appended to this prefix, for example "open_pack_strip_3".
     */
    private static final String OPEN_PACK_STRIP_OBJECT = "open_pack_strip_";

    /**
     * Holds the pack and its strips; it is ticked on every ready frame and drawn only while
     * renderOpenPackObjects is set.
     */
    private static final String OPEN_PACK_GROUP = "open_pack_group";
    private static final String OPEN_PACK_COLLECTION_RENDER_GROUP = "open_pack_collection_group";


    /**
     * The numeric order of these states matters: skipAnimation treats any recorded stage below
     * PACK_SHAKE_ANIMATION_STATE as early. 100 and 101 sit outside the running sequence, and -1
     * means startAnimation has not fired yet.
     */
    public static final int PACK_ZOOM_ROTATE_ANIMATION_STATE = 0, PACK_OPEN_STRIP_ANIMATION_STATE = 1,
            PACK_SHAKE_ANIMATION_STATE = 2, PACK_EXPLOSION_ANIMATION_STATE = 3, PACK_CARD_EXPLOSION_ANIMATION_STATE = 4,
            PACK_CARD_RETURN_TO_CLOUD_ANIMATION_STATE = 5, PACK_ANIMATION_ENDED_ANIMATION_STATE = 100,
            PACK_ANIMATION_SKIP_STATE = 101, PACK_ANIMATION_NOT_STARTED_ANIMATION_STATE = -1;

    /**
     * Matches the literal depth the pack is pushed back to in instantiateOpenPackObject before it
     * zooms in.
     */
    public static final int OPEN_PACK_INITLIAL_Z = -250;

    private final float openPackTargetRotationAngle = 360f;

    /**
     * Durations are in the same unit as EngineGlobals.deltaTime, because getAnimationDuration adds
     * them to pauses built up from deltaTime.
     */
    private final long packZoomRotateAnimationDuration = 1250;

    private final long explodeAnimationDuration = 300;


    /**
     * Shrinks the cards to 90% of their computed in-pack scale; moveCardsAlongWithPack also uses
     * it to damp their vertical tracking.
     */
    private static final float OPEN_PACK_ANIMATION_CARDS_SCALE_PERCENTAGE_WHILE_IN_PACK = 0.9f;


    /**
     * Spread across all cards: the delay between two returns is this divided by iCardCount, so 8
     * cards give a delay of 100.
     */
    public static final long CARD_RETURN_TO_CLOUD_DURATION = 800;
    /**
     * Set when any card model id occurs more than once in the opened pack.
     */
    private boolean hasDuplicateCards;

    /**
     * The offsets and the pack centre are captured when the strip detaches; moveCardsAlongWithPack
     * uses them to keep the cards centred over the pack.
     */
    private float cardToPackXOffset;
    private float cardToPackYOffset;
    private float packCentrePositionY;

    /**
     * -1 means not yet captured; the return stage restores a card's scale only when the value is
     * above -1.
     */
    private float originalCardScale;

    /**
     * Counts finished layout switches; when the count reaches iCardCount the tutorial is shown and
     * input is allowed.
     */
    private int numberOfCardsThatStoppedAnimating;

    /**
     * Scale given to every card while it sits inside the pack.
     */
    private float cardToPackScaleOffset;
    /**
     * Running total of the distance moved during the card explosion; explodeCards compares it with
     * the end distance.
     */
    private float cardExplosionAnimationCurrentMoveAmount;
    /**
     * Half the visible world height at depth -180, computed in reset.
     */
    private float cardExplosionMovementAmount;

    /**
     * Explosion distance per unit of deltaTime; a frame with deltaTime 16 moves each card 16 × 0.6
     * = 9.6.
     */
    private float cardExplosionSpeed;
    /**
     * Replaced in initOpenPackObject by a value derived from the explosion distance and the pack
     * height.
     */
    private float explodeAnimationYTarget = -90f;
    private int numOfStrips;
    /**
     * GL texture shared by the pack layout and its strips; when the isStripTextureLoaded flag is
     * false, the zoom stage skips the animation.
     */
    private int stripTextureId;
    private boolean isStripTextureLoaded;

    /**
     * Passed as the height value to the pack layout parameters and to every strip.
     */
    private float packImageHeightPerc;

    /**
     * Depth the layout gives the pack; the zoom animation ends there.
     */
    private float openPackZ;
    private TranslateUtilsOneAxis explodeAnimation;

    private OpenPackObject newPackObject;
    private ArrayList<OpenPackStripObject> openPackStripObjects;


    /**
     * Animates depth and flip angle together on the same timeline.
     */
    private TranslateUtilsTwoAxis packZoomRotateAnimation;

    private OpenPackShakeAnimation2 shakeAnimation;

    private PackModel packModel;

    private int currentAnimationState = PACK_ANIMATION_NOT_STARTED_ANIMATION_STATE;

    /**
     * Each render flag controls whether its group is drawn at all.
     */
    private boolean renderOpenPackObjects;

    /**
     * Compared with iCardCount in startAnimation.
     */
    private int cardsComposed = 0;

    /**
     * Shared map handed to every OpenPackDrawableObject in initialiseCard; reset clears it for
     * each visit.
     */
    private HashMap<Integer, ArrayList<TemplateCompositorParameters>> openPackCardParameters;

    /**
     * The pack waits pauseBeforeExplosion before it moves, and pausedAmount builds up that wait.
     */
    private long pauseBeforeExplosion = 50, pausedAmount;
    private long cardReturnToCloudPauseAmount = 0;
    private long cardReturnToCloudDelay = 0;
    /**
     * Index of the next card to switch to the cloud layout; it also counts how many cards have
     * already returned.
     */
    private int lastCardReturnedToCloud = 0;

    private boolean renderCardGroup;
    /**
     * Speed range for the particle burst when the pack explodes.
     */
    private float minParticleExplosionSpeed = 0.3f, maxParticleExplosionSpeed = 0.9f;
    private ParticleHelper particleHelper;
    /**
     * Stage recorded by setSkipAnimation; it starts at the ended value and reset does not change
     * it.
     */
    private int animationStateWhereAnimationWasSkipped = PACK_ANIMATION_ENDED_ANIMATION_STATE;
    /**
     * Created once and shown again on later download failures.
     */
    private TwoButtonDialog assetDownloadFailedDialog;

    /**
     * Both flags gate startAnimation: downloads must have finished and none may have failed.
     */
    private boolean packModelAssetsDownloaded = false, failedDownloadingAsset;


    /**
     * The timings and the strip count are fixed here; reset sets the state that changes from visit
     * to visit.
     */
    public OpenPackScene() {

        super("open_pack");

        cardExplosionSpeed = 0.6f;

        // Only the duration is set here; speeds are computed later through
        // calculateTranslationSpeed, once the start and end values are known.
        packZoomRotateAnimation = new TranslateUtilsTwoAxis(packZoomRotateAnimationDuration);

        explodeAnimation = new TranslateUtilsOneAxis(explodeAnimationDuration);
        shakeAnimation = new OpenPackShakeAnimation2();

        numOfStrips = 8;

        packImageHeightPerc = 0.5f;

        openPackCardParameters = new HashMap<>();
    }

    /**
     * The pause terms are taken at their current values, so the result changes during the run;
     * before the return stage, for example, it is 1250 + 300 + 50 + the shake duration.
     */
    protected long getAnimationDuration() {

        return (packZoomRotateAnimationDuration + explodeAnimationDuration +
                pauseBeforeExplosion + cardReturnToCloudPauseAmount + cardReturnToCloudDelay + shakeAnimation.getAnimationDuration());
    }

    /**
     * Restores the per-visit state before the cards load; the progress bar stays up until
     * startAnimation or skipAnimation hides it.
     */
    @Override
    public void reset() {

        super.reset();

        isStripTextureLoaded = false;
        originalCardScale = -1;

        numberOfCardsThatStoppedAnimating = 0;

        openPackCardParameters.clear();

        // Input stays blocked until every card has finished its layout switch or the animation is
        // skipped.
        setIsAllowUserInput(false);

        hasDuplicateCards = false;

        currentAnimationState = PACK_ANIMATION_NOT_STARTED_ANIMATION_STATE;

        shakeAnimation.resetAnimation();

        renderCardGroup = false;

        renderOpenPackObjects = true;

        // tick does its work only while this flag is true; clearCards sets it to false.
        iReadyToRender = true;

        cardExplosionAnimationCurrentMoveAmount = 0;

        lastCardReturnedToCloud = 0;

        cardReturnToCloudPauseAmount = 0;
        cardReturnToCloudDelay = 0;

        VtApp.showProgressBar(true);

        // Converts the top and bottom screen edges to world coordinates at depth -180; half their
        // vertical distance is how far the cards travel, so edges at y 1.0 and -1.0 give 1.0.
        float[] topCorner = GLESHelper.convertScreenToGLWorldCoordinates(0, 0, -180);
        float[] bottomCorder = GLESHelper.convertScreenToGLWorldCoordinates(0, EngineGlobals.iScreenHeight, -180);

        cardExplosionMovementAmount = Math.abs(bottomCorder[1] - topCorner[1]) / 2;

        VTLog.d(TAG, "Explosion card movement " + cardExplosionMovementAmount);

        // A fresh helper is needed because disableParticleManager sets the field to null.
        particleHelper = new ParticleHelper();
    }

    /**
     * Called once, from startAnimation; getNewPackObject may build the pack here, which also loads
     * the strip texture.
     */
    private void initOpenPackObject() {

        newPackObject = getNewPackObject();

        openPackStripObjects = instantiatePackStrip(packImageHeightPerc, newPackObject.getLayoutParameters().iAspect);

        // The pack's target lies below its start by the card travel distance plus its own height.
        explodeAnimationYTarget = (-cardExplosionMovementAmount) - newPackObject.getiHeight();

        // Provisional speed measured from 0; it is computed again from the pack's real Y when the
        // shake ends.
        explodeAnimation.calculateTranslationSpeed(0, explodeAnimationYTarget);
    }

    @Override
    public void render() {

        // The card group is drawn from the end of the zoom stage onward, and the pack group is
        // dropped once animationEnded runs.
        if (renderCardGroup)
            SceneLayoutManager.getInstance().renderGroup(iName, getRenderGroup());

        if (renderOpenPackObjects)
            SceneLayoutManager.getInstance().renderGroup(iName, OPEN_PACK_GROUP);


    }

    @Override
    public void tick() {

        // While iReadyToRender is set, each frame checks for the start, ticks the pack group and
        // advances the current stage.
        super.tick();

        if (iReadyToRender) {

            // Does nothing unless the scene is still waiting and every start condition holds.
            startAnimation();

            SceneLayoutManager.getInstance().tickGroup(iName, OPEN_PACK_GROUP);

            switch (currentAnimationState) {

                // The skip button only changes the state; the skip itself runs here, inside tick.
                case PACK_ANIMATION_SKIP_STATE: {

                    skipAnimation();
                    break;
                }
                case PACK_ZOOM_ROTATE_ANIMATION_STATE: {

                    // A frame whose deltaTime is above 100 leaves the pack unchanged during this
                    // stage.
                    if (EngineGlobals.deltaTime <= 100) {

                        // If the pack or strip textures are missing, the animation is skipped, but
                        // the rest of this case still runs during this frame.
                        if (getNewPackObject().isFailedToLoadTextures() || !isStripTextureLoaded) {

                            skipAnimation();
                        }

                        // Returns the new depth at index 0 and the new flip angle at index 1.
                        float[] zAndRotate = packZoomRotateAnimation.doTranslation(newPackObject.getZ(), openPackZ, newPackObject.getiFlipAngle(), openPackTargetRotationAngle);

                        newPackObject.setZ(zAndRotate[0]);
                        newPackObject.setiFlipAngle(zAndRotate[1]);

                        // When the zoom completes, the strips replace the pack's own top, the pack
                        // is handed to the shake animation, and the cards start to render while
                        // still invisible.
                        if (packZoomRotateAnimation.isMovementComplete()) {

                            VTSoundPlayer.playSound(SoundIdsHolder.SOUND_PACK_TOP_RIPS_OFF);

                            currentAnimationState = PACK_OPEN_STRIP_ANIMATION_STATE;

                            newPackObject.setStripTextureVisible(false);

                            animateStrips();

                            shakeAnimation.addDrawableObject(newPackObject);

                            for (BaseDrawableObject baseDrawableObject : getCardGroup().getiCards()) {

                                // Alpha 0 with automatic alpha turned off keeps the cards hidden
                                // until moveCardsAlongWithPack makes them visible.
                                baseDrawableObject.setiAlpha(0.0f);

                                ((TradingCardDrawableObject) baseDrawableObject).setAutoCardAlpha(false);
                            }

                            renderCardGroup = true;
                        }
                    }
                    break;
                }
                case PACK_OPEN_STRIP_ANIMATION_STATE: {

                    // The stage ends when the first strip detaches from the pack.
                    if (openPackStripObjects.get(0).stripDetachedFromPack()) {

                        currentAnimationState = PACK_SHAKE_ANIMATION_STATE;


                        VTLog.d(TAG, "Strip detached!");

                        //Initi animate cards here
                        ArrayList<BaseDrawableObject> cards = getCardGroup().getiCards();

                        // An empty card group cannot be scaled or exploded, so the animation is
                        // skipped.
                        if (cards.size() == 0) {

                            skipAnimation();

                            break;
                        }

                        // Example: card height 2, pack height 4 and card scale 1 give a ratio of
                        // 0.5 and an in-pack scale of (1 + 0.5) × 0.9 = 1.35.
                        float cardToPackScale = Math.abs(cards.get(0).getiHeight() / newPackObject.getiHeight());

                        cardToPackScaleOffset = (cards.get(0).getScale() + cardToPackScale);

                        cardToPackScaleOffset = cardToPackScaleOffset * OPEN_PACK_ANIMATION_CARDS_SCALE_PERCENTAGE_WHILE_IN_PACK;

                        // Taken from the first card and later restored on every card in the return
                        // stage.
                        originalCardScale = cards.get(0).getScale();

                        for (BaseDrawableObject baseDrawableObject : cards) {

                            // Each card's position is stored before its scale changes.
                            baseDrawableObject.storeCurrentPositionAsOriginal();

                            baseDrawableObject.setScale(cardToPackScaleOffset);
                        }

                        // Half the size differences; a card width of 2 and a pack width of 3 give
                        // an X offset of 0.5.
                        cardToPackYOffset = Math.abs(cards.get(0).getiHeight() - newPackObject.getiHeight()) / 2;
                        cardToPackXOffset = Math.abs(cards.get(0).getiWidth() - newPackObject.getiWidth()) / 2;

                        packCentrePositionY = newPackObject.getY();


                        particleHelper.stopEmitting();
                    }

                    // Particles are emitted each frame at the screen position of the last strip,
                    // including the frame in which the strip detaches.
                    int[] screenWidthAndHeight = GLESHelper.convertGLWorldCoordinatesToScreenCoordsForOldGL(openPackStripObjects.get(openPackStripObjects.size() - 1));

                    particleHelper.emitAt(screenWidthAndHeight[0], screenWidthAndHeight[1]);

                    break;
                }
                case PACK_SHAKE_ANIMATION_STATE: {

                    shakeAnimation.animate();

                    // The sound is requested on every frame of this stage.
                    VTSoundPlayer.playSound(SoundIdsHolder.SOUND_PACK_SHAKES);

                    moveCardsAlongWithPack();

                    if (shakeAnimation.animationEnded()) {

                        currentAnimationState = PACK_EXPLOSION_ANIMATION_STATE;

                        // The speed is computed from the pack's current Y, so the drop covers the
                        // real distance that remains.
                        explodeAnimation.calculateTranslationSpeed(newPackObject.getY(), explodeAnimationYTarget);

                        pausedAmount = 0;

                        // The burst uses a new helper that emits in every direction from the
                        // centre of the screen.
                        particleHelper = new ParticleHelper();

                        particleHelper.emmitEverywhere(minParticleExplosionSpeed, maxParticleExplosionSpeed);
                        particleHelper.emitAt(EngineGlobals.iScreenWidth / 2, EngineGlobals.iScreenHeight / 2);
                    }

                    break;
                }
                case PACK_EXPLOSION_ANIMATION_STATE: {

                    VTSoundPlayer.playSound(SoundIdsHolder.SOUND_PACK_EXPLODES);

                    // The pack waits until pauseBeforeExplosion has built up before it starts to
                    // drop.
                    pausedAmount = pausedAmount + EngineGlobals.deltaTime;

                    if (pausedAmount >= pauseBeforeExplosion) {

                        float y = explodeAnimation.doTranslation(newPackObject.getY(), explodeAnimationYTarget);

                        newPackObject.setY(y);

                        if (explodeAnimation.isMovementComplete()) {

                            currentAnimationState = PACK_CARD_EXPLOSION_ANIMATION_STATE;
                        }
                    }

                    break;
                }
                case PACK_CARD_EXPLOSION_ANIMATION_STATE: {

                    float cardMoveAmount = (EngineGlobals.deltaTime) * cardExplosionSpeed;

                    cardExplosionAnimationCurrentMoveAmount = cardExplosionAnimationCurrentMoveAmount + cardMoveAmount;

                    // When the explosion ends, the per-card delay is computed with integer
                    // division; 6 cards give 800 / 6 = 133.
                    if (explodeCards(cardMoveAmount)) {

                        currentAnimationState = PACK_CARD_RETURN_TO_CLOUD_ANIMATION_STATE;

                        cardReturnToCloudDelay = (CARD_RETURN_TO_CLOUD_DURATION) / iCardCount;

                        particleHelper.stopEmitting();


                    }

                    break;
                }
                case PACK_CARD_RETURN_TO_CLOUD_ANIMATION_STATE: {

                    // Each time the pause passes the delay, exactly one card switches to the cloud
                    // layout and the pause restarts from 0.
                    cardReturnToCloudPauseAmount += EngineGlobals.deltaTime;

                    if (cardReturnToCloudPauseAmount > cardReturnToCloudDelay) {

                        cardReturnToCloudPauseAmount = 0;

                        ArrayList<BaseDrawableObject> cards = getCardGroup().getiCards();

                        if (cards.size() > 0) {

                            // Cards return in list order, starting from the index that is already
                            // stored, which may be above 0 after a skip.
                            BaseDrawableObject card = cards.get(lastCardReturnedToCloud);

                            card.switchToCloud();

                            if (originalCardScale > -1) {

                                card.setScale(originalCardScale);
                            }

                            // Registers this scene so that notifyLayoutSwitchingComplete can count
                            // the card when its switch finishes.
                            card.addListener(this);

                            lastCardReturnedToCloud++;

                        } else {

                            // With no cards there is nothing to return, so the counter jumps to
                            // the end.
                            lastCardReturnedToCloud = iCardCount;
                        }
                    }

                    if (lastCardReturnedToCloud == iCardCount) {

                        currentAnimationState = PACK_ANIMATION_ENDED_ANIMATION_STATE;

                        animationEnded();
                    }
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Each card moves along its own direction at 2πi/n radians; with 4 cards they go right, up,
     * left and down, and vertical moves are divided by the aspect ratio. The rotation is set to
     * the same angle in degrees. The method requires at least one card because it reads the first
     * card's height, and it returns true once the running total reaches that height plus
     * cardExplosionMovementAmount.
     */
    protected boolean explodeCards(float moveAmount) {

        boolean explosionAnimationEnded = false;

        ArrayList<BaseDrawableObject> cards = getCardGroup().getiCards();

        int numOfCards = cards.size();

        for (int i = 0; i < numOfCards; i++) {

            BaseDrawableObject card = cards.get(i);

            float radians = (2 * (float) Math.PI * i) / numOfCards;

            float expandX = (float) Math.cos(radians) * moveAmount;
            float expandY = (float) Math.sin(radians) * moveAmount / EngineGlobals.aspectRatio;

            card.setX(card.getX() + expandX);
            card.setY(card.getY() + expandY);

            float cardRotation = (float) Math.toDegrees(radians);

            if (cardRotation > 360) {

                cardRotation = cardRotation % 360;
            }

            card.setzRotationAngle(cardRotation);
        }

        if (cardExplosionAnimationCurrentMoveAmount >= (cards.get(0).getiHeight() + cardExplosionMovementAmount)) {

            explosionAnimationEnded = true;
        }

        return explosionAnimationEnded;
    }

    /**
     * Runs on each shake frame and copies the pack's X, depth and rotation to every card.
     * yCentreDiff is the pack centre minus 0.9 times the pack's current Y, so a centre of 0.2 with
     * the pack at 0.2 gives 0.02. The method also makes the cards fully visible again.
     */
    protected void moveCardsAlongWithPack() {

        ArrayList<BaseDrawableObject> cards = getCardGroup().getiCards();


        float yCentreDiff = (packCentrePositionY - (newPackObject.getY() * OPEN_PACK_ANIMATION_CARDS_SCALE_PERCENTAGE_WHILE_IN_PACK));

        for (BaseDrawableObject card : cards) {

            card.setX(getNewPackObject().getX() + cardToPackXOffset);
            card.setY(getNewPackObject().getY() + cardToPackYOffset + yCentreDiff);
            card.setZ(getNewPackObject().getZ());
            card.setzRotationAngle(getNewPackObject().getzRotationAngle());
            card.setiAlpha(1);

            ((TradingCardDrawableObject) card).setAutoCardAlpha(true);
        }
    }

    /**
     * Shared by the normal finish and by skipping: it hides the skip button, shows the cards,
     * drops the pack group and sets up the scrollbar.
     */
    protected void animationEnded() {

        VTLog.d(TAG, "Animation Ended");

        setSkipButtonVisibility(View.GONE);

        renderCardGroup = true;

        renderOpenPackObjects = false;

        initScrollbar();
    }

    /**
     * If the recorded stage is below the shake stage, the animation ends at once and the tutorial
     * is shown. Otherwise the remaining cards are handed to the return stage, which goes on from
     * lastCardReturnedToCloud. When tick calls this directly, the recorded stage is the last one
     * stored, which is 100 at first and therefore leads to the return stage.
     */
    protected void skipAnimation() {

        for (BaseDrawableObject baseDrawableObject : getCardGroup().getiCards()) {

            baseDrawableObject.setiAlpha(1);

            ((TradingCardDrawableObject) baseDrawableObject).setAutoCardAlpha(true);
        }

        if (animationStateWhereAnimationWasSkipped < PACK_SHAKE_ANIMATION_STATE) {

            currentAnimationState = PACK_ANIMATION_ENDED_ANIMATION_STATE;

            inflateSceneTutorial();

        } else {

            currentAnimationState = PACK_CARD_RETURN_TO_CLOUD_ANIMATION_STATE;
        }

        // Runs in both branches, so the pack group stops drawing immediately.
        animationEnded();

        disableParticleManager();

        setIsAllowUserInput(true);

        VtApp.showProgressBar(false);

        // Sets the counter to the full count; later layout-switch completions push it above
        // iCardCount, so the equality check there does not fire again.
        numberOfCardsThatStoppedAnimating = iCardCount;
    }

    /**
     * Ignored once the animation has ended; otherwise it records the current stage and lets tick
     * run the skip.
     */
    public void setSkipAnimation() {

        if (currentAnimationState != PACK_ANIMATION_ENDED_ANIMATION_STATE) {

            animationStateWhereAnimationWasSkipped = currentAnimationState;

            currentAnimationState = PACK_ANIMATION_SKIP_STATE;
        }
    }

    @Override
    public int getSceneTitleResourceId() {
        return R.string.new_pack_title;
    }


    /**
     * Built lazily on the first call; building it needs packModel, which loadUserCards sets.
     */
    public OpenPackObject getNewPackObject() {

        if (newPackObject == null) {

            newPackObject = instantiateOpenPackObject();
        }

        return newPackObject;
    }

    private OpenPackObject instantiateOpenPackObject() {

        // The texture id must exist before the layout parameters are built, because they take
        // stripTextureId.
        isStripTextureLoaded = loadStripTexture(packModel);

        OpenPackObject packObject = new OpenPackObject(OPEN_PACK_OBJECT, this, OPEN_PACK_GROUP, iName, OpenPackObject.getOpenPackLayoutParameters(OPEN_PACK_OBJECT, packModel, packImageHeightPerc, 0, stripTextureId), packModel);

        // The depth from the layout becomes the zoom target; the pack then starts at -250 with
        // flip angle 0 and turns through 360 degrees.
        openPackZ = packObject.getZ();

        packObject.setZ(-250);
        packObject.setiFlipAngle(0);

        packZoomRotateAnimation.calculateTranslationSpeed(-250, openPackZ, 0, openPackTargetRotationAngle);

        return packObject;
    }

    /**
     * Creates numOfStrips strips, hidden until animateStrips runs. Strip i is shifted by the
     * previous strip's width times i, so strips of width w are shifted by 0, w, 2w and so on. Each
     * strip is linked to the strip after it through setFrontOpenPackStripObject.
     */
    private ArrayList<OpenPackStripObject> instantiatePackStrip(float stripHeight, float stripAspect) {

        float previousStripWidth = 0;

        ArrayList<OpenPackStripObject> openPackStripObjects = new ArrayList<OpenPackStripObject>();

        OpenPackStripObject previousStrip = null;

        for (int i = 0; i < numOfStrips; i++) {

            OpenPackStripObject packStripObject = new OpenPackStripObject(OPEN_PACK_STRIP_OBJECT + i, this, OPEN_PACK_GROUP, iName, stripHeight, stripAspect, numOfStrips, i, packModel, stripTextureId);


            packStripObject.setiFlipAngle(0);

            openPackStripObjects.add(packStripObject);

            packStripObject.setX(packStripObject.getX() + (previousStripWidth * i));

            previousStripWidth = packStripObject.getiWidth();

            if (previousStrip != null) {

                previousStrip.setFrontOpenPackStripObject(packStripObject);
            }

            packStripObject.setVisible(false);

            previousStrip = packStripObject;
        }

        return openPackStripObjects;
    }

    private void animateStrips() {

        for (OpenPackStripObject stripObject : openPackStripObjects) {

            stripObject.setVisible(true);

            stripObject.startAnimation();
        }
    }

    /**
     * Loads the pack's top-front image at half the screen size, adds a 1-pixel transparent border
     * and uploads it with clamping. A texture id is allocated even when the image is null; the
     * method then returns false.
     */
    private boolean loadStripTexture(PackModel packModel) {

        boolean textureLoaded = true;

        int width = (int) (EngineGlobals.iScreenWidth * 0.5f);
        int height = (int) (EngineGlobals.iScreenHeight * 0.5f);

        Bitmap image = EngineGlobals.imageLoader.getImage(MiscUtils.addImageFileExtension(packModel.getPackFrontTop()), width, height, null, true, true);

        stripTextureId = GLTools.getTextureIds(1)[0];

        if (image == null) {

            textureLoaded = false;

        } else {

            image = BitmapHelper.createBitmapWithTransparentBorder(image, 1);

            GLTools.loadTextureFromBitmapClamp(image, stripTextureId);
        }

        return textureLoaded;
    }

    /**
     * Reads the pack ids from the bundle, starts the asset download and groups the pack's cards by
     * card model id, which SparseArray keeps in ascending key order. Duplicated ids come first and
     * single cards after them, then the list is reversed. With ids 5, 3, 5, 7 and only one pack
     * opened, this gives [5, 3, 7] reversed to [7, 3, 5]; with more packs opened it gives [7, 3,
     * 5, 5].
     */
    @Override
    protected void loadUserCards() {

        collectionCardModels = new ArrayList<CardModel>();

        Realm localDatabase = null;

        try {

            localDatabase = LocalDBHelper.getRealmInstance();

            // Both values are cast from the bundle's stored objects; any exception in this block
            // is only printed.
            long packOpenedUserCardId = (long) VtApp.vtBundle.get("open_pack").get(PACK_OPENED_ID);

            int packModelId = (int) VtApp.vtBundle.get("open_pack").get(PACK_OPENED_MODEL_ID);

            packModel = new PackModel(LDBPackModel.getPackModel(packModelId, localDatabase));

            // The flags are cleared before the download starts, because its callbacks set them.
            failedDownloadingAsset = false;
            packModelAssetsDownloaded = false;
            cardsComposed = 0;
            AssetDownloader.loadImageAssetsInOneTask(LDBPackModel.getPackModelAssets(packModelId, localDatabase), this);


            RealmResults<LDBCard> userCards = LDBCard.getUserCardsFromPackId((int) packOpenedUserCardId, localDatabase);

            boolean hasOnlyOnePackOpened = LDBCard.hasOpenedOnlyOnePack();

            int numOfCards = userCards.size();

            // With no cards the method returns early: iCardCount is left unchanged and the skip
            // button stays hidden.
            if (numOfCards == 0) {

                return;
            }

            SparseArray<ArrayList<CardModel>> cardModels = new SparseArray<ArrayList<CardModel>>();

            for (int cardIndex = 0; cardIndex < numOfCards; cardIndex++) {

                int cardModelId = userCards.get(cardIndex).getCardModelId();

                ArrayList<CardModel> duplicateEntries = cardModels.get(cardModelId);

                if (duplicateEntries == null) {

                    duplicateEntries = new ArrayList<CardModel>();

                    cardModels.put(cardModelId, duplicateEntries);
                }

                CardModel card = new CardModel(userCards.get(cardIndex).getCardModel(), localDatabase);

                duplicateEntries.add(card);

                // The first duplicate found is stored in the HomeHubScene bundle entry, but only
                // when that entry is empty and the user has opened just one pack.
                if (duplicateEntries.size() > 1) {

                    hasDuplicateCards = true;

                    if (VtApp.vtBundle.get(HomeHubScene.TAG) == null) {

                        if (hasOnlyOnePackOpened) {

                            HashMap<String, Object> duplicateCardModel = new HashMap<String, Object>();
                            duplicateCardModel.put("HOME_HUB_BUNDLE_DUPLICATE_CARD_MODEL", card);
                            VtApp.vtBundle.put(HomeHubScene.TAG, duplicateCardModel);
                        }
                    }
                }
            }

            ArrayList<CardModel> duplicateAndLastCards = new ArrayList<CardModel>();

            for (int i = 0, cardModelListSize = cardModels.size(); i < cardModelListSize; i++) {

                ArrayList<CardModel> duplicateCards = cardModels.get(cardModels.keyAt(i));

                if (duplicateCards.size() > 1) {

                    // With only one pack opened, a duplicated id keeps just its first copy.
                    if (hasOnlyOnePackOpened) {

                        CardModel cardModel = duplicateCards.get(0);

                        duplicateCards.clear();

                        duplicateCards.add(cardModel);
                    }

                    for (CardModel cardModels2ndPass : duplicateCards) {

                        collectionCardModels.add(cardModels2ndPass);
                    }

                } else {

                    duplicateAndLastCards.add(duplicateCards.get(0));
                }
            }

            for (CardModel card : duplicateAndLastCards) {

                collectionCardModels.add(card);
            }

            //Reverse to layer from last card to first
            Collections.reverse(collectionCardModels);


            // iCardCount drives startAnimation, the return delay and the end checks.
            iCardCount = collectionCardModels.size();

            VTLog.d(TAG, "Cards received " + iCardCount);

            if (hasDuplicateCards) {

            }

            setSkipButtonVisibility(View.VISIBLE);

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            // The Realm instance is closed on every path, including the early return and an
            // exception.
            if (localDatabase != null) {

                localDatabase.close();
            }

        }
    }


    /**
     * Hands the shared parameter map to open-pack cards before the base initialisation runs.
     */
    @Override
    protected void initialiseCard(CollectionCardObject cardObject, Realm database) {

        if (cardObject instanceof OpenPackDrawableObject) {

            ((OpenPackDrawableObject) cardObject).setComposedCardsParameters(openPackCardParameters);
        }

        super.initialiseCard(cardObject, database);
    }

    @Override
    protected String getRenderGroup() {
        return OPEN_PACK_COLLECTION_RENDER_GROUP;
    }

    @Override
    protected String getCardGroupName() {
        return "open_pack_card_group";
    }

    /**
     * Stops tick first, then removes the pack and strips from both the scene and ObjectManager,
     * and deletes the strip texture, but only when the pack and the strip list both exist.
     */
    @Override
    protected void clearCards() {

        iReadyToRender = false;

        super.clearCards();

        if (newPackObject != null && openPackStripObjects != null) {

            SceneLayoutManager.getInstance().removeObjectFromScene(iName, OPEN_PACK_OBJECT, OPEN_PACK_GROUP);
            ObjectManager.removeObject(OPEN_PACK_OBJECT);

            newPackObject.removing();
            // Set to null so that the next getNewPackObject builds a new pack.
            newPackObject = null;

            for (OpenPackStripObject stripObject : openPackStripObjects) {

                SceneLayoutManager.getInstance().removeObjectFromScene(iName, stripObject.getName(), OPEN_PACK_GROUP);
                ObjectManager.removeObject(stripObject.getName());

                stripObject.removing();
            }

            openPackStripObjects.clear();

            int[] texturesToDelete = new int[1];
            texturesToDelete[0] = stripTextureId;

            GLES20.glDeleteTextures(1, texturesToDelete, 0);
        }
    }

    /**
     * Counts composed card fronts; whenever the count reaches 1 or more it is set to the list
     * size, so startAnimation's composed check passes after the first such event.
     */
    @Override
    public void notifyEvent(Event event) {

        super.notifyEvent(event);

        if (event.getEEvent() == Event.EEvent.ECollectionCardFrontComposed) {

            cardsComposed++;

            if ((cardsComposed > collectionCardModels.size()) || (cardsComposed >= 1)) {

                cardsComposed = collectionCardModels.size();
            }
        }
    }

    /**
     * Acts only once the card group is drawn; a resource flag chooses between the app's standalone
     * scrollbar and the base scrollbar.
     */
    @Override
    protected void initScrollbar() {

        if (renderCardGroup) {

            if (!EngineGlobals.iResources.getBoolean(R.bool.show_scrollbar_in_open_pack_scene)) {

                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ((VtApp) EngineGlobals.iRootActivity.getApplication()).getStandaloneScrollbar(1);

                        ((VtApp) EngineGlobals.iRootActivity.getApplication()).setScrollBarVisibility(1, 4);
                    }
                });

            } else {

                super.initScrollbar();
            }
        }
    }

    /**
     * Turns each card's Z rotation toward the nearest full turn, so 270 targets 360 and 90 targets
     * 0, then counts the card as settled.
     */
    @Override
    public void notifyLayoutSwitchingComplete(BaseDrawableObject baseDrawableObject, boolean initial) {
        super.notifyLayoutSwitchingComplete(baseDrawableObject, initial);
        if (baseDrawableObject instanceof TradingCardDrawableObject) {

            float zRotationTarget = baseDrawableObject.getzRotationAngle() > 180 ? 360 : 0;

            ((TradingCardDrawableObject) baseDrawableObject).setZrotationTarget(zRotationTarget);

            numberOfCardsThatStoppedAnimating++;

            if (numberOfCardsThatStoppedAnimating == iCardCount) {

                inflateSceneTutorial();

                setIsAllowUserInput(true);
            }
        }
    }


    @Override
    protected void allCardsAnimatedInScene() {

    }


    /**
     * Returns false; the tutorial is inflated explicitly from skipAnimation or when every card has
     * settled.
     */
    @Override
    protected boolean autoInflateTutorial() {

        return false;
    }

    @Override
    protected int getSceneTutorialId() {

        return 12;
    }

    @Override
    protected TutorialStates getSceneTutorialStates() {

        return new OpenPackSceneTutorial(getBottomBar().getCollectionLayoutButton(), getCollectionsBottomLayoutOpenGL(), this);
    }

    /**
     * Throws IndexOutOfBoundsException when the card group is empty.
     */
    public BaseDrawableObject getFirstCard() {

        return getCardGroup().getiCards().get(0);
    }

    /**
     * View changes run on the UI thread; the click listener is attached only when the button is
     * shown.
     */
    protected void setSkipButtonVisibility(final int visibility) {

        final OpenPackScene openPackScene = this;

        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Button skipButton = (Button) ((VtApp)EngineGlobals.iRootActivity.getApplication()).getMainLayout().findViewById(R.id.open_pack_skip_button);

                if (skipButton != null) {

                    skipButton.setVisibility(visibility);

                    if (visibility == View.VISIBLE) {

                        skipButton.setOnClickListener(openPackScene);
                    }
                }
            }
        });
    }

    /**
     * A click on the skip button only requests the skip, which the next tick carries out.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.open_pack_skip_button) {

            setSkipAnimation();
        }
    }

    @Override
    public void notifyFadeInComplete(BaseDrawableObject baseDrawableObject) {

    }

    @Override
    public void notifyScrollInComplete(BaseDrawableObject baseDrawableObject) {

    }

    @Override
    protected boolean clearImageCacheOnSceneExit() {

        return false;
    }

    @Override
    public void onAssetDownloaded(String assetFileName) {

        VTLog.d(TAG, "Downloaded asset " + assetFileName);
    }

    /**
     * Marks the failure, which blocks startAnimation and stops onAssetsDownloadTaskFinish from
     * setting the downloaded flag. It then shows a retry dialog on the UI thread: the right button
     * leaves the scene, and the left button cancels compositions, clears the cards and resets the
     * scene.
     */
    @Override
    public void onAssetDownloadFailed(String assetName) {

        VTLog.d(TAG, "Downloaded asset failed " + assetName);

        failedDownloadingAsset = true;

        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if (assetDownloadFailedDialog == null) {

                    assetDownloadFailedDialog = new TwoButtonDialog(EngineGlobals.iRootActivity, "Asset download failed, retry?", R.string.general_yes_btn, R.string.general_no_btn);

                    assetDownloadFailedDialog.setCancelable(false);

                    assetDownloadFailedDialog.show();

                    assetDownloadFailedDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            setIsAllowUserInput(true);

                            onBackPressed();

                            notifyExitScene();

                            assetDownloadFailedDialog.dismiss();
                        }
                    });

                    assetDownloadFailedDialog.setOnLeftButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            ImageCompositionTasks.cancelImageCompositionTasks();


                            notifyClearSceneCards();

                            resetScene();

                            assetDownloadFailedDialog.dismiss();
                        }
                    });

                } else {

                    // Later failures reuse the same dialog and only show it again if it is hidden.
                    if (!assetDownloadFailedDialog.isShowing()) {

                        assetDownloadFailedDialog.show();
                    }


                }
            }
        });
    }

    /**
     * The task finishing counts as success only when no asset failed during it.
     */
    @Override
    public void onAssetsDownloadTaskFinish(String taskName) {

        if (!failedDownloadingAsset) {

            packModelAssetsDownloaded = true;
        }
    }

    /**
     * Fires only once per visit, because it moves the state out of not-started; it needs every
     * card composed and the assets downloaded without failure.
     */
    private void startAnimation() {

        if ((cardsComposed >= iCardCount) && packModelAssetsDownloaded && (currentAnimationState == PACK_ANIMATION_NOT_STARTED_ANIMATION_STATE) && !failedDownloadingAsset) {

            initOpenPackObject();

            VTSoundPlayer.playSound(SoundIdsHolder.SOUND_PACK_NEW_ZOOM_IN);

            currentAnimationState = PACK_ZOOM_ROTATE_ANIMATION_STATE;

            VtApp.showProgressBar(false);
        }
    }

    @Override
    protected boolean isSkipScrollBarAnimationOnSceneExit() {

        return !EngineGlobals.iResources.getBoolean(R.bool.show_scrollbar_in_open_pack_scene);
    }

    /**
     * Stops any particle emission and drops the helper; reset creates a new one.
     */
    protected void disableParticleManager() {

        if (particleHelper != null) {

            particleHelper.stopEmitting();

            particleHelper = null;
        }
    }

    /**
     * Removes the bundle entry so that the next visit reads the ids of a newly opened pack.
     */
    @Override
    protected void doOut() {

        super.doOut();

        packModelAssetsDownloaded = false;

        VtApp.showProgressBar(false);

        disableParticleManager();

        VtApp.vtBundle.remove("open_pack");
    }
}
