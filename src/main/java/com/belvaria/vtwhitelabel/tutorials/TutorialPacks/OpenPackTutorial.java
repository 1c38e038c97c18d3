/*
 * Builds a one-step pack tutorial: a single state with a bordered text box across the middle of
 * the screen, created each time initStates runs.
 */
package com.belvaria.vtwhitelabel.tutorials.TutorialPacks;

import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.tutorials.TutorialBitmap;
import com.belvaria.vtwhitelabel.tutorials.TutorialShape;
import com.belvaria.vtwhitelabel.tutorials.TutorialShapeWithBorderText;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

public class OpenPackTutorial extends TutorialStates {

    public OpenPackTutorial (int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    @Override
    protected void initStates() {
        super.initStates();
        // Replaces the array the base initStates left with a one-step array.
        this.states = new TutorialState[1];
        this.states[0] = this.selectPack();
    }

    public TutorialState selectPack() {
        TutorialState tutorialState = new TutorialState(0, 0.07f, true, screenWidth, screenHeight, 1.0f, 0.3f, true);
        // The box is inset by 2% of the width on each side and runs from 37% to 63% of the height,
        // symmetric top to bottom. On a 1080x1920 screen that is x 21.6 to 1058.4 and y 710.4 to
        // 1209.6.
        float padding = 0.02f * screenWidth;
        float TutorialStateX1 = padding;
        float TutorialStateY1 = (0.37f) * screenHeight;
        float TutorialStateX2 = screenWidth - padding;
        float TutorialStateY2 = (screenHeight) - TutorialStateY1;
        TutorialShape rectangle = new TutorialShapeWithBorderText(TutorialStateX1, TutorialStateY1, TutorialStateX2, TutorialStateY2, R.color.white, R.color.black, 20, 45, R.color.white, (0.065f) * screenWidth, R.string.home_hub_tutorial_1_welcome_msg);
        tutorialState.setExtraShapes(new TutorialShape[]{rectangle});

        TutorialBitmap[] tutorialBitmaps = new TutorialBitmap[1];
        tutorialState.setExtraBitmaps(tutorialBitmaps);

        tutorialState.setOnStateEndedListener(new TutorialState.StateEnded() {
            @Override
            public void onStateEnded() {
            }
        });
        return tutorialState;
    }
}
