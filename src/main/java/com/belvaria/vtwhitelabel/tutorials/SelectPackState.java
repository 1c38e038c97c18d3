/*
 * Builds one tutorial step that highlights the first pack to open, shows an instruction box near
 * the bottom of the screen, and opens that pack when the step ends. Both constructors pass their
 * arguments to the superclass and also keep the screen size, which doExtraInit needs for its
 * layout. doExtraInit first runs the superclass setup, then adds the bordered text shape and the
 * end-of-state listener, and calls initCircle last with the rectangle it computed.
 */
package com.belvaria.vtwhitelabel.tutorials;

import android.view.View;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.MainActivity;

public class SelectPackState extends TutorialState
{
    /**
     * Kept locally because doExtraInit positions every shape relative to these dimensions.
     */
    private float screenWidth;
    private float screenHeight;

    public SelectPackState(float fingerX, float fingerY, boolean centerInInfoText,
                           float screenWidth, float screenHeight, float radiusRatio, boolean hideTutorialAfterFirstInteraction)
    {
        super(fingerX, fingerY, centerInInfoText, screenWidth, screenHeight, radiusRatio, hideTutorialAfterFirstInteraction);
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
    }

    public SelectPackState(float fingerX, float fingerY, boolean centerInInfoText,
                           float screenWidth, float screenHeight, float radiusRatio, float outerRadiusRatio, boolean hideTutorialAfterFirstInteraction)
    {
        super(fingerX, fingerY, centerInInfoText, screenWidth, screenHeight, radiusRatio, outerRadiusRatio, hideTutorialAfterFirstInteraction);
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
    }

    @Override
    public void doExtraInit()
    {
        super.doExtraInit();
        float middleX = screenWidth / 2;
        float middleY = screenHeight / 2;

        // On a 2000 px tall screen the margin is 180 px: the highlight moves up by 90 and grows by
        // 180, so it extends 90 px past the view at both top and bottom.
        float marginRatio = 0.09f;
        float margin = screenHeight * marginRatio;

        // The 100 x 100 size is only used when no pack view is found, together with the screen
        // centre.
        float x, y, width = 100, height = 100;

        View v = ((MainActivity) EngineGlobals.iRootActivity).openPackUI.getViewOfFirstPackToOpen();
        if (v != null)
        { // Grab the view (or first view) of the pack you apply the tutorial to, then add the rect around that view
            int[] location = new int[2];
            // Window coordinates are used, so the rectangle follows the view's place in the
            // activity window rather than inside its parent.
            v.getLocationInWindow(location);

            x = location[0];
            y = location[1] - margin / 2; // move it up half the margin
            width = v.getWidth();
            height = v.getHeight() + margin; // add the margin to height
        }
        else
        { // Default circle position if view not found
            x = middleX;
            y = middleY;
        }

        // Tap to open your pack
        float tutorialSquareTextLeft = 0.02f * screenWidth;
        float tutorialSquareTextRight = screenWidth - tutorialSquareTextLeft;
        float tutorialSquareTextTop = 0.75f * screenHeight;
        float tutorialSquareTextBottom = 0.95f * screenHeight;
        TutorialShape openPackTutorial = new TutorialShapeWithBorderText(tutorialSquareTextLeft, tutorialSquareTextTop,
                tutorialSquareTextRight, tutorialSquareTextBottom, R.color.white, R.color.black, 20, 45, R.color.white, 0.065f * screenWidth, R.string.tap_on_your_pack_to_open_it);
        setExtraShapes(new TutorialShape[]{openPackTutorial});

        setOnStateEndedListener(new StateEnded()
        {
            public void onStateEnded()
            {
                // Open the first pack, then remove it from the open pack UI
                MainActivity mainActivity = (MainActivity) EngineGlobals.iRootActivity;
                // The first pack is opened before it is removed from the open-pack UI.
                mainActivity.openPackUI.openFirstPack();
                mainActivity.openPackUI.removeOpenPack();
            }
        });

        // Called after the extra shapes and the listener are set; x, y, width and height come from
        // whichever branch ran above.
        initCircle(x, y, true, screenWidth, screenHeight, width, height, false);
    }
}
