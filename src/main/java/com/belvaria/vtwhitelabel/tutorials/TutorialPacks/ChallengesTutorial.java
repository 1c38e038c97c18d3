/*
 * Defines a one-state tutorial for the challenges screen. initStates replaces the base array with
 * a single centred message state whose message resource argument is 0. createMyBidsPress builds a
 * circle-and-text state from fixed screen fractions, but it is not placed in the array here.
 */
package com.belvaria.vtwhitelabel.tutorials.TutorialPacks;

import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialStateMiddle;
import com.belvaria.vtwhitelabel.tutorials.TutorialShape;
import com.belvaria.vtwhitelabel.tutorials.TutorialShapeWithBorderText;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

public class ChallengesTutorial extends TutorialStates {

    public static final String TAG = ChallengesTutorial.class.getSimpleName();


    public ChallengesTutorial(int width, int height) {
        super(width, height);
    }


    protected void initStates() {
        super.initStates();
        states = new TutorialState[1];
        states[0] = createChallengesIntro();
    }


    public TutorialState createChallengesIntro() {

        return new GeneralTutorialStateMiddle(screenWidth, screenHeight, 0);
    }

    public TutorialState createMyBidsPress() {


        float list_x = 0.80f;
        float list_y = 0.20f;
        float radius = 0.20f;

        // Turns the fractional centre (0.80, 0.20) and radius 0.20 into values scaled by the
        // screen size. Indices 0 to 2 feed the TutorialState constructor, and all four feed the
        // text helper.
        float circleDimens[] = TutorialShape.getCircleDimens(list_x, list_y, radius, screenWidth, screenHeight);
        TutorialState state = new TutorialState(circleDimens[0], circleDimens[1], true, screenWidth, screenHeight, circleDimens[2], false);

        float text_x = 0.39f;
        float text_y = 0.25f;
        float text_size = 0.04f;

        boolean littleGuy = false;

        // The text block sits at (0.39, 0.25) with size 0.04 and littleGuy false, and 0 is passed
        // in the message resource position.
        TutorialShapeWithBorderText.addTutorialStateTextWithChap(circleDimens[0], circleDimens[1], circleDimens[2], circleDimens[3], text_x, text_y, text_size, littleGuy, 0, screenWidth, state);

        state.setDismissOnAnyTouch(true);

        return state;
    }

}
