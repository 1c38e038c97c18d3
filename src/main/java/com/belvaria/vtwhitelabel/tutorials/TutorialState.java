/*
 * Holds the settings of one tutorial step: where the highlight circle sits and how big it is, the
 * extra shapes and bitmaps to draw, and flags that decide whether the step is shown, skipped,
 * tinted or dismissed by any touch. The circle values can be given as fractions, which initCircle
 * multiplies by the two outOf factors, or as ready pixel values. TutorialStates calls doExtraInit
 * when it moves onto a state, and passes over the state if isCredentialsMet is false or, when
 * skipping, if isBlankState is true. doAction fires the StateEnded listener, and TutorialThread
 * reads the circle values and extra drawings each frame.
 */
package com.belvaria.vtwhitelabel.tutorials;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.VtApp;

/**
 * A tutorial state object
 * 
 */

public class TutorialState
{

    // Padding of the tutorial circle around the GL menu button
    public static final float GL_MENU_BUTTON_TUTORIAL_STATE_CIRCLE_PADDING = 0.085F;

    // General tutorial text size
    public static final float GENERAL_TUTORIAL_TEXT_SIZE_PERCENTAGE = 0.04F;

    /**
     * When false, TutorialThread draws neither the tint nor the cut-out circle, and circlePressed
     * treats any touch as a hit.
     */
    private boolean drawCircle = true;

    private float circleDestX, circleDestY;

    /**
     * circleHalfRadius is always half of the X radius and is recomputed at the end of each
     * initCircle.
     */
    protected float circleRadius, circleRadiusY, circleHalfRadius;

    protected int target = 0;

    protected TutorialShape[] extraShapes;
    protected TutorialBitmap[] extraBitmaps;

    /**
     * When false, TutorialStates.nextState passes over this state and moves to the next one.
     */
    protected boolean credentialsMet = true;

    // Do nothing and skip
    protected boolean blankState = false;

    // Dismiss tutorial for current state on touch anywhere
    protected boolean dismissOnAnyTouch = false;

    // Tint the entire screen with transparent color
    protected boolean tintBackground = true;

    // Extra initialization whenever the state is shown
    protected ExtraInit extraInitListener;

    public TutorialState( float circleDestX, float circleDestY, boolean drawCircle, float outOf1, float outOf2,
            float circleRadius, boolean scale )
    {

        initCircle( circleDestX, circleDestY, drawCircle, outOf1, outOf2, circleRadius, scale );
    }

    /**
     * Takes separate X and Y radii, while the other constructor uses one radius for both axes.
     */
    public TutorialState( float circleDestX, float circleDestY, boolean drawCircle, float outOf1, float outOf2,
            float circleRadius, float circleRadiusY, boolean scale )
    {

        initCircle( circleDestX, circleDestY, drawCircle, outOf1, outOf2, circleRadius, circleRadiusY, scale );
    }

    public float getCircleDestX()
    {
        return circleDestX;
    }

    public float getCircleDestY()
    {
        return circleDestY;
    }

    public boolean isDrawCircle()
    {
        return drawCircle;
    }

    public synchronized TutorialShape[] getExtraShapes()
    {
        return extraShapes;
    }

    public void setExtraShapes( TutorialShape[] extraShapes )
    {
        this.extraShapes = extraShapes;
    }

    public synchronized TutorialBitmap[] getExtraBitmaps()
    {
        return extraBitmaps;
    }

    public void setExtraBitmaps( TutorialBitmap[] extraBitmaps )
    {
        this.extraBitmaps = extraBitmaps;
    }

    public float getCircleRadius()
    {
        return circleRadius;
    }

    public float getCircleRadiusY()
    {
        return circleRadiusY;
    }

    public float getCircleHalfRadius()
    {
        return circleHalfRadius;
    }

    public int getTarget()
    {
        return target;
    }

    public void setTarget( int target )
    {
        this.target = target;
    }

    /**
     * stateIndex is not read here; the base action only tells the end listener, if one is set,
     * that the state ended.
     */
    public void doAction( int stateIndex )
    {
        if( onStateEndedListener != null )
            onStateEndedListener.onStateEnded();
    }

    public void initCircle( float destX, float destY, boolean drawCircle, float outOf1, float outOf2, float radiusX,
            float radiusY, boolean scale )
    {
        // With scale set, X values are multiplied by outOf1 and Y values by outOf2; for example,
        // destX 0.2 with outOf1 1080 gives 216 pixels.
        if( scale )
        {
            circleDestX = destX * outOf1;
            circleDestY = destY * outOf2;
            circleRadius = radiusX * outOf1;
            circleRadiusY = radiusY * outOf2;
        }
        else
        {
            circleDestX = destX;
            circleDestY = destY;
            circleRadius = radiusX;
            circleRadiusY = radiusY;
        }

        this.drawCircle = drawCircle;

        circleHalfRadius = circleRadius / 2f;
    }

    public void initCircle( float destX, float destY, boolean drawCircle, float outOf1, float outOf2, float circleRadius,
            boolean scale )
    {
        if( scale )
        {
            // A single radius is scaled per axis, so with scale on the circle can become an oval:
            // radius 0.1 on a 1080 by 1920 screen gives 108 by 192.
            circleDestX = destX * outOf1;
            circleDestY = destY * outOf2;
            this.circleRadius = circleRadius * outOf1;
            this.circleRadiusY = circleRadius * outOf2;
        }
        else
        {
            circleDestX = destX;
            circleDestY = destY;
            this.circleRadius = circleRadius;
            this.circleRadiusY = circleRadius;
        }

        this.drawCircle = drawCircle;

        circleHalfRadius = this.circleRadius / 2f;
    }

    public interface StateEnded
    {
        public void onStateEnded();
    }

    protected StateEnded onStateEndedListener;

    public StateEnded getOnStateEndedListener()
    {
        return onStateEndedListener;
    }

    public void setOnStateEndedListener( StateEnded onStateEndedListener )
    {
        this.onStateEndedListener = onStateEndedListener;
    }

    public boolean isCredentialsMet()
    {
        return credentialsMet;
    }

    public void setRequirementsForStateMet( boolean credentialsMet )
    {
        this.credentialsMet = credentialsMet;
    }

    /**
     * TutorialStates.nextState runs this before it checks isBlankState, so the listener can still
     * change blankState or the extra shapes and bitmaps for this showing.
     */
    public void doExtraInit()
    {
        if( extraInitListener != null )
            extraInitListener.onExtraInit( this );
    }

    public boolean isBlankState()
    {
        return blankState;
    }

    public void setBlankState( boolean blankState )
    {
        this.blankState = blankState;
    }

    public static TutorialState blankState( float x, float y )
    {
        // The circle values are fractions scaled by x and y, and drawCircle is false, so no circle
        // is drawn or needed for a touch; the blank flag makes skipping moves pass over this
        // state.
        TutorialState state = new TutorialState( 0.2f, 0.07f, false, x, y, 0.6f, 0.3f, true );

        state.setBlankState( true );

        return state;
    }

    public boolean isDismissOnAnyTouch()
    {
        return dismissOnAnyTouch;
    }

    public void setDismissOnAnyTouch( boolean dismissOnAnyTouch )
    {
        this.dismissOnAnyTouch = dismissOnAnyTouch;
    }

    public boolean isTintBackground()
    {
        return tintBackground;
    }

    public void setTintBackground( boolean tintBackground )
    {
        this.tintBackground = tintBackground;
    }

    public static interface ExtraInit
    {
        public void onExtraInit( TutorialState tutorialState );
    }

    public void setExtraInitListener( ExtraInit extraInitListener )
    {
        this.extraInitListener = extraInitListener;
    }

    // Remove blank states from game
    public static void removeBlankTutorialState()
    {
        ( (VtApp)EngineGlobals.iRootActivity.getApplication() ).removeTutorialBlankState();
    }
}
