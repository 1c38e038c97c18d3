/*
 * Drives a trading card's per-frame animations on top of BaseDrawableObject: a 180-degree flip, a
 * Z-axis rotation, a move between primary and secondary on-screen positions, a depth zoom and a
 * scroll to the top of the screen. Most of these animations follow one pattern: a setter records
 * the target and has a translate helper compute a speed from the current value, then a per-frame
 * hook steps the value toward the target. When the helper reports completion, the hook clears
 * iIsAnimating and notifies listeners or the SceneManager. Depth changes, fades and zoom
 * completion all recompute the card's alpha from its Z position.
 */
package com.belvaria.vtappengine.objects;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.utils.TranslateUtilsOneAxis;
import com.belvaria.vtappengine.utils.TranslateUtilsTwoAxis;

public class TradingCardDrawableObject extends BaseDrawableObject {
    /**
     * Flip angle of a card showing its back; a card showing its front sits at angle 0.
     */
    public static final int CARD_FLIP_ANGLE = 180;

    // Animation duration in milliseconds
    private final long flipCardDuration = 250;
    private final long zRotationDuration = 250;

    // Scroll to/Secondary Position and Primary Position animators
    private EngineEnums.EScrollDirection primarySecondaryAnimTargetEnum;
    /**
     * Target coordinates chosen by setScrollDirection; both the speed calculation and every later
     * animation step read them.
     */
    private float primarySecondaryAnimTargetX;
    private float primarySecondaryAnimTargetY;

    private boolean cardOwned;

    // Card flip & rotation variables
    protected float zRotationAngleTarget;
    private TranslateUtilsOneAxis flipCardAnimation;
    private TranslateUtilsOneAxis zRotationAnimation;

    // Primary and Secondary Position animators
    private TranslateUtilsTwoAxis primaryAndSecondaryPositionAnimator;
    private TranslateUtilsOneAxis zoomAnimator;

    // Card Group opacity overlay
    protected float lastCardGroupLayerPos = 0;
    protected float cloudEndFadeDistance = 0;
    /**
     * When false, setCardAlpha leaves the alpha untouched, so depth changes do not fade the card.
     */
    protected boolean autoCardAlpha = false;

    private boolean isUpgrading = false;

    // Card has been selected and is zoomed in so you can read the details
    protected boolean isCardZoomedIn = false;

    public TradingCardDrawableObject(String iTextureName, BaseLayoutParameters parametersIn) {
        super(iTextureName, parametersIn);

        flipCardAnimation = new TranslateUtilsOneAxis(flipCardDuration);
        zRotationAnimation = new TranslateUtilsOneAxis(zRotationDuration);
        // Position and zoom moves use 300 ms, while flip and Z rotation use the 250 ms fields
        // above.
        primaryAndSecondaryPositionAnimator = new TranslateUtilsTwoAxis(300L);
        zoomAnimator = new TranslateUtilsOneAxis(300L);
    }

    @Override
    protected void onZoom(EngineEnums.EZoomDirection iZoomDirection) {
        super.onZoom(iZoomDirection);
    	setCardAlpha();
    }

    @Override
    protected void fading() {
        super.fading();
    	setCardAlpha();
    }

    /**
     * Set the cloud fading effect on a card based on distance from the last cloud
     */
    public void setCardAlpha() {
        if (autoCardAlpha) {
            // Base alpha is the card's depth past the front and first layer depths, as a fraction
            // of one negated layer depth; the fade below can replace it.
            float zLayerPosition = iZ - FRONT_DEPTH - LAYER_DEPTH;
            float zLayerDepth = -LAYER_DEPTH;
            float alphaValue = zLayerPosition / zLayerDepth;
            float iabsZ = Math.abs(iZ);
            float distanceFromLastLayer = lastCardGroupLayerPos - iabsZ;
            // Fade out over the last stretch before the last card group layer
            if (distanceFromLastLayer < cloudEndFadeDistance) {
                // Example: last layer at 100, fade distance 20 and Z at -90 give a distance of 10,
                // so the alpha becomes 10 / 20 = 0.5 and reaches 0 at the last layer.
                alphaValue = distanceFromLastLayer/cloudEndFadeDistance;
            }

            setiAlpha(alphaValue);
        }
    }

    @Override
    protected void zPosChanged() {
        super.zPosChanged();
        setCardAlpha();
    }

    @Override
    public void stopAnimating() {
        super.stopAnimating();
        // Snaps the depth to the zoom target, so an interrupted zoom leaves the card at its final
        // depth rather than mid-way.
        setZ(iZoomTarget);
    }

    ///////////////////////////////////////////////////////////////////////////
    /////////////////////////////// Getters/Setter ////////////////////////////
    ///////////////////////////////////////////////////////////////////////////


    public boolean isCardOwned() {
        return cardOwned;
    }

    public void setCardOwned(boolean cardOwned) {
        this.cardOwned = cardOwned;
    }

    /**
     * Returns false for null or for any object that isn't a trading card, since instanceof is
     * false in both cases.
     */
    public static boolean cardOwned(BaseObject object) {
        if (object instanceof TradingCardDrawableObject) {
            TradingCardDrawableObject card = (TradingCardDrawableObject)object;
            return card.isCardOwned();
        }
        return false;
    }

    public void setLastCardGroupLayerPos(float lastCardGroupLayerPos) {
        this.lastCardGroupLayerPos = Math.abs(lastCardGroupLayerPos);
    }

    public void setCloudEndFadeDistance(float cloudEndFadeDistance) {
        this.cloudEndFadeDistance = cloudEndFadeDistance;
    }

    public void setAutoCardAlpha(boolean autoCardAlpha) {
        this.autoCardAlpha = autoCardAlpha;
    }

    public float getZoomedCardSize() {
        return 0.75f;
    }

    public float getZoomedCardTopMarginPercentage() {
        return 0.02f;
    }

    public float getZoomedCardTopMargin() {
        // Two percent of the screen height, e.g. 38.4 on a 1920-pixel-tall screen; it repeats the
        // percentage literal instead of calling the percentage getter.
        return 0.02f * EngineGlobals.iScreenHeight;
    }

    public float getZoomedCardBottomLayoutHeightPercentage() {
        return 0.1f;
    }

    public float getZoomedCardBottomLayoutHeight() {
        // Ten percent of the screen height, e.g. 192 on a 1920-pixel-tall screen.
        return getZoomedCardBottomLayoutHeightPercentage() * EngineGlobals.iScreenHeight;
    }

    public void setUpgrading(boolean isUpgrading) {
        this.isUpgrading = isUpgrading;
    }

    public boolean isUpgrading() {
        return isUpgrading;
    }

    /**
     * By default no upgrade button is ever hit; subclasses can override this.
     */
    public boolean upgradeButtonPressed(int x, int y, boolean withinCard) {
        return false;
    }

    public void upgradeCard() { }

    @Override
    public void flipToFront() {
        iFlippingToBack = false;
        iFlipTargetAngle=0.f;// Reset the target angle before reversing the direction
        iFlipComplete = false;
        // Setup the target and speed to the opposite direction.
        // The target is fed to the animator on flipCard()
        flipCardAnimation.calculateTranslationSpeed(0, CARD_FLIP_ANGLE); // 180 angle is default. 0 will be target
        iFlipTargetAngle = 0.f;
        flipToFrontStarted();
    }

    @Override
    public void flipCardToBack() {
        iFlippingToBack = true;
        iFlipComplete = false;
        iFlipTargetAngle = CARD_FLIP_ANGLE;
        // Setup the target and speed to the opposite direction.
        // The target is fed to the animator on flipCard()
        flipCardAnimation.calculateTranslationSpeed(0, CARD_FLIP_ANGLE); // 180 angle is default. 180 will be target
        iFlipTargetAngle = CARD_FLIP_ANGLE;
        iIsAnimating = true;
        flipToBackStarted();
    }

    @Override
    protected void flipCard() {
        // Animate flip
        if (!iFlipComplete) {
            iIsAnimating = true;
            // Steps the angle toward the target once per frame; on completion it posts the
            // SceneManager event first and then runs the matching finished hook.
            iFlipAngle = flipCardAnimation.doTranslation(iFlipAngle, iFlipTargetAngle);
            iFlipComplete = flipCardAnimation.isMovementComplete();
            if (iFlipComplete) {
                iIsAnimating = false;
                if (iFlippingToBack) {
                	SceneManager.notifyEvent(new Event(Event.EEvent.ECollectionsCardFinishedFlippingToBack, null));
                    flipToBackFinished();
                } else {
                	SceneManager.notifyEvent(new Event(Event.EEvent.ECollectionsCardFlippedToFront, null));
                    flipToFrontFinished();
                }
            }
        }
    }

    @Override
    public void draw() {
        super.draw();
        // Z rotation is stepped once per draw call, so its pace follows the frame loop.
        rotateZAngle();// Individual Card rotation.
    }

    /**
     * Used for control of the Z rotation animation.
     * @param zRotationAngleTarget
     */
    public void setZrotationTarget(float zRotationAngleTarget) {
        this.zRotationAngleTarget = zRotationAngleTarget;
        // Setup the target and speed.
        // The target is fed to the animator on rotateZAngle()
        zRotationAnimation.calculateTranslationSpeed(zRotationAngle, zRotationAngleTarget);
    }

    // Individual Card rotation.
    protected void rotateZAngle() {
        // Once the helper reports completion, the angle stays put until setZrotationTarget
        // computes a new speed.
        if (!zRotationAnimation.isMovementComplete())
            zRotationAngle= zRotationAnimation.doTranslation(zRotationAngle, zRotationAngleTarget);
    }

    @Override
    protected void scrollingToTop() {
        // Moves up by scroll speed times the frame delta; after passing the top edge it clamps iY
        // there and marks the scroll complete.
        iY+=getScrollSpeed()* EngineGlobals.deltaTime;
        if (iY>topOfScreenInGLCoords)
        {
            iScrollComplete=true;
        	if( iListeners != null) {
        		iIsAnimating = false;
	        	for(BaseDrawableObjectListener listener : iListeners) {
	        		listener.notifyScrollOutComplete(TradingCardDrawableObject.this);
	        	}
        	}
            iY=topOfScreenInGLCoords;
        }
    }

    protected boolean isCardFlipped() {
        // True only when the angle equals 180 exactly, so a card still mid-flip counts as not
        // flipped.
        return (float)iFlipAngle==(float)CARD_FLIP_ANGLE;
    }

    @Override
    public void setScrollDirection(EngineEnums.EScrollDirection scrollDirectionIn) {
    	super.setScrollDirection(scrollDirectionIn);
    	primarySecondaryAnimTargetEnum = scrollDirectionIn;
    	// EToPrimary targets the primary on-screen coordinates; any other direction targets the
    	// secondary ones.
    	primarySecondaryAnimTargetX = (scrollDirectionIn == EngineEnums.EScrollDirection.EToPrimary) ? iParameters.iOnScreenX:iParameters.iSecondaryOnScreenX;
    	primarySecondaryAnimTargetY = (scrollDirectionIn == EngineEnums.EScrollDirection.EToPrimary) ? iParameters.iOnScreenY:iParameters.iSecondaryOnScreenY;
    	// Must run before either position animation starts, since both reuse these targets and
    	// this direction; a null direction would make the completion switch throw
    	// NullPointerException.
    	primaryAndSecondaryPositionAnimator.calculateTranslationSpeed(getX(), primarySecondaryAnimTargetX, getY(), primarySecondaryAnimTargetY);
    }
  
    @Override
    protected void animateToPrimaryPosition() {
    	callPrimarySecondaryPositionAnimator();
    }

    @Override
    protected void animateToSecondaryPosition() {
    	callPrimarySecondaryPositionAnimator();
    }
    
    /**
     * Shared stepper for both position animations; the completion branch is picked by the
     * direction stored in setScrollDirection, not by which override called it.
     */
    private void callPrimarySecondaryPositionAnimator() {
    	if(!iScrollComplete) {
    		float[] fXY = primaryAndSecondaryPositionAnimator.doTranslation(getX(), primarySecondaryAnimTargetX, getY(), primarySecondaryAnimTargetY);
        	setX(fXY[0]);
        	setY(fXY[1]);
        	if(primaryAndSecondaryPositionAnimator.isMovementComplete()) {
        	    iScrollComplete = true;
                iIsAnimating = false;
                switch( primarySecondaryAnimTargetEnum ) {
                    case EToPrimary: {
                        // Records where the card came to rest so later code can tell which
                        // position it occupies.
                        iInPrimaryPosition = true;
                        if( iListeners != null ) {
                            for(BaseDrawableObjectListener listener : iListeners) {
                                listener.notifyScrollToPrimaryComplete(TradingCardDrawableObject.this);
                            }
                        }
                    }
                    break;
                    case EToSecondary: {
                        iInPrimaryPosition = false;
                        if(iListeners != null) {
                            for(BaseDrawableObjectListener listener : iListeners) {
                                listener.notifyScrollToSecondaryComplete(TradingCardDrawableObject.this);
                            }
                         }
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void setiZoomTarget(float target) {
        super.setiZoomTarget(target);
        // The zoom speed is measured from the current depth, so a zoom retargeted mid-way keeps
        // the same duration.
        zoomAnimator.calculateTranslationSpeed(iZ, target);
    }

    @Override
    protected void doZoomAnimation() {
        if(!iZoomComplete) {
            // Completion is checked before stepping, so listeners and onZoom run one frame after
            // the final step; onZoom then refreshes the alpha.
            if(zoomAnimator.isMovementComplete()) {
            	iZoomComplete = true;
                iIsAnimating = false;
            	if(iListeners != null) {
            		for(BaseDrawableObjectListener listener : iListeners) {
            			listener.notifyZoomComplete(TradingCardDrawableObject.this, iZoomDirection);
            		}
            	}
            	onZoom(iZoomDirection);
            } else {
            	setZ(zoomAnimator.doTranslation(iZ, iZoomTarget));
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public boolean isCardZoomedIn() {
        return isCardZoomedIn;
    }

    public void setIsCardZoomedIn(boolean cardZoomed) {
        this.isCardZoomedIn = cardZoomed;
    }
}
