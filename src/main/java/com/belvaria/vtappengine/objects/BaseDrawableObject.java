/*
 * Drives a textured quad that the engine positions, animates and draws with OpenGL ES 2.0, and
 * maps screen touches back onto it. The constructor first resolves size and start position from
 * BaseLayoutParameters, using percentages, a full-screen rule, or a layout class loaded by
 * reflection. It then builds the vertex, UV and index buffers once. Each frame, tick() advances
 * the scale, bounce, depth, layout-switch, scroll, zoom, fade and flip animations in that fixed
 * order and reports each finished animation to every registered BaseDrawableObjectListener.
 * doDraw() then rebuilds the matrices from iX, iY, iZ, iScale and iFlipAngle and draws the front,
 * back and extra textures. Positions are kept in GL world units while touch rectangles are kept in
 * screen pixels for isInside(), and many setters write both iX/iY and the on-screen fields of
 * iParameters so that later animations aim at the same point.
 */
package com.belvaria.vtappengine.objects;

import static android.opengl.GLES20.*;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.util.TypedValue;

import com.belvaria.vtappengine.EngineConstants;
import com.belvaria.vtappengine.EngineEnums.ECardSides;
import com.belvaria.vtappengine.EngineEnums.EFadeDirection;
import com.belvaria.vtappengine.EngineEnums.EScrollDirection;
import com.belvaria.vtappengine.EngineEnums.EZoomDirection;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.R;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.fsm.Event.EEvent;
import com.belvaria.vtappengine.opengl.GLRenderer;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.opengl.TouchDetectionManager;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;
import com.belvaria.vtappengine.scenes.BaseLayout;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters.TouchZone;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters.TouchZone.ETouchZonePosition;
import com.belvaria.vtappengine.scenes.CardFace;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.scenes.SceneObject;
import com.belvaria.vtappengine.template.TemplateCompositor;
import com.belvaria.vtappengine.utils.AndroidUtils;
import com.belvaria.vtappengine.utils.BaseObjectTouchDetection;
import com.belvaria.vtappengine.utils.TranslateUtilsOneAxis;
import com.belvaria.vtappengine.utils.TranslateUtilsTwoAxis;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * Position (iX, iY, iZ), size (iWidth, iHeight, half sizes) and iScale are inherited from
 * BaseObject. This class layers per-tick animation state, GL drawing and touch rectangles on top
 * of them, and subclasses customise it through the protected hooks.
 */
public abstract class BaseDrawableObject extends BaseObject {
    public static final int DEFAULT_ZOOM_SPEED = 2;
    /**
     * Camera z passed to setLookAtM. With the frustum's near plane at 1, world depths from 0 down
     * to -899 fall inside the view.
     */
    public static final float EYE_Z = 1;

    /**
     * doDraw returns early when iZ is greater than this value, meaning nearer the camera. The
     * constructor starts every object at -100, so it is drawn until something moves it past -38.
     */
    private static final int CLIPPING_Z = -38;
    private static final long FADING_ANIMATION_DURATION = 700;
    private static final long LAYOUT_SWITCH_ANIMATION_DURATION = 380;

    // Relative positions for Cardgroup root objects
    protected int LAYER_DEPTH = 50;
    /**
     * Both depth values are per-instance despite their constant-style names, and
     * setCardGroupProperties overwrites them.
     */
    protected int FRONT_DEPTH = -85;
    protected int originalZOrder;
    /**
     * gridXPos/gridYPos/gridZPos are the targets of switchToGrid. originalXPos/originalYPos,
     * together with cloudZPos, are the targets of switchToCloud.
     */
    public float gridXPos, gridYPos, gridZPos, originalXPos, originalYPos;
    protected float topOfScreenInGLCoords;
    protected float halfWidth, halfHeight;
    protected float iFlipAngle = 0f;
    /**
     * Both arrays are indexed by ECardSides ordinals (left, bottom, right, top). iDimensions is in
     * world units and shapes the quad. iTouchDimensions is in screen pixels and is tested by
     * isInside.
     */
    protected float[] iDimensions = new float[4];
    protected float[] iTouchDimensions = new float[4];
    /**
     * One pixel rectangle per zone position, in the order the zones were added. The Float[]
     * entries use the same ECardSides indices as iTouchDimensions.
     */
    protected LinkedHashMap<ETouchZonePosition, Float[]> iTouchZoneDimensions = new LinkedHashMap<ETouchZonePosition, Float[]>();
    /**
     * Only iBackTextureId is initialised to -1, which drawBackTexture reads as "no back face".
     * iFrontTextureId starts at 0 unless setUpTextures or a subclass assigns it.
     */
    protected int iFrontTextureId, iBackTextureId = -1;
    protected boolean iIsAnimating = false;
    protected ArrayList<BaseDrawableObjectListener> iListeners = new ArrayList<BaseDrawableObjectListener>();
    protected boolean iScrollComplete = false;
    private boolean iFadeComplete = false;
    /**
     * While this is false, getZ() reports iZoomTarget rather than the live depth, so it also
     * changes what other code reads as this object's z.
     */
    public boolean iZoomComplete = true;
    /**
     * When set, setFadeDirection ignores every request, for fade-out as well as fade-in.
     */
    public boolean doNotFadeIn;
    protected BaseLayoutParameters iParameters;
    protected BaseLayout iLayout;
    /**
     * Depth units added or removed per tick by doZoomAnimation, independent of frame time.
     */
    private float iZoomSpeed = DEFAULT_ZOOM_SPEED;
    protected float iZoomTarget;
    /**
     * Tracks whether the last completed primary/secondary move ended at the primary point.
     * setTouchDimensions also resets it to true.
     */
    protected boolean iInPrimaryPosition = true;
    protected EZoomDirection iZoomDirection = EZoomDirection.ENone;
    protected FloatBuffer iVertices;
    private ShortBuffer iDrawListBuffer;
    private short[] iIndices;
    /**
     * Flip state read by flipCard. iFlippingToBack chooses between counting the angle down or up,
     * and iFlipComplete stops the stepping.
     */
    protected boolean iFlippingToBack = true;
    protected boolean iFlipComplete = true;
    protected ExtraTexture[] extraTextures;
    protected float iFlipTargetAngle = 0f;
    /**
     * isLayoutSwitchingComplete gates the layout-switch block in tick. isLayoutCloud is true after
     * switchToGrid and makes that block head for the grid position, and false after switchToCloud.
     */
    private boolean isLayoutSwitchingComplete = true;
    private boolean isLayoutCloud = true;
    private float layoutSwitchSpeedX = 0.5f, layoutSwitchSpeedY = 0.5f, layoutSwitchSpeedZ = 0.5f,
            layoutSwitchDuration = 6;
    private boolean originalZSet = false;
    private FloatBuffer iUvBufferFront;
    private FloatBuffer iUvBufferBack;
    private EScrollDirection iScrollDirection = EScrollDirection.ENone;
    private EFadeDirection iFadeDirection = EFadeDirection.ENone;
    private float iScrollSpeed;
    private float iFadeSpeed;
    private float alphaTarget;
    /**
     * Opacity passed to the shader's Opacity uniform each draw. It is stepped toward alphaTarget
     * by fadingAnimation.
     */
    private float iAlpha = 1f;
    /**
     * Matrix arrays are allocated once and refilled every draw. iModelMatrix is the exception:
     * transform replaces it with a clone each frame.
     */
    private float[] iProjectionMatrix = new float[16];
    public float[] iViewMatrix = new float[16];
    private float[] iProjectionViewMatrix = new float[16];
    private float[] iMVPMatrix = new float[16];
    protected float[] iModelMatrix = new float[16];
    private float[] iTransMatrix = new float[16];
    private float[] iTempMatrix = new float[16];
    private float[] iRotMatrix = new float[16];
    protected float[] iScaleMatrix = new float[16];
    // bounce
    private final int BOUNCE_STATE1 = 0, BOUNCE_STATE2 = 1, BOUNCE_STATE3 = 2;
    /**
     * Depth offsets relative to the z captured in bounce(). bounceRepeatDampener shrinks both
     * offsets on every repeat.
     */
    private float bounceAnimOriginalZPos, bounceMaxZPos = 4f, bounceMinZPos = 1.5f;
    private float cloudZPos;
    private boolean shouldBounce = false;
    private float bounceSpeed = 2.5f;
    private int bounceAnimationState = BOUNCE_STATE1;
    /**
     * The bounce repeats this many times. currentBounceIterations counts completed repeats and is
     * reset to 0 when the bounce ends.
     */
    private final int bounceRepeatMax = 3;
    private int currentBounceIterations = 0;
    private float bounceRepeatDampener = 2f;
    private long bounceVibrationDuration = 50;
    private boolean drawCompleted = false;
    protected final long PRIMARY_SECONDARY_POSITION_ANIMATION_DURATION = 300;
    private float iShiftPerDegree;
    private int widthInScreenCoords;
    private int heightInScreenCoords;
    private float targetScale = 1, scaleBeforeZoomedToCentre, iOldZ;
    protected float zRotationAngle = 0f;
    /**
     * Duration handed to zAnimation. It is short when the engine is built to show the grid view
     * first.
     */
    private final long Z_ANIMATION_DURATION = EngineConstants.SHOW_GRID_VIEW_FIRST ? 200 : 650;
    private TranslateUtilsOneAxis zAnimation;
    /**
     * The layout switch runs its XY and Z motions as two separate translations with the same
     * duration. tick treats the switch as done only when both report completion.
     */
    private TranslateUtilsOneAxis layoutSwitchZAnimation = new TranslateUtilsOneAxis(LAYOUT_SWITCH_ANIMATION_DURATION);
    private TranslateUtilsTwoAxis layoutSwitchXYAnimation = new TranslateUtilsTwoAxis(LAYOUT_SWITCH_ANIMATION_DURATION);
    private TranslateUtilsOneAxis fadingAnimation = new TranslateUtilsOneAxis(FADING_ANIMATION_DURATION);
    private float zAnimationTarget;
    private TranslateUtilsOneAxis scaleAnimationUtils;
    private float gridScale = 1.0f;
    private float originalScale = 1.0f;
    // icons
    private int pressedTextureId = -1;
    /**
     * pressedTextureId is loaded after the first draw. unPressedTexture keeps the front id that
     * switchToPressedTexture swaps out. A value of -1 in either means none.
     */
    private int unPressedTexture = -1;
    /**
     * The raw corner coordinates are kept alongside the buffer so touch detection can project the
     * same four corners with the current MVP matrix.
     */
    private float[] iTriangleVertices;
    // touch
    private BaseObjectTouchDetection touchDetection;

    /**
     * Order matters here. Layout has to run before getVertices because it fills iDimensions and
     * the width and height. Fade and scroll setup may overwrite iAlpha and iX/iY, and the final z
     * assignment overrides any depth the layout chose.
     */
    public BaseDrawableObject(String id, BaseLayoutParameters pParameters) {
        super(id);
        zAnimation = new TranslateUtilsOneAxis(Z_ANIMATION_DURATION);
        fadingAnimation = new TranslateUtilsOneAxis(EngineGlobals.iResources.getInteger(R.integer.scene_objects_fade_duration));
        scaleAnimationUtils = new TranslateUtilsOneAxis(300);

        // Without parameters the object gets no layout, scroll or textures. iDimensions stays all
        // zeros, so the quad built below is degenerate.
        if (null != pParameters) {
            iParameters = pParameters;

            // Set layout from the algorithm or percentage
            initLayout();

            // With a fade direction the object starts from the fade's initial alpha (0 for EIn,
            // otherwise 1). With none it is shown fully opaque.
            if (pParameters.iFadeDirection == EFadeDirection.ENone) {
                setFadeAnimationNoneParams();
            } else {
                setFade(pParameters.iFadeDirection, EngineGlobals.iResources
                        .getInteger(R.integer.scene_objects_fade_duration));
            }

            if (pParameters.iScrollDirection != EScrollDirection.ENone) {
                setScroll();
            }

            // setUpTextures only runs when parameters exist, so the subclass hook getTextureId
            // below is the only chance to assign a texture otherwise.
            setUpTextures(pParameters);
        } else {
            setFadeAnimationNoneParams();
        }

        getVertices();
        getTextureId();

        iUvBufferFront = GLTools.buildFloatBuffer(getFrontTextureUVs());
        iUvBufferBack = GLTools.buildFloatBuffer(getBackTextureUVs());

        // Two triangles over the corners in the order LB, LT, RT, RB. Each is wound clockwise when
        // seen from +z, matching glFrontFace(GL_CW) in doDraw.
        iIndices = new short[]{0, 1, 2, 0, 2, 3};
        iDrawListBuffer = GLTools.buildShortBuffer(iIndices);

        iShiftPerDegree = iWidth / 180f;

        // Both the live depth and the recorded on-screen depth start at -100, behind CLIPPING_Z,
        // whatever the layout set.
        if (null != iParameters) {
            iParameters.iOnScreenZ = -100f;
        }
        iZ = -100f;

        // Touch detection keeps a reference to this object and is driven from doDraw when a touch
        // is pending.
        touchDetection = new BaseObjectTouchDetection(this);
    }

    /**
     * Sets both current and target alpha to 1 and rebuilds the fade animation with its speed
     * computed for a zero-distance move.
     */
    private void setFadeAnimationNoneParams() {
        alphaTarget = 1;
        iAlpha = 1;
        fadingAnimation = new TranslateUtilsOneAxis(EngineGlobals.iResources
                .getInteger(R.integer.scene_objects_fade_duration));
        fadingAnimation.calculateTranslationSpeed(iAlpha, alphaTarget);
    }

    /**
     * Loads the layout for this object, by reflection for algorithm layouts.
     */
    public void initLayout() {
        setLayout(EngineGlobals.iLayoutsPackage);
    }

    /**
     * UVs are listed in vertex order LB, LT, RT, RB. v runs opposite to world y, so the
     * bottom-left corner samples (0, 1).
     */
    protected float[] getFrontTextureUVs() {
        return new float[]{0.0f, 1.0f, //
                0.0f, 0.0f, //
                1.0f, 0.0f, //
                1.0f, 1.0f};
    }

    /**
     * Mirrors the front mapping horizontally. After the 180 degree flip about the y axis, the back
     * image then reads the right way round.
     */
    protected float[] getBackTextureUVs() {
        return new float[]{1.0f, 1.0f, //
                1.0f, 0.0f, //
                0.0f, 0.0f, //
                0.0f, 1.0f};
    }

    /**
     * Ignored while a zoom is in progress. The start depth is captured here, and the first
     * vibration fires immediately.
     */
    public void bounce() {
        if (iZoomComplete) {
            bounceAnimOriginalZPos = getZ();
            shouldBounce = true;
            AndroidUtils.vibrate(bounceVibrationDuration);
        }
    }

    /**
     * Runs bounceRepeatMax cycles with offsets shrinking by bounceRepeatDampener. Example with
     * speed 2.5 and start z0: cycle 0 sinks to z0-4, rises to z0+1.5 and settles. Cycle 1 sinks to
     * z0-2, rises to z0-0.5 and settles. Cycle 2 has a zero dip and ends within three steps. One
     * vibration fires per settled cycle. After the third cycle the counter resets and listeners
     * get notifyBounceComplete.
     */
    private void bounceBaseDrawable() {
        if (shouldBounce) {
            switch (bounceAnimationState) {
                case BOUNCE_STATE1:
                    iZ -= bounceSpeed;
                    // Dip threshold for this cycle: start depth minus (4 - 2 × iteration). On
                    // cycle 2 it equals the start depth itself.
                    if (iZ <= bounceAnimOriginalZPos - (bounceMaxZPos - (bounceRepeatDampener * currentBounceIterations))) {
                        bounceAnimationState = BOUNCE_STATE2;
                    }
                    break;
                case BOUNCE_STATE2:
                    iZ += bounceSpeed;
                    // Rise threshold: start depth plus (1.5 - 2 × iteration). From cycle 1 on, the
                    // "rise" stays below the start depth.
                    if (getZ() >= bounceMinZPos - (bounceRepeatDampener * currentBounceIterations)
                            + bounceAnimOriginalZPos) {
                        bounceAnimationState = BOUNCE_STATE3;
                    }
                    break;
                case BOUNCE_STATE3:
                    iZ -= bounceSpeed;
                    // Snaps exactly onto the captured start depth so repeated cycles do not drift.
                    if (iZ <= bounceAnimOriginalZPos) {
                        iZ = bounceAnimOriginalZPos;
                        bounceAnimationState = BOUNCE_STATE1;
                        AndroidUtils.vibrate(bounceVibrationDuration);
                        currentBounceIterations++;
                        if (currentBounceIterations >= bounceRepeatMax) {
                            shouldBounce = false;
                            currentBounceIterations = 0;
                            for (BaseDrawableObjectListener listener : iListeners) {
                                listener.notifyBounceComplete(this);
                            }
                        }
                    }
                    break;
            }
        }
    }

    public boolean isSwitchingCoordinates() {
        return !isLayoutSwitchingComplete;
    }

    /**
     * Corner order LB, LT, RT, RB matches both UV arrays and the index list. Changing it breaks
     * texturing and face culling together.
     */
    private void getVertices() {

        // Initialize the vertex data
        iTriangleVertices = new float[]{iDimensions[0], iDimensions[1], 0.0f, // left bottom
                iDimensions[0], iDimensions[3], 0.0f, // left top
                iDimensions[2], iDimensions[3], 0.0f, // right top
                iDimensions[2], iDimensions[1], 0.0f}; // right bottom

        iVertices = GLTools.buildFloatBuffer(iTriangleVertices);

        doGetVertices();
    }

    private void calculateLayoutSwitchingSpeeds(float pX1, float pX2, float pY1, float pY2, float pZ1, float pZ2) {
        layoutSwitchSpeedX = (Math.abs(pX1 - pX2) / layoutSwitchDuration) * 0.2f;
        layoutSwitchSpeedY = (Math.abs(pY1 - pY2) / layoutSwitchDuration) * 0.2f;
        layoutSwitchSpeedZ = (Math.abs(pZ1 - pZ2) / layoutSwitchDuration) * 0.2f;
    }

    private float moveToTarget(float pOld, float pNew, float pSpeed) {
        boolean needToFollowNegative = pOld > pNew;
        if (needToFollowNegative) {
            pOld += -pSpeed;
        } else {
            pOld += pSpeed;
        }

        if (needToFollowNegative ? (pOld <= pNew) : (pOld >= pNew)) {
            return pNew;
        }

        return pOld;
    }

    /**
     * pIsGrid is true when the object arrived at the grid position and false when it returned to
     * the original (cloud) position.
     */
    private void notifyLayoutSwitchingComplete(boolean pIsGrid) {
        for (BaseDrawableObjectListener listener : iListeners) {
            listener.notifyLayoutSwitchingComplete(this, pIsGrid);
        }
    }

    /**
     * The order of these steps decides which write to iZ wins within a frame: bounce, then z
     * animation, then layout switch, then zoom. Listener callbacks run synchronously inside this
     * call, so a listener that starts another animation has it stepped from the next tick onward.
     */
    @Override
    public void tick() {
        scaleToTarget();
        bounceBaseDrawable();
        animateToZTarget();

        // A layout switch moves x, y and z together and mirrors x and y into iParameters every
        // step, so the on-screen fields always match the displayed position.
        if (!isLayoutSwitchingComplete) {
            // isLayoutCloud true means switchToGrid started this switch, so the grid coordinates
            // are the destination.
            if (isLayoutCloud) {
                float[] newXYValues = layoutSwitchXYAnimation.doTranslation(iX, gridXPos, iY, gridYPos);
                iParameters.iOnScreenX = iX = newXYValues[0];
                iParameters.iOnScreenY = iY = newXYValues[1];
                setZ(layoutSwitchZAnimation.doTranslation(getZ(), gridZPos));

                // On completion all three axes are snapped and the depth is recorded as the new
                // on-screen z before listeners hear about it.
                if (layoutSwitchXYAnimation.isMovementComplete() && layoutSwitchZAnimation.isMovementComplete()) {
                    iParameters.iOnScreenX = iX = gridXPos;
                    iParameters.iOnScreenY = iY = gridYPos;
                    iParameters.iOnScreenZ = gridZPos;
                    setZ(gridZPos);
                    isLayoutSwitchingComplete = true;
                    notifyLayoutSwitchingComplete(true);
                }
            } else {
                // Return leg started by switchToCloud: back to the stored original x/y and
                // cloudZPos.
                float[] newXYValues = layoutSwitchXYAnimation.doTranslation(iX, originalXPos, iY, originalYPos);
                iParameters.iOnScreenX = iX = newXYValues[0];
                iParameters.iOnScreenY = iY = newXYValues[1];
                setZ(layoutSwitchZAnimation.doTranslation(getZ(), cloudZPos));

                if (layoutSwitchXYAnimation.isMovementComplete() && layoutSwitchZAnimation.isMovementComplete()) {
                    iParameters.iOnScreenX = iX = originalXPos;
                    iParameters.iOnScreenY = iY = originalYPos;
                    iParameters.iOnScreenZ = cloudZPos;
                    setZ(cloudZPos);
                    isLayoutSwitchingComplete = true;
                    notifyLayoutSwitchingComplete(false);
                }
            }
        }

        // Each scroll case steps by iScrollSpeed per tick toward iParameters' on-screen or
        // off-screen coordinate and clamps on overshoot. The "On" cases report
        // notifyScrollInComplete and the "Off" cases report notifyScrollOutComplete.
        if (!iScrollComplete) {
            iIsAnimating = true;
            switch (iScrollDirection) {
                // World y grows upward, so arriving from the top means decreasing y down to the
                // on-screen y.
                case EOnFromTop:
                    iY -= iScrollSpeed;
                    if (iY <= iParameters.iOnScreenY) {
                        iScrollComplete = true;
                        iY = iParameters.iOnScreenY;
                        if (null != iListeners) {
                            iIsAnimating = false;
                            for (BaseDrawableObjectListener listener : iListeners) {
                                listener.notifyScrollInComplete(this);
                            }
                        }
                    }
                    break;
                // The on-screen coordinate is assigned after the listeners run, so listeners still
                // see the overshooting position from this tick.
                case EOnFromBottom:
                    iY += iScrollSpeed;
                    if (iY >= iParameters.iOnScreenY) {
                        iScrollComplete = true;
                        if (null != iListeners) {
                            iIsAnimating = false;
                            for (BaseDrawableObjectListener listener : iListeners) {
                                listener.notifyScrollInComplete(this);
                            }
                        }
                        iY = iParameters.iOnScreenY;
                    }
                    break;
                case EOnFromLeft:
                    iX += iScrollSpeed;
                    if (iX >= iParameters.iOnScreenX) {
                        iScrollComplete = true;
                        if (null != iListeners) {
                            iIsAnimating = false;
                            for (BaseDrawableObjectListener listener : iListeners) {
                                listener.notifyScrollInComplete(this);
                            }
                        }
                        iX = iParameters.iOnScreenX;
                    }
                    break;
                case EOnFromRight:
                    iX -= iScrollSpeed;
                    if (iX <= iParameters.iOnScreenX) {
                        iScrollComplete = true;
                        if (null != iListeners) {
                            iIsAnimating = false;
                            for (BaseDrawableObjectListener listener : iListeners) {
                                listener.notifyScrollInComplete(this);
                            }
                        }
                        iX = iParameters.iOnScreenX;
                    }
                    break;
                // Off to the top increases y. It is factored out as scrollingToTop so subclasses
                // can override it.
                case EOffToTop:
                    scrollingToTop();
                    break;
                // Leaving to the left, right or bottom uses the off-screen coordinates that
                // setScroll stored in iParameters.
                case EOffToLeft:
                    iX -= iScrollSpeed;
                    if (iX <= iParameters.iOffScreenX) {
                        iScrollComplete = true;
                        if (null != iListeners) {
                            iIsAnimating = false;
                            for (BaseDrawableObjectListener listener : iListeners) {
                                listener.notifyScrollOutComplete(this);
                            }
                        }
                        iX = iParameters.iOffScreenX;
                    }
                    break;
                case EOffToRight:
                    iX += iScrollSpeed;
                    if (iX >= iParameters.iOffScreenX) {
                        iScrollComplete = true;
                        if (null != iListeners) {
                            iIsAnimating = false;
                            for (BaseDrawableObjectListener listener : iListeners) {
                                listener.notifyScrollOutComplete(this);
                            }
                        }
                        iX = iParameters.iOffScreenX;
                    }
                    break;
                case EOffToBottom:
                    iY -= iScrollSpeed;
                    if (iY <= iParameters.iOffScreenY) {
                        iScrollComplete = true;
                        if (null != iListeners) {
                            iIsAnimating = false;
                            for (BaseDrawableObjectListener listener : iListeners) {
                                listener.notifyScrollOutComplete(this);
                            }
                        }
                        iY = iParameters.iOffScreenY;
                    }
                    break;
                // Moves between the primary (on-screen) and secondary points. setZoomToCentre uses
                // these cases alongside a depth zoom.
                case EToSecondary:
                    animateToSecondaryPosition();
                    break;
                case EToPrimary:
                    animateToPrimaryPosition();
                    break;
                default:
                    break;
            }
        }

        // Runs after the scroll step, so a zoom-to-centre changes depth and position in the same
        // tick.
        doZoomAnimation();

        // The fade is stepped toward alphaTarget, and the fading() hook runs each tick the fade is
        // still moving, including the final step.
        if (!fadingAnimation.isMovementComplete()) {
            iIsAnimating = true;
            iAlpha = fadingAnimation.doTranslation(iAlpha, alphaTarget);

            fading();

            // Completion fires the fade-in or fade-out callback according to the last direction
            // set. A direction of ENone notifies nobody.
            if (fadingAnimation.isMovementComplete()) {
                iFadeComplete = true;
                iIsAnimating = false;
                if (iFadeDirection == EFadeDirection.EIn) {
                    for (BaseDrawableObjectListener listener : iListeners) {
                        listener.notifyFadeInComplete(this);
                    }
                } else if (iFadeDirection == EFadeDirection.EOut) {
                    for (BaseDrawableObjectListener listener : iListeners) {
                        listener.notifyFadeOutComplete(this);
                    }
                }
            }
        }
        // Flip is advanced after all movement, and then the subclass hook doTick runs last with
        // every animation already updated.
        flipCard();
        doTick();
    }

    /**
     * Moves depth by iZoomSpeed per tick toward iZoomTarget and snaps on reaching it. Example:
     * zooming in from -100 to -60 at speed 2 takes 20 ticks. Listeners hear about completion
     * before the onZoom hook runs.
     */
    protected void doZoomAnimation() {
        if (!iZoomComplete) {
            iZ += (iZoomDirection == EZoomDirection.EIn ? iZoomSpeed : -iZoomSpeed);
            if (iZoomDirection == EZoomDirection.EIn && iZ >= iZoomTarget) {
                iZ = iZoomTarget;
                iZoomComplete = true;
                if (null != iListeners) {
                    iIsAnimating = false;
                    for (BaseDrawableObjectListener listener : iListeners) {
                        listener.notifyZoomComplete(this, EZoomDirection.EIn);
                    }
                    onZoom(EZoomDirection.EIn);
                }
            }
            if (iZoomDirection == EZoomDirection.EOut && iZ <= iZoomTarget) {
                iZ = iZoomTarget;
                iZoomComplete = true;
                if (null != iListeners) {
                    iIsAnimating = false;
                    for (BaseDrawableObjectListener listener : iListeners) {
                        listener.notifyZoomComplete(this, EZoomDirection.EOut);
                    }
                    onZoom(EZoomDirection.EOut);
                }
            }
        }
    }

    /**
     * Direction flags come from where the primary point lies relative to the secondary point, not
     * from the current position. Each axis then steps by iScrollSpeed until it reaches the primary
     * value and clamps there.
     */
    protected void animateToPrimaryPosition() {
        boolean moveRight = iParameters.iOnScreenX > iParameters.iSecondaryOnScreenX;
        boolean moveUp = iParameters.iOnScreenY > iParameters.iSecondaryOnScreenY;

        if (moveRight && iX < iParameters.iOnScreenX) {
            iX += iScrollSpeed;
            if (iX >= iParameters.iOnScreenX)
                iX = iParameters.iOnScreenX;
        }
        if (moveUp && iY < iParameters.iOnScreenY) {
            iY += iScrollSpeed;
            if (iY >= iParameters.iOnScreenY)
                iY = iParameters.iOnScreenY;
        }
        if (!moveRight && iX > iParameters.iOnScreenX) {
            iX -= iScrollSpeed;
            if (iX <= iParameters.iOnScreenX)
                iX = iParameters.iOnScreenX;
        }
        if (!moveUp && iY > iParameters.iOnScreenY) {
            iY -= iScrollSpeed;
            if (iY <= iParameters.iOnScreenY)
                iY = iParameters.iOnScreenY;
        }

        // Both axes must have reached the primary point in their chosen direction. The position is
        // then snapped and iInPrimaryPosition set before listeners are told.
        if (isAtPrimaryPosition(moveRight, moveUp)) {
            iInPrimaryPosition = true;
            iX = iParameters.iOnScreenX;
            iY = iParameters.iOnScreenY;
            iScrollComplete = true;
            if (null != iListeners) {
                iIsAnimating = false;
                for (BaseDrawableObjectListener listener : iListeners) {
                    listener.notifyScrollToPrimaryComplete(this);
                }
            }
        }
    }

    /**
     * Mirror image of animateToPrimaryPosition with the secondary point as the target. On arrival
     * it clears iInPrimaryPosition.
     */
    protected void animateToSecondaryPosition() {
        boolean moveRight = iParameters.iSecondaryOnScreenX > iParameters.iOnScreenX;
        boolean moveUp = iParameters.iSecondaryOnScreenY > iParameters.iOnScreenY;

        if (moveRight && iX < iParameters.iSecondaryOnScreenX) {
            iX += iScrollSpeed;
            if (iX >= iParameters.iSecondaryOnScreenX)
                iX = iParameters.iSecondaryOnScreenX;
        }
        if (moveUp && iY < iParameters.iSecondaryOnScreenY) {
            iY += iScrollSpeed;
            if (iY >= iParameters.iSecondaryOnScreenY)
                iY = iParameters.iSecondaryOnScreenY;
        }
        if (!moveRight && iX > iParameters.iSecondaryOnScreenX) {
            iX -= iScrollSpeed;
            if (iX <= iParameters.iSecondaryOnScreenX)
                iX = iParameters.iSecondaryOnScreenX;
        }
        if (!moveUp && iY > iParameters.iSecondaryOnScreenY) {
            iY -= iScrollSpeed;
            if (iY <= iParameters.iSecondaryOnScreenY)
                iY = iParameters.iSecondaryOnScreenY;
        }

        if (isAtSecondaryPosition(moveRight, moveUp)) {
            iInPrimaryPosition = false;
            iX = iParameters.iSecondaryOnScreenX;
            iY = iParameters.iSecondaryOnScreenY;
            iScrollComplete = true;
            if (null != iListeners) {
                iIsAnimating = false;
                for (BaseDrawableObjectListener listener : iListeners) {
                    listener.notifyScrollToSecondaryComplete(this);
                }
            }
        }
    }

    /**
     * Moves up by iScrollSpeed until the off-screen y is reached, then snaps to it after notifying
     * scroll-out listeners.
     */
    protected void scrollingToTop() {
        iY += iScrollSpeed;
        if (iY >= iParameters.iOffScreenY) {
            iScrollComplete = true;
            if (null != iListeners) {
                iIsAnimating = false;
                for (BaseDrawableObjectListener listener : iListeners) {
                    listener.notifyScrollOutComplete(this);
                }
            }
            iY = iParameters.iOffScreenY;
        }
    }

    /**
     * Turns 3 degrees per tick. A flip from 0 to -180 reaches the target after 60 steps and
     * reports on the following tick. Completion notifies listeners first and then posts a scene
     * event for the side now showing.
     */
    protected void flipCard() {
        if (!iFlipComplete) {
            iIsAnimating = true;
            if (iFlippingToBack) {
                // Flipping to back counts the angle down and only reports once it is no longer
                // above the target. Flipping to front increments first and then checks, so it can
                // report on the same tick it arrives.
                if (iFlipAngle > iFlipTargetAngle) {
                    iFlipAngle -= 3f;
                } else {
                    if (null != iListeners) {
                        iIsAnimating = false;
                        for (BaseDrawableObjectListener listener : iListeners) {
                            listener.notifyFlipOutComplete(this);
                        }
                    }
                    iFlipComplete = true;
                    SceneManager.notifyEvent(new Event(EEvent.ECollectionsCardFinishedFlippingToBack, null));
                }
            } else {
                iFlipAngle += 3f;
                if (iFlipAngle >= iFlipTargetAngle) {
                    if (null != iListeners) {
                        iIsAnimating = false;
                        for (BaseDrawableObjectListener listener : iListeners)
                            listener.notifyFlipInComplete(this);
                    }
                    iFlipComplete = true;
                    SceneManager.notifyEvent(new Event(EEvent.ECollectionsCardFlippedToFront, null));
                }
            }
        }
    }

    protected void flipToFrontStarted() {

    }

    protected void flipToBackStarted() {

    }

    protected void flipToBackFinished() {

    }

    protected void flipToFrontFinished() {

    }

    protected void fadeInComplete() {
    }

    /**
     * Checks both axes against the secondary point using the same direction flags the caller used
     * to step. A point already past the target on either axis counts as arrived.
     */
    private boolean isAtSecondaryPosition(boolean moveRight, boolean moveUp) {
        boolean isAtPos = true;
        if (moveUp) {
            if (moveRight) {
                isAtPos = iX >= iParameters.iSecondaryOnScreenX && iY >= iParameters.iSecondaryOnScreenY;
            } else {
                isAtPos = iX <= iParameters.iSecondaryOnScreenX && iY >= iParameters.iSecondaryOnScreenY;
            }
        } else {
            if (moveRight) {
                isAtPos = iX >= iParameters.iSecondaryOnScreenX && iY <= iParameters.iSecondaryOnScreenY;
            } else {
                isAtPos = iX <= iParameters.iSecondaryOnScreenX && iY <= iParameters.iSecondaryOnScreenY;
            }
        }
        return isAtPos;
    }

    private boolean isAtPrimaryPosition(boolean moveRight, boolean moveUp) {
        boolean isAtPos = true;
        if (moveUp) {
            if (moveRight) {
                isAtPos = iX >= iParameters.iOnScreenX && iY >= iParameters.iOnScreenY;
            } else {
                isAtPos = iX <= iParameters.iOnScreenX && iY >= iParameters.iOnScreenY;
            }
        } else {
            if (moveRight) {
                isAtPos = iX >= iParameters.iOnScreenX && iY <= iParameters.iOnScreenY;
            } else {
                isAtPos = iX <= iParameters.iOnScreenX && iY <= iParameters.iOnScreenY;
            }
        }
        return isAtPos;
    }

    public BaseLayoutParameters getLayoutParameters() {
        return iParameters;
    }

    /**
     * Listeners are called back synchronously from tick and doDraw. Adding the same listener twice
     * makes it receive every callback twice.
     */
    public void addListener(BaseDrawableObjectListener pListener) {
        iListeners.add(pListener);
    }

    public void removeListener(BaseDrawableObjectListener pListener) {
        iListeners.remove(pListener);
    }

    protected void enableCullingFace() {
        glEnable(GL_CULL_FACE);
    }

    /**
     * Rebuilds projection, view and model matrices every call, so a change to position, scale or
     * flip angle shows on the next draw without any explicit invalidation.
     */
    @Override
    public void doDraw() {

        // Objects nearer than the clipping plane are not drawn
        if (iZ > CLIPPING_Z) {
            return;
        }

        // Alpha blending is needed for the Opacity uniform to fade the quad. It is disabled again
        // before returning so other draws are unaffected.
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        // Set the active texture unit to texture unit 0.
        glActiveTexture(GL_TEXTURE0);

        // Use our fading Shader Program
        glUseProgram(GLTools.iTextureShaderFadeOut);

        // Front and back textures are separated by face culling. With clockwise fronts, the front
        // texture only shows while the quad faces the camera and the back only once it is flipped
        // past 90 degrees.
        enableCullingFace();

        // Clockwise winding marks the front face of a polygon
        glFrontFace(GL_CW);

        // Rotation, temp and translation matrices are reset here even though transform builds the
        // model matrix from scratch.
        Matrix.setIdentityM(iModelMatrix, 0);
        Matrix.setIdentityM(iRotMatrix, 0);
        Matrix.setIdentityM(iTempMatrix, 0);
        Matrix.setIdentityM(iTransMatrix, 0);

        Matrix.setIdentityM(iProjectionMatrix, 0);
        Matrix.setIdentityM(iViewMatrix, 0);
        Matrix.setIdentityM(iProjectionViewMatrix, 0);

        // Horizontal extent is ±aspectRatio and vertical ±1 at the near plane 1, with far plane
        // 900.
        Matrix.frustumM(iProjectionMatrix, 0, -EngineGlobals.aspectRatio, EngineGlobals.aspectRatio, -1, 1, 1, 900);

        // The camera sits at z = EYE_Z looking at the origin with y up, so object z values are
        // distances along the negative z axis.
        Matrix.setLookAtM(iViewMatrix, 0, 0.0f, 0.0f, EYE_Z, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);

        // transform must run before updateMVP because updateMVP reads the model matrix it
        // produces.
        transform();

        updateMVP();

        // Get handle to vertex shader's vPosition member
        int mPositionHandle = glGetAttribLocation(GLTools.iTextureShaderFadeOut, "vPosition");

        // Enable a handle to the triangle vertices
        glEnableVertexAttribArray(mPositionHandle);

        // Prepare the triangle coordinate data
        glVertexAttribPointer(mPositionHandle, 3, GL_FLOAT, false, 0, iVertices);

        // Get a handle to the model's texture coordinate
        int mTextureCoordinateHandle = glGetAttribLocation(GLTools.iTextureShaderFadeOut, "a_texCoord");

        // Enable a handle to the texture coordinates
        glEnableVertexAttribArray(mTextureCoordinateHandle);

        int mMVPMatrixHandle = glGetUniformLocation(GLTools.iTextureShaderFadeOut, "uMVPMatrix");

        // Pass the projection and view transformation to the shader
        glUniformMatrix4fv(mMVPMatrixHandle, 1, false, iMVPMatrix, 0);

        // Set the sampler texture unit to our texture, in this case 0
        glUniform1i(glGetUniformLocation(GLTools.iTextureShaderFadeOut, "s_texture"), 0);

        // Set the Fading Opacity.
        glUniform1f(glGetUniformLocation(GLTools.iTextureShaderFadeOut, "Opacity"), iAlpha);

        // Prepare the texture coordinates
        glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, iUvBufferFront);

        // Cull back faces while drawing the front texture
        glCullFace(GL_BACK);

        // Bind the front texture
        glBindTexture(GLES20.GL_TEXTURE_2D, iFrontTextureId);

        // Draw the vertices as triangles
        glDrawElements(GL_TRIANGLES, iIndices.length, GL_UNSIGNED_SHORT, iDrawListBuffer);

        drawBackTexture(mTextureCoordinateHandle);

        drawExtraTextures(mTextureCoordinateHandle);

        // Disable vertex arrays
        glDisableVertexAttribArray(mPositionHandle);
        glDisableVertexAttribArray(mTextureCoordinateHandle);
        glDisable(GL_CULL_FACE);
        glDisable(GL_BLEND);

        // A pending touch is tested against this object during its own draw, using the matrices
        // just computed, so hit testing always matches what was drawn this frame.
        if (GLRenderer.touched) {
            TouchDetectionManager.calculateRay(iViewMatrix, iProjectionViewMatrix);
            GLRenderer.touchExecuted = false;
            touchDetection.detectIfTouched(iMVPMatrix, iTriangleVertices);
        }

        // Runs after the first successful draw only, since the clipping early return skips it for
        // objects that are too near.
        notifyDrawCompleted();
    }

    /**
     * Drawn with front faces culled and the mirrored UVs. It is skipped entirely while
     * iBackTextureId is -1.
     */
    protected void drawBackTexture(int pTextCoordHandle) {
        if (iBackTextureId != -1) {
            glVertexAttribPointer(pTextCoordHandle, 2, GLES20.GL_FLOAT, false, 0, iUvBufferBack);
            glCullFace(GLES20.GL_FRONT);// Cull front texture
            glBindTexture(GLES20.GL_TEXTURE_2D, iBackTextureId);
            glDrawElements(GL_TRIANGLES, iIndices.length, GL_UNSIGNED_SHORT, iDrawListBuffer);
        }
    }

    /**
     * Extra textures are drawn over the same quad in array order, each blending over what came
     * before.
     */
    protected void drawExtraTextures(int pTextCoordHandle) {
        if (null != extraTextures) {
            for (int i = 0; i < extraTextures.length; i++) {
                drawExtraTexture(extraTextures[i], pTextCoordHandle);
            }
        }
    }

    /**
     * Each extra texture supplies its own UV buffer and the face to cull, so it can decorate
     * either side of the card.
     */
    private void drawExtraTexture(ExtraTexture pTexture, int pTextCoordHandle) {
        if (pTexture.isDraw()) {
            glVertexAttribPointer(pTextCoordHandle, 2, GLES20.GL_FLOAT, false, 0, pTexture.getTextureUvsBuffer());
            glCullFace(pTexture.getTextureSide());
            glBindTexture(GLES20.GL_TEXTURE_2D, pTexture.getTextureId());
            glDrawElements(GL_TRIANGLES, iIndices.length, GL_UNSIGNED_SHORT, iDrawListBuffer);
        }
    }

    /**
     * One-shot: drawCompleted is never cleared in this class. When a pressed drawable is
     * configured, its texture is loaded at the object's current pixel size on screen, which is
     * only known once it has been positioned and drawn.
     */
    private void notifyDrawCompleted() {
        if (!drawCompleted) {
            drawCompleted = true;

            for (BaseDrawableObjectListener listener : iListeners) {
                listener.notifyDrawComplete(this);
            }
            if (iParameters.pressedDrawable != null) {
                int[] widthAndHeight = getWidthAndHeightInPixels(getZ());
                pressedTextureId = GLTools.loadTextureFromResource(iParameters.pressedDrawable, widthAndHeight[0],
                        widthAndHeight[1]);
            }
        }
    }

    protected float getXScale() {
        return iScale;
    }

    /**
     * Builds the model matrix as translate to (iX, iY, iZ), scale, then rotate by iFlipAngle about
     * the vertical line x = iWidth/2. With the quad's left edge at 0, the card therefore turns
     * about its own centre rather than its left edge.
     */
    protected void transform() {
        float fixedZ = iZ;

        /*
        * This is the actual model of the image
        */
        Matrix.setIdentityM(iModelMatrix, 0);

        // Apply a ModelView Translation to Move the object
        Matrix.translateM(iModelMatrix, 0, iX, iY, fixedZ);

        // Scaling is written into iScaleMatrix and then copied back. getXScale lets subclasses
        // stretch x separately from y and z.
        Matrix.scaleM(iScaleMatrix, 0, iModelMatrix, 0, getXScale(), iScale, iScale);
        iModelMatrix = iScaleMatrix.clone();

        // Translating by half the width, rotating, and translating back moves the pivot of the
        // flip to the quad's horizontal centre.
        Matrix.translateM(iModelMatrix, 0, iWidth / 2f, 0, 0);
        Matrix.rotateM(iModelMatrix, 0, iFlipAngle, 0, 1, 0);
        Matrix.translateM(iModelMatrix, 0, -iWidth / 2f, 0, 0);
    }

    /**
     * Multiplies view by model first and then projection by that result, giving P × V × M in the
     * column-major order android.opengl.Matrix uses.
     */
    private void updateMVP() {
        // MVP = Projection Matrix * View Matrix * Model Matrix
        Matrix.multiplyMM(iMVPMatrix, 0, iViewMatrix, 0, iModelMatrix, 0);
        Matrix.multiplyMM(iMVPMatrix, 0, iProjectionMatrix, 0, iMVPMatrix, 0);
    }

    @Override
    public void notifySurfaceChanged(int pWidth, int pHeight) {

    }

    @Override
    public void onDelete() {

    }

    /**
     * @return the iZOrder
     */
    public int getZOrder() {
        // Objects not attached to a scene object report 99 and ignore setZOrder.
        return (iSceneObject == null ? 99 : iSceneObject.getZOrder());
    }

    /**
     * @param pZOrder the iZOrder to set
     */
    public void setZOrder(int pZOrder) {
        if (iSceneObject != null)
            iSceneObject.setZOrder(pZOrder);
    }

    /**
     * Restores the order saved by the last bringToTop. It requires a scene object.
     */
    public void restoreZOrder() {
        iSceneObject.setZOrder(originalZOrder);
    }

    /**
     * Swaps orders with whichever object currently holds 0, remembers the old value for
     * restoreZOrder, then re-sorts either the whole scene or just this object's group.
     */
    public void bringToTop() {
        SceneObject currentZero = SceneLayoutManager.getInstance().getObjectAtZOrder(iSceneObject.getScene(), 0);
        if (null != currentZero)
            currentZero.setZOrder(iSceneObject.getZOrder());
        originalZOrder = iSceneObject.getZOrder();
        iSceneObject.setZOrder(0);
        if (null == iGroup)
            SceneLayoutManager.getInstance().doZOrderSort(iSceneObject.getScene());
        else
            SceneLayoutManager.getInstance().doZOrderSortGroup(iSceneObject.getScene(), iGroup);
    }

    /**
     * @param pDirection the iScrollDirection to set
     */
    public void setScrollDirection(EScrollDirection pDirection) {
        // Records the GL y of the screen's top edge at this object's depth, then restarts
        // scrolling in the new direction from the current position.
        topOfScreenInGLCoords = GLESHelper.convertScreenToGLWorldCoordinates(0, 0, getZ())[1];
        iScrollDirection = pDirection;
        iScrollComplete = false;
    }

    public void setFadeDirection(EFadeDirection pFadeDirection) {
        // Starts from the current alpha, so reversing a fade half way continues smoothly rather
        // than jumping.
        if (!doNotFadeIn) {
            iFadeDirection = pFadeDirection;
            iFadeComplete = false;
            setAlphaTarget(pFadeDirection);
            fadingAnimation.calculateTranslationSpeed(iAlpha, alphaTarget);
        }
    }

    /**
     * Unlike setFadeDirection, this resets alpha to the start value (0 for fade-in, otherwise 1)
     * before computing the fade speed.
     */
    public void setFade(EFadeDirection pDirection, long pTotalTime) {

        iFadeDirection = pDirection;
        iFadeSpeed = pTotalTime;
        iAlpha = iFadeDirection == EFadeDirection.EIn ? 0 : 1;

        setAlphaTarget(pDirection);
        fadingAnimation.calculateTranslationSpeed(iAlpha, alphaTarget);
    }

    private void setAlphaTarget(EFadeDirection pDirection) {
        alphaTarget = pDirection == EFadeDirection.EIn ? 1 : 0;
    }

    /**
     * Only arms the zoom. doZoomAnimation performs the steps, and from this call on getZ() reports
     * pToValue.
     */
    public void setZoom(EZoomDirection pDirection, float pToValue) {
        setiZoomTarget(pToValue);
        iZoomDirection = pDirection;
        iZoomComplete = false;
    }

    protected void setiZoomTarget(float pToValue) {
        iZoomTarget = pToValue;
    }

    @Override
    public float getZ() {
        // Reports the zoom destination while zooming. Animations that start mid-zoom therefore
        // measure from where the object will end up, not from where it is.
        return !iZoomComplete ? iZoomTarget : super.getZ();
    }

    /**
     * Always restarts from 0 degrees toward -180. flipToFront is the reverse, from -180 to 0.
     */
    public void flipCardToBack() {
        iFlippingToBack = true;
        iFlipAngle = 0f;
        iFlipTargetAngle = -180f;
        iFlipComplete = false;
    }

    public void flipToFront() {
        iFlippingToBack = false;
        iFlipAngle = -180f;
        iFlipTargetAngle = 0f;
        iFlipComplete = false;
    }

    /**
     * Stores speed and both end points in iParameters. For a direction other than ENone whose
     * ordinal is below 5, the object is placed at the off-screen point to scroll in. Otherwise it
     * is placed directly on screen.
     */
    public void setScroll(EScrollDirection pDirection, float pSpeed, float pOffX, float pOffY, float pOnX, float pOnY) {
        iScrollComplete = false;
        iScrollDirection = pDirection;
        iScrollSpeed = pSpeed;
        iParameters.iOffScreenX = pOffX;
        iParameters.iOffScreenY = pOffY;

        if (iScrollDirection != EScrollDirection.ENone && pDirection.ordinal() < 5) {
            iX = pOffX;
            iY = pOffY;
        } else {
            iX = pOnX;
            iY = pOnY;
        }

        iParameters.iOnScreenX = pOnX;
        iParameters.iOnScreenY = pOnY;
    }

    /**
     * Shifts the object and records the result as its on-screen y, so later scroll targets include
     * the shift.
     */
    public void addToYAxis(float pYIncrement) {
        iY += pYIncrement;
        iParameters.iOnScreenY = iY;
    }

    /**
     * Sets the on-screen position of the object and moves it there.
     *
     * @param pX
     * @param pY
     */
    public void setOnScreenPosition(float pX, float pY) {
        iParameters.iOnScreenX = pX;
        iX = pX;
        iParameters.iOnScreenY = pY;
        iY = pY;
    }

    /**
     * Starts a timed move toward the grid position and scale. tick carries it out while
     * isLayoutCloud is true, and notifies listeners with pIsGrid true on arrival.
     */
    public void switchToGrid() {
        calculateLayoutSwitchingSpeeds(iX, gridXPos, iY, gridYPos, iZ, gridZPos);
        layoutSwitchXYAnimation.calculateTranslationSpeed(iX, gridXPos, iY, gridYPos);
        layoutSwitchZAnimation.calculateTranslationSpeed(getZ(), gridZPos);

        isLayoutCloud = true;
        isLayoutSwitchingComplete = false;
        setTargetScale(gridScale, LAYOUT_SWITCH_ANIMATION_DURATION);
    }

    /**
     * Starts the timed move back to the original x/y, cloudZPos and the scale last given to
     * setScale.
     */
    public void switchToCloud() {
        calculateLayoutSwitchingSpeeds(iX, originalXPos, iY, originalYPos, iZ, cloudZPos);
        layoutSwitchXYAnimation.calculateTranslationSpeed(iX, originalXPos, iY, originalYPos);
        layoutSwitchZAnimation.calculateTranslationSpeed(getZ(), cloudZPos);

        isLayoutCloud = false;
        isLayoutSwitchingComplete = false;
        setTargetScale(originalScale, LAYOUT_SWITCH_ANIMATION_DURATION);
    }

    /**
     * Changes only the live y, leaving iParameters' on-screen y untouched. A later scroll or reset
     * can therefore move the object back.
     */
    public void setYFromPercentage(float pYPercentage) {
        float[] worldCoords = GLTools.convertScreenToWorld(0, pYPercentage, iWidth, iHeight);
        iY = worldCoords[1];
    }

    public void setOnScreenPositionFromPercentages(float pXPercentage, float pYPercentage) {
        float[] coords = GLTools.convertScreenToWorld(pXPercentage, pYPercentage, iWidth, iHeight);
        iParameters.iOnScreenX = iX = coords[0];
        iParameters.iOnScreenY = iY = coords[1];
    }

    /**
     * Sets the grid position from screen percentages and the given grid z position
     *
     * @param pXPercentage
     * @param pYPercentage
     * @param pZ
     */
    public void setGridPositionFromPercentages(float pXPercentage, float pYPercentage, float pZ) {
        float[] coords = GLTools.convertScreenToWorld(pXPercentage, pYPercentage, iWidth, iHeight);
        gridXPos = coords[0];
        gridYPos = coords[1];
        gridZPos = pZ;
    }

    public void setOriginalPositionFromPercentages(float pXPercentage, float pYPercentage, float pZ) {
        float[] coords = GLTools.convertScreenToWorld(pXPercentage, pYPercentage, iWidth, iHeight);
        originalXPos = coords[0];
        originalYPos = coords[1];
        cloudZPos = pZ;
    }

    /**
     * Takes the current position as both the cloud return point and the on-screen point.
     */
    public void storeCurrentPositionAsOriginal() {
        iParameters.iOnScreenX = originalXPos = iX;
        iParameters.iOnScreenY = originalYPos = iY;
        iParameters.iOnScreenZ = cloudZPos = iZ;
    }

    public void setCloudZPos(float pZ) {
        iParameters.iOnScreenZ = cloudZPos = pZ;
    }

    /**
     * Jumps to the grid x/y without animation, leaving z and scale as they are.
     */
    public void setPosToGrid() {
        iParameters.iOnScreenX = iX = gridXPos;
        iParameters.iOnScreenY = iY = gridYPos;
    }

    public void setSecondaryOnScreenPosition(float pX, float pY) {
        iParameters.iSecondaryOnScreenX = pX;
        iParameters.iSecondaryOnScreenY = pY;
    }

    /**
     * A zero off-screen coordinate means "not given" and falls back to the on-screen value, so
     * that axis does not move. Both x values are then shifted left by iCropX screen widths before
     * the scroll is configured.
     */
    private void setScroll() {

        iParameters.iOffScreenX = (iParameters.iOffScreenX == 0) ? iParameters.iOnScreenX : iParameters.iOffScreenX;
        iParameters.iOffScreenY = (iParameters.iOffScreenY == 0) ? iParameters.iOnScreenY : iParameters.iOffScreenY;

        iParameters.iOnScreenX = iParameters.iOnScreenX - (iParameters.iCropX * EngineGlobals.iScreenWidth);
        iParameters.iOffScreenX = iParameters.iOffScreenX - (iParameters.iCropX * EngineGlobals.iScreenWidth);

        switch (iParameters.iDimensionType) {

            case EFullScreen:
                switch (iParameters.iScrollDirection) {

                    case EOnFromTop:
                        // Speed is the configured value plus a random fraction in [0, 1), so
                        // objects scrolling together arrive at slightly different times. For
                        // example, a configured 3 gives between 3 and 4 per tick.
                        setScroll(EScrollDirection.EOnFromTop, EngineConstants.RANDOM.nextFloat() + iParameters.iScrollSpeed,
                                -(iHalfWidth), iParameters.iOffScreenY, -(iHalfWidth), -(iHalfHeight));
                        break;

                }
                break;
            case EPercentage:

                switch (iParameters.iScrollDirection) {
                    case EOnFromTop:
                        setScroll(EScrollDirection.EOnFromTop, EngineConstants.RANDOM.nextFloat() + iParameters.iScrollSpeed,
                                iParameters.iOffScreenX, iParameters.iOffScreenY, iParameters.iOnScreenX, iParameters.iOnScreenY);
                        break;
                    case EOnFromBottom:
                        setScroll(EScrollDirection.EOnFromBottom, EngineConstants.RANDOM.nextFloat() + iParameters.iScrollSpeed,
                                iParameters.iOffScreenX, iParameters.iOffScreenY, iParameters.iOnScreenX, iParameters.iOnScreenY);
                        break;
                }
                break;

        }
    }

    private void setUpTextures(BaseLayoutParameters pParameters) {

        // Random key for storing the textures in the cache
        String key = UUID.randomUUID().toString();

		/*
         * Front
		 */
        CardFace front = pParameters.iFront;
        // A composite front texture is built only for a loaded face that asks to be constructed. A
        // fresh random key goes with the parameters' cache key.
        if ((null != front) && (front.isLoaded()) && (front.shouldConstruct())) {
            iFrontTextureId = TemplateCompositor.buildCompositeTextureCheckCache(key, front, pParameters.iCacheKey);
        }

    }

    /**
     * Fills iDimensions, width and height, and usually the on-screen position, according to the
     * dimension type. It then derives the touch rectangles from the result.
     */
    private void setLayout(String pLayoutsPackage) {
        switch (iParameters.iDimensionType) {
            case EFullScreen:
                // Full-screen quads take their world size from a screen conversion biased by the
                // aspect and then padded by fixed amounts, and are anchored relative to the
                // negative half size.
                float[] screenRatios = GLTools.convertScreenToWorld(1f + (1f - iParameters.iAspect), 1.0f);
                //@formatter:off
                iDimensions[ECardSides.ELeft.ordinal()]   = 0f;
                iDimensions[ECardSides.EBottom.ordinal()] = 0f;
                screenRatios[1] += 2;

                screenRatios[0] += 1.6f;

                setWidth(iDimensions[ECardSides.ERight.ordinal()] = screenRatios[0]);
                setHeight(iDimensions[ECardSides.ETop.ordinal()] = screenRatios[1]);
                //@formatter:on

                setOnScreenPosition(-iHalfWidth + 0.2f, -iHalfHeight);
                break;
            case EPercentage:
                // Percentage sizes apply only when a width or a height is given. With an aspect,
                // the missing side is derived from the given one. Example: world width 2.0 with
                // aspect 0.75 gives height 2.0 / 0.75 ≈ 2.67.
                if (iParameters.iWidth != 0 || iParameters.iHeight != 0) {
                    float[] ratios = GLTools.convertScreenToWorld(iParameters.iWidth, iParameters.iHeight);
                    if (iParameters.iAspect != 0) {
                        if (iParameters.iWidth != 0)
                            ratios[1] = ratios[0] / iParameters.iAspect;
                        else
                            ratios[0] = ratios[1] / iParameters.iAspect;
                    }
                    //@formatter:off
                    iDimensions[ECardSides.ELeft.ordinal()]   = 0f;
                    iDimensions[ECardSides.EBottom.ordinal()] = 0f;
                    setWidth  (iDimensions[ECardSides.ERight.ordinal()] = ratios[0]);
                    setHeight (iDimensions[ECardSides.ETop.ordinal()]   = ratios[1]);

                    // The secondary size uses the same rule with the secondary percentages.
                    ratios = GLTools.convertScreenToWorld(iParameters.iSecondaryWidth, iParameters.iSecondaryHeight);
                    if (iParameters.iAspect != 0) {
                        if (iParameters.iSecondaryWidth != 0) {
                            ratios[1] = ratios[0] / iParameters.iAspect;
                        } else {
                            ratios[0] = ratios[1] / iParameters.iAspect;
                        }
                    }

                    setSecondaryWidth(ratios[0]);
                    setSecondaryHeight(ratios[1]);
                    //@formatter:on
                    float screenWidth = iParameters.iWidth * EngineGlobals.iScreenWidth;
                    float screenHeight = iParameters.iHeight * EngineGlobals.iScreenHeight;

                    if (iParameters.iAspect != 0) {
                        if (iParameters.iWidth != 0)
                            screenHeight = screenWidth / iParameters.iAspect;
                        else
                            screenWidth = screenHeight / iParameters.iAspect;
                    }
                }
                break;
            case EAlgorithm:
                // The layout class is looked up by name as the package string followed by
                // iClassName. It must have a constructor taking a single BaseLayoutParameters.
                String className = pLayoutsPackage + iParameters.iClassName;
                try {
                    Class<?>[] types = new Class<?>[]{BaseLayoutParameters.class};
                    Object[] args = new Object[]{iParameters};
                    // The layout supplies dimensions and on-screen position. Any failure here is
                    // printed and swallowed, leaving iDimensions as it was.
                    iLayout = (BaseLayout) Class.forName(className).getDeclaredConstructor(types).newInstance(args);
                    iDimensions = iLayout.getDimensions();
                    setWidth(iDimensions[ECardSides.ERight.ordinal()]);
                    setHeight(iDimensions[ECardSides.ETop.ordinal()]);
                    float[] onScreenPos = iLayout.getOnScreenPosition();
                    setOnScreenPosition(onScreenPos[0], onScreenPos[1]);
                } catch (Exception e) {
                    System.out.println("ALEX: >>>>>>>>>>>>>>>>>>>>>>>>UNABLE TO INSTANTIATE LAYOUT: " + e.toString());
                    e.printStackTrace();
                }
                break;
        }

        setTouchDimensions(true);
    }

    /**
     * Computes the object's touch rectangle in screen pixels, then the touch zones. Algorithm
     * layouts supply their own rectangle, while percentage layouts derive it from size and
     * position as below.
     */
    public void setTouchDimensions(boolean pResetTouchDimensions) {
        iInPrimaryPosition = true;

        switch (iParameters.iDimensionType) {
            case EAlgorithm:
                iTouchDimensions = iLayout.getTouchDimensions();

                break;
            case EPercentage:
                float width = iInPrimaryPosition ? iParameters.iWidth : iParameters.iSecondaryWidth;
                float height = iInPrimaryPosition ? iParameters.iHeight : iParameters.iSecondaryHeight;
                float newWidth = iInPrimaryPosition ? iWidth : iSecondaryWidth;
                float newHeight = iInPrimaryPosition ? iHeight : iSecondaryHeight;
                // Percentages become pixels. The aspect rule then fixes the other side, and
                // halving gives the distances from centre to edge. Example on a 1080×1920 screen:
                // width 0.5 gives 540 px, so 270 px on either side.
                width *= EngineGlobals.iScreenWidth;
                height *= EngineGlobals.iScreenHeight;

                if (iParameters.iAspect != 0) {
                    if (iParameters.iWidth != 0)
                        height = width / iParameters.iAspect;
                    else
                        width = height / iParameters.iAspect;
                }

                width /= 2;
                height /= 2;

                float iOnScreenX2 = iInPrimaryPosition ? iParameters.iOnScreenX : iParameters.iSecondaryOnScreenX;
                float iOnScreenY2 = iInPrimaryPosition ? iParameters.iOnScreenY : iParameters.iSecondaryOnScreenY;
                // A position of (0, 0) centres the object. For example, left = 540 - 270 = 270 and
                // right = 810 on that 1080-pixel-wide screen.
                if (iOnScreenX2 == 0f && iOnScreenY2 == 0f) {
                    float[] screenPos = GLTools.convertScreenToWorld(0f, 0f, newWidth, newHeight);
                    setOnScreenPosition(screenPos[0], screenPos[1]);
                    iTouchDimensions[ECardSides.ELeft.ordinal()] = EngineGlobals.iHalfScreenWidth - width;
                    iTouchDimensions[ECardSides.EBottom.ordinal()] = EngineGlobals.iHalfScreenHeight - height;

                    iTouchDimensions[ECardSides.ERight.ordinal()] = EngineGlobals.iHalfScreenWidth + width;
                    iTouchDimensions[ECardSides.ETop.ordinal()] = EngineGlobals.iHalfScreenHeight + height;
                } else {
                    if (pResetTouchDimensions) {
                        // Position is given in screen units: convert it to world and move the object there
                        float iXPosAbs = Math.abs(iOnScreenX2);
                        float iYPosAbs = Math.abs(iOnScreenY2);
                        // Normalised coordinates in [-1, 1] map to pixels with y flipped: x = half
                        // × (1 + x) and y = half × (1 - y). Example: (0.5, 0.5) on 1080×1920 gives
                        // (810, 480).
                        float xScreenPos = iOnScreenX2 < 0 ? EngineGlobals.iHalfScreenWidth
                                - (iXPosAbs * EngineGlobals.iHalfScreenWidth) : EngineGlobals.iHalfScreenWidth
                                + (iXPosAbs * EngineGlobals.iHalfScreenWidth);
                        float yScreenPos = iOnScreenY2 < 0 ? EngineGlobals.iHalfScreenHeight
                                + (iYPosAbs * EngineGlobals.iHalfScreenHeight) : EngineGlobals.iHalfScreenHeight
                                - (iYPosAbs * EngineGlobals.iHalfScreenHeight);
                        float[] screenPos = GLTools.convertScreenToWorld(iOnScreenX2, iOnScreenY2, newWidth,
                                newHeight);
                        setOnScreenPosition(screenPos[0], screenPos[1]);
                        // Here EBottom holds the smaller pixel y and ETop the larger one, which is
                        // the order isInside checks for the whole-object rectangle.
                        iTouchDimensions[ECardSides.ELeft.ordinal()] = xScreenPos - width;
                        iTouchDimensions[ECardSides.EBottom.ordinal()] = yScreenPos - height;
                        iTouchDimensions[ECardSides.ERight.ordinal()] = xScreenPos + width;
                        iTouchDimensions[ECardSides.ETop.ordinal()] = yScreenPos + height;
                    } else {
                        // Position is already in world units: convert it back to screen for the touch area
                        float[] screenPos = GLTools.convertWorldToScreen(iOnScreenX2, iOnScreenY2, newWidth,
                                newHeight);
                        float ix = Math.abs(screenPos[0]);
                        float iy = Math.abs(screenPos[1]);
                        // Same normalised-to-pixel mapping as above, applied after converting the
                        // stored world position back to normalised screen coordinates.
                        float xScreenPos = screenPos[0] < 0 ? EngineGlobals.iHalfScreenWidth
                                - (ix * EngineGlobals.iHalfScreenWidth) : EngineGlobals.iHalfScreenWidth
                                + (ix * EngineGlobals.iHalfScreenWidth);
                        float yScreenPos = screenPos[1] < 0 ? EngineGlobals.iHalfScreenHeight
                                + (iy * EngineGlobals.iHalfScreenHeight) : EngineGlobals.iHalfScreenHeight
                                - (iy * EngineGlobals.iHalfScreenHeight);

                        iTouchDimensions[ECardSides.ELeft.ordinal()] = xScreenPos - width;
                        iTouchDimensions[ECardSides.EBottom.ordinal()] = yScreenPos - height;

                        iTouchDimensions[ECardSides.ERight.ordinal()] = xScreenPos + width;
                        iTouchDimensions[ECardSides.ETop.ordinal()] = yScreenPos + height;
                    }
                }
                break;
        }
        setTouchZoneDimensions();
    }

    public void calculateTopRight() {
    }

    /**
     * Each zone defined in the parameters gets a rectangle once. Positions already present in the
     * map keep their first rectangle.
     */
    public void setTouchZoneDimensions() {
        for (TouchZone tz : iParameters.iTouchZones) {
            setTouchZoneDimensions(tz);
        }
    }

    public void setTouchZoneDimensions(TouchZone pZone) {
        // Zones are cells of a 3×3 grid starting at (iTZLeft, iTZTop). Column and row each add one
        // cell size, so ERight is left = iTZLeft + 2 × iTZWidth and top = iTZTop + iTZHeight.
        Float[] dimensions = new Float[4];

        // Position of the touch zone in a 3x3 grid
        switch (pZone.iPosition) {
            case ETopLeft:
                dimensions[ECardSides.ELeft.ordinal()] = EngineGlobals.iTZLeft;
                dimensions[ECardSides.ETop.ordinal()] = EngineGlobals.iTZTop;
                break;
            case ETopCentre:
                dimensions[ECardSides.ELeft.ordinal()] = EngineGlobals.iTZLeft + EngineGlobals.iTZWidth;
                dimensions[ECardSides.ETop.ordinal()] = EngineGlobals.iTZTop;
                break;
            case ETopRight:
                dimensions[ECardSides.ELeft.ordinal()] = EngineGlobals.iTZLeft + EngineGlobals.iTZWidth + EngineGlobals.iTZWidth;
                dimensions[ECardSides.ETop.ordinal()] = EngineGlobals.iTZTop;
                break;
            case ELeft:
                dimensions[ECardSides.ELeft.ordinal()] = EngineGlobals.iTZLeft;
                dimensions[ECardSides.ETop.ordinal()] = EngineGlobals.iTZTop + (EngineGlobals.iTZHeight);
                break;
            case ECentre:
                dimensions[ECardSides.ELeft.ordinal()] = EngineGlobals.iTZLeft + (EngineGlobals.iTZWidth);
                dimensions[ECardSides.ETop.ordinal()] = EngineGlobals.iTZTop + (EngineGlobals.iTZHeight);
                break;
            case ERight:
                dimensions[ECardSides.ELeft.ordinal()] = EngineGlobals.iTZLeft + EngineGlobals.iTZWidth + (EngineGlobals.iTZWidth);
                dimensions[ECardSides.ETop.ordinal()] = EngineGlobals.iTZTop + (EngineGlobals.iTZHeight);
                break;
            case EBottomLeft:
                dimensions[ECardSides.ELeft.ordinal()] = EngineGlobals.iTZLeft;
                dimensions[ECardSides.ETop.ordinal()] = EngineGlobals.iTZTop + EngineGlobals.iTZHeight + (EngineGlobals.iTZHeight);
                break;
            case EBottomCentre:
                dimensions[ECardSides.ELeft.ordinal()] = EngineGlobals.iTZLeft + (EngineGlobals.iTZWidth);
                dimensions[ECardSides.ETop.ordinal()] = EngineGlobals.iTZTop + EngineGlobals.iTZHeight + (EngineGlobals.iTZHeight);
                break;
            case EBottomRight:
                dimensions[ECardSides.ELeft.ordinal()] = EngineGlobals.iTZLeft + EngineGlobals.iTZWidth + (EngineGlobals.iTZWidth);
                dimensions[ECardSides.ETop.ordinal()] = EngineGlobals.iTZTop + EngineGlobals.iTZHeight + (EngineGlobals.iTZHeight);
                break;
            default:
                break;
        }
        // Pixel y grows downward here, so EBottom is the larger value, unlike in iTouchDimensions.
        dimensions[ECardSides.ERight.ordinal()] = dimensions[ECardSides.ELeft.ordinal()] + EngineGlobals.iTZWidth;
        dimensions[ECardSides.EBottom.ordinal()] = dimensions[ECardSides.ETop.ordinal()] + EngineGlobals.iTZHeight;

        // The first rectangle stored for a position is kept even if the global zone metrics have
        // changed since.
        if (!iTouchZoneDimensions.containsKey(pZone.iPosition))
            iTouchZoneDimensions.put(pZone.iPosition, dimensions);
    }

    public void setZoomToCentre(EZoomDirection pDirection) {

        switch (pDirection) {
            case EIn:
                // ZOOM IN & STORE THE ORIGINAL Z
                iOldZ = iZ;
                // Zooming in remembers the current depth and scale for the way back, moves to the
                // secondary point, zooms to the secondary depth, raises the object to the top of
                // the z-order, and eases its scale to originalScale.
                setScrollDirection(EScrollDirection.EToSecondary);
                iScrollComplete = false;
                // Both zoom targets are truncated to int. A secondary depth of -60.7 becomes -60.
                setZoom(pDirection, (int) iParameters.iSecondaryOnScreenZ);
                bringToTop();
                iInPrimaryPosition = false;

                scaleBeforeZoomedToCentre = iScale;
                setTargetScale(originalScale, 300);
                break;
            case EOut:
                // ZOOM OUT TO THE STORED ORIGINAL Z AND POSITION
                setScrollDirection(EScrollDirection.EToPrimary);
                iScrollComplete = false;
                // Zooming out reverses the stored depth and scale, with the same 300 ms scale
                // animation.
                setZoom(pDirection, (int) iOldZ);
                setTargetScale(scaleBeforeZoomedToCentre, 300);
                iInPrimaryPosition = true;
                break;
        }

        // Passing false converts the stored world position back to screen pixels instead of
        // re-placing the object.
        setTouchDimensions(false);
    }

    protected void doGetVertices() {
        // may override
    }

    protected void getTextureId() {
        // may override
    }

    protected void doTick() {
        // may override
    }

    /**
     * Puts the object back at its scroll start point (off-screen for the scroll-in directions) and
     * re-arms scroll and fade. Any flip is cancelled, leaving the front facing.
     */
    public void reset() {
        if (iScrollDirection != EScrollDirection.ENone && iScrollDirection.ordinal() < 5) {
            iX = iParameters.iOffScreenX;
            iY = iParameters.iOffScreenY;
        } else {
            iX = iParameters.iOnScreenX;
            iY = iParameters.iOnScreenY;
        }
        iScrollComplete = false;
        iFadeComplete = false;
        Log.d("Marek base obj ", "");
        iFlipComplete = true;
        iFlipAngle = 0f;
    }

    /**
     * When zones are requested, they are tested first in insertion order and the first containing
     * zone is returned. Only then is the whole-object rectangle tried.
     */
    @Override
    public TouchZone.ETouchZonePosition isInside(float pX, float pY, boolean pCheckTouchZones) {
        if (pCheckTouchZones) {
            Iterator<ETouchZonePosition> transit = iTouchZoneDimensions.keySet().iterator();
            while (transit.hasNext()) {
                ETouchZonePosition zonePosition = transit.next();

                Float[] dimensions = iTouchZoneDimensions.get(zonePosition);

                if ((pX >= dimensions[ECardSides.ELeft.ordinal()]) && (pX <= dimensions[ECardSides.ERight.ordinal()])) {
                    if ((pY <= dimensions[ECardSides.EBottom.ordinal()]) && (pY >= dimensions[ECardSides.ETop.ordinal()])) {
                        return zonePosition;
                    }
                }
            }
        }

        // No touch zone hit: check the whole object
        if ((pX >= iTouchDimensions[ECardSides.ELeft.ordinal()]
                && (pX <= iTouchDimensions[ECardSides.ERight.ordinal()])) && (pY >= iTouchDimensions[ECardSides.EBottom.ordinal()]
                && (pY <= iTouchDimensions[ECardSides.ETop.ordinal()]))) {
            // Inclusive bounds on all four sides: a touch exactly on an edge counts as a hit.
            return ETouchZonePosition.EEntirety;
        }

        return ETouchZonePosition.ENoHit;
    }

    /**
     * @return the iLayer
     */
    public int getCurrentLayer() {
        return iParameters.iLayer;
    }

    /**
     * @return the iAlpha
     */
    public float getiAlpha() {
        return iAlpha;
    }

    /**
     * @param pAlpha the iAlpha to set
     */
    public void setiAlpha(float pAlpha) {
        pAlpha = pAlpha < 0 ? 0 : pAlpha; // Make sure value is between 0 and 1
        pAlpha = pAlpha > 1 ? 1 : pAlpha;
        iAlpha = pAlpha;
    }

    public float[] getTouchPoint() {
        return touchDetection.getTouchPoint();
    }

    protected void onZoom(EZoomDirection pIn) {

    }

    protected void fading() {
    }

    /**
     * @param pLayerOrder
     * @param pFrontDepth
     */
    public void setCardGroupProperties(int pLayerOrder, int pFrontDepth) {
        this.LAYER_DEPTH = pLayerOrder;
        FRONT_DEPTH = pFrontDepth;
    }

    public float[] getMVPMatrix() {
        return iMVPMatrix;
    }

    public float[] getiModelMatrix() {
        return iModelMatrix;
    }

    public float[] getiProjectionMatrix() {
        return iProjectionMatrix;
    }

    /**
     * Ends only the zoom, leaving the depth wherever it is. Other animations keep running on the
     * next tick.
     */
    public void stopAnimating() {
        iZoomComplete = true;
        iIsAnimating = false;
    }

    public boolean isiZoomComplete() {
        return iZoomComplete;
    }

    /**
     * The screen point becomes the top-left corner. Subtracting the scaled height moves the quad's
     * bottom edge, which sits at y = 0 in model space for percentage and full-screen layouts, down
     * by one height.
     */
    public void setPositionFromScreenCoordinates(float pX, float pY, float pZ) {
        float[] coords = GLESHelper.convertScreenToGLWorldCoordinatesForOldGL(pX, pY, pZ);
        iParameters.iOnScreenX = iX = coords[0];
        iParameters.iOnScreenY = iY = coords[1] - iHeight * iScale;
    }

    /**
     * Stores the grid target the same way as setPositionFromScreenCoordinates, using the given
     * scale. Returns the unadjusted world x and y, the depth, and the scaled height so callers can
     * lay out neighbours.
     */
    public float[] setGridPositionFromScreenCoordinates(float pX, float pY, float pZ, float scale) {
        float[] coords = GLESHelper.convertScreenToGLWorldCoordinatesForOldGL(pX, pY, pZ);

        gridXPos = coords[0];
        gridYPos = coords[1] - iHeight * scale;
        gridZPos = pZ;
        this.gridScale = scale;

        return new float[]{coords[0], coords[1], gridZPos, iHeight * scale};
    }

    /**
     * The first two returned values are cached as the screen-coordinate width and height fields.
     * The pixel size is the difference between entries 2 and 0, and between entries 3 and 1.
     */
    public int[] getWidthAndHeightInPixels(float zPos) {
        int[] midpoints = GLESHelper.convertGLWorldCoordinatesToScreenCoordsForOldGL(this, zPos);

        widthInScreenCoords = midpoints[0];
        heightInScreenCoords = midpoints[1];

        int[] widthAndHeight = new int[2];
        widthAndHeight[0] = midpoints[2] - midpoints[0];
        widthAndHeight[1] = midpoints[3] - midpoints[1];
        return widthAndHeight;
    }

    public void setSecondaryPosition(float pX, float pY) {
        iParameters.iSecondaryOnScreenX = pX;
        iParameters.iSecondaryOnScreenY = pY;
    }

    /**
     * Uses the secondary depth for the conversion and applies the same top-left-corner adjustment
     * as setPositionFromScreenCoordinates.
     */
    public void setSecondaryPositionFromScreenCoordinates(float pX, float pY) {
        float[] coords = GLESHelper.convertScreenToGLWorldCoordinatesForOldGL(pX, pY, getLayoutParameters().iSecondaryOnScreenZ);
        iParameters.iSecondaryOnScreenX = coords[0];
        iParameters.iSecondaryOnScreenY = coords[1] - iHeight * iScale;
    }

    /**
     * The scale eases from the current iScale to pNewScale over pDuration, and scaleToTarget steps
     * it at the start of each tick.
     */
    protected void setTargetScale(float pNewScale, long pDuration) {
        scaleAnimationUtils.setTranslationDuration(pDuration);
        scaleAnimationUtils.calculateTranslationSpeed(iScale, pNewScale);
        targetScale = pNewScale;
    }

    protected void scaleToTarget() {
        if (!scaleAnimationUtils.isMovementComplete())
            iScale = scaleAnimationUtils.doTranslation(iScale, targetScale);
    }

    /**
     * Any direct scale change also becomes the scale that switchToCloud and zoom-to-centre return
     * to.
     */
    @Override
    public void setScale(float pNewScale) {
        super.setScale(pNewScale);
        originalScale = pNewScale;
    }

    /**
     * Reads a float dimen through TypedValue, resolving resource references.
     */
    protected float getScrollSpeed() {
        TypedValue tv = new TypedValue();
        EngineGlobals.iResources.getValue(R.dimen.basedrawable_scroll_out_speed, tv, true);
        return tv.getFloat();
    }

    /**
     * Starts a timed depth move from getZ(). It also sets iZoomTarget, so getZ() reports this
     * target whenever a zoom is still active.
     */
    public void setZAnimationTarget(float pZ) {
        zAnimation.calculateTranslationSpeed(getZ(), pZ);
        zAnimationTarget = pZ;
        setiZoomTarget(pZ);
    }

    public float getZAnimationTarget() {
        return zAnimationTarget;
    }

    /**
     * On arrival, listeners and a global event are notified from inside the same loop.
     */
    protected void animateToZTarget() {
        // Skip frames with a large delta time
        if (!zAnimation.isMovementComplete() && EngineGlobals.deltaTime < 100) {
            setZ(zAnimation.doTranslation(getZ(), zAnimationTarget));
            if (zAnimation.isMovementComplete()) {
                for (BaseDrawableObjectListener listener : iListeners) {
                    listener.notifyZAnimationCompleted(this);

                    Event.fireEvent(EEvent.EBaseDrawableObjectFinishedZAnimation);
                }
            }
        }
    }

    /**
     * Only works once the pressed texture has been loaded after the first draw. The current front
     * id is saved so switchToDeselectedTexture can restore it.
     */
    public void switchToPressedTexture() {
        if (pressedTextureId >= 0) {
            unPressedTexture = iFrontTextureId;
            iFrontTextureId = pressedTextureId;
        }
    }

    public void switchToDeselectedTexture() {
        if (unPressedTexture >= 0) {
            iFrontTextureId = unPressedTexture;
        }
    }

    public void removing() {

    }

    public int getHeightInScreenCoords() {
        return heightInScreenCoords;
    }

    public int getWidthInScreenCoords() {
        return widthInScreenCoords;
    }

    /**
     * @param pY
     */
    public void setYAndParamY(float pY) {
        iParameters.iOnScreenY = pY;
        iY = pY;
    }

    /**
     * @return the iFlipAngle
     */
    public float getiFlipAngle() {
        return iFlipAngle;
    }

    /**
     * @param pFlipAngle the iFlipAngle to set
     */
    public void setiFlipAngle(float pFlipAngle) {
        iFlipAngle = pFlipAngle;
    }

    public void setzRotationAngle(float pZRotationAngle) {
        zRotationAngle = pZRotationAngle;
    }

    public float getzRotationAngle() {
        return zRotationAngle;
    }

    public boolean isAnimating() {
        return iIsAnimating;
    }

    /**
     * Callbacks are invoked synchronously from tick, doDraw and bounce, so they run on whichever
     * thread drives those methods. A listener may change this object, but it should not add or
     * remove listeners from inside a callback while the list is being iterated.
     */
    public interface BaseDrawableObjectListener {
        void notifyScrollInComplete(BaseDrawableObject drawableObject);

        void notifyLayoutSwitchingComplete(BaseDrawableObject drawableObject, boolean pGrid);

        void notifyScrollOutComplete(BaseDrawableObject drawableObject);

        void notifyZoomComplete(BaseDrawableObject drawableObject, EZoomDirection pDirection);

        void notifyFlipOutComplete(BaseDrawableObject drawableObject);

        void notifyFlipInComplete(BaseDrawableObject drawableObject);

        void notifyFadeInComplete(BaseDrawableObject drawableObject);

        void notifyFadeOutComplete(BaseDrawableObject drawableObject);

        void notifyDrawComplete(BaseDrawableObject drawableObject);

        void notifyBounceComplete(BaseDrawableObject bd);

        void notifyScrollToPrimaryComplete(BaseDrawableObject baseDrawableObject);

        void notifyScrollToSecondaryComplete(BaseDrawableObject baseDrawableObject);

        void notifyZAnimationCompleted(BaseDrawableObject baseDrawableObject);
    }

}
