/*
 * Holds a one-step rewards tutorial whose only state is a centred message. It also has a factory
 * for a circle-highlight step with text beside it, which is dismissed on any touch.
 */
package com.belvaria.vtwhitelabel.tutorials.TutorialPacks;

import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialStateMiddle;
import com.belvaria.vtwhitelabel.tutorials.TutorialShape;
import com.belvaria.vtwhitelabel.tutorials.TutorialShapeWithBorderText;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

public class RewardsTutorial extends TutorialStates {

    public final static String TAG = RewardsTutorial.class.getSimpleName();

    public RewardsTutorial(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    @Override
    protected void initStates() {
        super.initStates();
        // Replaces the base states with the single intro state.
        this.states = new TutorialState[1];
        states[0] = createRewardsIntro();
    }

    public TutorialState createRewardsIntro(){
        GeneralTutorialStateMiddle state = new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.home_hub_tutorial_1_welcome_msg);
        return state;
    }

    public TutorialState createMyBidsPress(){
        // The getCircleDimens result is read by index. Entries 0 and 1 position both the circle
        // and the text, entry 2 is the circle size given to the state, and entry 3 goes only to
        // the text helper.
        float[] circleDimens = TutorialShape.getCircleDimens(0.8f, 0.2f, 0.2f, screenWidth, screenHeight);
        TutorialState tutorialState = new TutorialState(circleDimens[0], circleDimens[1], true, screenWidth, screenHeight, circleDimens[2], false);
        TutorialShapeWithBorderText.addTutorialStateTextWithChap(circleDimens[0], circleDimens[1], circleDimens[2], circleDimens[3], 0.39f, 0.25f, 0.04f, false, R.string.home_hub_tutorial_1_welcome_msg, screenWidth, tutorialState);
        tutorialState.setDismissOnAnyTouch(true);
        return tutorialState;
    }

}
