/*
 * Tutorial step whose circle and text box are placed from a native Android view. The constructor
 * keeps every setting so reInit can repeat the layout. init measures the view through
 * getCircleDimensFromView, draws a circle or oval from the returned values, and adds the text box
 * with chap against the same values.
 */
package com.belvaria.vtwhitelabel.tutorials;

import android.view.View;

import com.belvaria.vtappengine.EngineGlobals;

/**
 * Tutorial stage where the circle and text are all based on a native view
 */
public class NativeViewTutorialState extends TutorialState
{
    private View nativeTargetView;
    private float circlePaddingScreenPercentage;
    private boolean tutorialChapPositionedRight;
    private float tutorialBoxWidthPercentage;
    private float tutorialBoxHeightPercentage;
    private float tutorialBoxTextSizePercentage;
    private int tutorialBoxStringResource;
    /**
     * Chooses between a width-and-height oval and a single-size circle.
     */
    private boolean oval;

    /**
     * Must call reInit() to see changes after this change
     */
    public void setNativeTargetView(View nativeTargetView)
    {
        // Unlike the constructor, a null passed here is stored as is rather than replaced by the
        // main layout.
        this.nativeTargetView = nativeTargetView;
    }

    public NativeViewTutorialState(View nativeTargetView, float circlePaddingScreenPercentage,
                                   boolean tutorialChapPositionedRight, float tutorialBoxWidthPercentage,
                                   float tutorialBoxHeightPercentage, float tutorialBoxTextSizePercentage,
                                   int tutorialBoxStringResource, boolean oval)
    {
        // Full-screen state at the origin; the last base argument is false here, where
        // GLObjectTutorialState and GeneralTutorialShape pass true.
        super(0, 0, true, EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight, 0, false);
        // A null target falls back to the main layout, so init measures that instead.
        this.nativeTargetView = nativeTargetView == null ? EngineGlobals.iMainLayout :nativeTargetView;
        this.circlePaddingScreenPercentage = circlePaddingScreenPercentage;
        this.tutorialChapPositionedRight = tutorialChapPositionedRight;
        this.tutorialBoxWidthPercentage = tutorialBoxWidthPercentage;
        this.tutorialBoxHeightPercentage = tutorialBoxHeightPercentage;
        this.tutorialBoxTextSizePercentage = tutorialBoxTextSizePercentage;
        this.tutorialBoxStringResource = tutorialBoxStringResource;
        this.oval = oval;
        init(this.nativeTargetView, circlePaddingScreenPercentage,  tutorialChapPositionedRight, tutorialBoxWidthPercentage,
                tutorialBoxHeightPercentage, tutorialBoxTextSizePercentage, tutorialBoxStringResource, oval);
    }

    private void init (View nativeTargetView, float circlePaddingScreenPercentage,
                       boolean tutorialChapPositionedRight, float tutorialBoxWidthPercentage,
                       float tutorialBoxHeightPercentage, float tutorialBoxTextSizePercentage,
                       int tutorialBoxStringResource, boolean oval)
    {
        float[] positions = TutorialShape.getCircleDimensFromView(nativeTargetView, EngineGlobals.iScreenWidth,
                circlePaddingScreenPercentage, oval);

        // For an oval, entries 2 and 3 are passed as width and height; otherwise only entry 2 is
        // passed as the circle size.
        if (oval)
        {
            initCircle(positions[0], positions[1], true, EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight, positions[2], positions[3], false);
        }
        else
        {
            initCircle(positions[0], positions[1], true, EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight, positions[2], false);
        }

        // The text box gets all four entries whichever shape was drawn.
        TutorialShapeWithBorderText.addTutorialStateTextWithChap(positions[0], positions[1], positions[2],
                positions[3], tutorialBoxWidthPercentage, tutorialBoxHeightPercentage, tutorialBoxTextSizePercentage,
                tutorialChapPositionedRight, tutorialBoxStringResource, EngineGlobals.iScreenWidth, this);

    }

    /**
     * Re-initializes all the view positions and dimension for this tutorial state based on the saved nativeTargetView
     */
    public void reInit()
    {
        // Measures the stored target again with the stored settings, adding the text box with chap
        // once more.
        init(nativeTargetView, circlePaddingScreenPercentage,  tutorialChapPositionedRight, tutorialBoxWidthPercentage,
                tutorialBoxHeightPercentage, tutorialBoxTextSizePercentage, tutorialBoxStringResource, oval);
    }
}
