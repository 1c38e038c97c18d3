/*
 * Runs a variant of the pack shake driven by TranslateUtilsTwoAxisDeceleration. animate(), called
 * each frame, swings every object's z-rotation toward 20, then -30, then back to 0 while stepping
 * Y down, repeats that pass twice, and finally moves Z to finalStateZMovementAmount. All states
 * share one translator with a 175 duration; it is rebuilt on each resetAnimation() and switched
 * off X deceleration for the Z move. Objects are added after a reset, the first one seeds the
 * running Y target, and animationEnded() reports the end.
 */
package com.belvaria.vtwhitelabel.objects;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.utils.TranslateUtilsTwoAxisDeceleration;

import java.util.ArrayList;

public class OpenPackShakeAnimation2
{
    private final long STATE_DURATION = 175;

    private final long firstAnimationStateDuration = STATE_DURATION;
    private final long secondAnimationStateDuration = STATE_DURATION;
    private final long thirdAnimationStateDuration = STATE_DURATION;
    private final long fourthAnimationStateDuration = STATE_DURATION;
    private final long finalAnimationStateDuration = STATE_DURATION;

    // total duration
    public long getAnimationDuration()
    {
        // 8 x 175 = 1400.
        return STATE_DURATION*8;
    }

    private final float firstStateZRotationAngle = 20;
    private final float firstStateYMovementAmount = -3;

    private final float secondStateZRotationAngle = -20;
    private final float secondStateYMovementAmount = -3;

    private final float thirdStateZRotationAngle = -30;
    private final float thirdStateYMovementAmount = -5;

    private final float fourthStateZRotationAngleAmount = -30;
    private final float fourthStateYMovementAmount = -1;

    private final long pauseBetweenLeftAnimations = 20;
    private final long pauseAfterAnimationRepeatEnds = 0;
    private final long pauseBeforeFinalAnimationState = 0;

    private final static int FIRST_ROTATION_MOVEMENT_LEFT_STATE = 0;
    private final static int SECOND_ROTATION_MOVEMENT_LEFT_STATE = 1;
    private final static int THIRD_ROTATION_MOVEMENT_RIGHT_STATE = 2;
    private final static int FOURTH_ROTATION_MOVEMENT_RIGHT_STATE = 3;
    private final static int ANIMATION_REPEAT_END_STATE = 4;
    private final static int FINAL_ANIMATION_STATE = 10;
    private final static int ANIMATION_ENDED_STATE = 100;
    public final static float finalStateZMovementAmount = -180.0f;

    private float yTranslationEnd = 0.0f;
    private int currentAnimationState = -1;
    private long pausedAmount = 0;

    private final int repeatTimes = 2;
    private int timesAnimated = 0;

    /**
     * Passed to the decelerating translator as its minimum deceleration speed.
     */
    private float shakeAnimationMinimumDecelerationSpeed = 0.05f;

    private ArrayList<BaseDrawableObject> objectsToAnimate = new ArrayList<BaseDrawableObject>();

    /**
     * Created in resetAnimation rather than at declaration, so each reset replaces the instance
     * whose X deceleration the final state turned off.
     */
    private TranslateUtilsTwoAxisDeceleration packShake;

    public OpenPackShakeAnimation2()
    {
        resetAnimation();
    }

    public void addDrawableObject(BaseDrawableObject aObjectToAnimate)
    {
        objectsToAnimate.add(aObjectToAnimate);

        setupYTranslationValues(aObjectToAnimate);
    }

    public void resetAnimation()
    {
        // Rebuilt before initFirstAnimationState, which arms this new instance with the first
        // state's duration and speed.
        packShake = new TranslateUtilsTwoAxisDeceleration(firstAnimationStateDuration, shakeAnimationMinimumDecelerationSpeed, true, false);


        objectsToAnimate.clear();

        timesAnimated = 0;

       initFirstAnimationState();
    }

    private void setupYTranslationValues(BaseDrawableObject aObjectToAnimate)
    {
        // Seeds only while the target is zero; e.g. Y 10 gives a first target of 7.
        if(yTranslationEnd == 0)
        {
            yTranslationEnd = aObjectToAnimate.getY() + firstStateYMovementAmount;
        }
    }

    private void initFirstAnimationState()
    {
        yTranslationEnd = 0.0f;

        initAnimationValuesForState(firstAnimationStateDuration, firstStateZRotationAngle, firstStateYMovementAmount);


        // Zeroed after the first offset was added, so the next seed comes from an object's real Y.
        yTranslationEnd = 0.0f;

        currentAnimationState = FIRST_ROTATION_MOVEMENT_LEFT_STATE;
    }

    /**
     * Per-frame step; state 1 is never entered here, so a pass runs states 0, 2 and 3, then 4.
     */
    public void animate()
    {
        switch(currentAnimationState)
        {
            case FIRST_ROTATION_MOVEMENT_LEFT_STATE:

                // The literal targets used here take the place of the fields; 20 equals
                // firstStateZRotationAngle.
                animateObjects(20.0f, yTranslationEnd);

                if(packShake.isMovementComplete())
                {
                    // Arms the -30 swing with a -5 Y offset; with a seed of 7, the Y target
                    // becomes 2.
                    initAnimationValuesForState(secondAnimationStateDuration, -30.0f, -5);

                    currentAnimationState = THIRD_ROTATION_MOVEMENT_RIGHT_STATE;
                }
                break;
            case THIRD_ROTATION_MOVEMENT_RIGHT_STATE:
                animateObjects(-30.0f, yTranslationEnd);

                if(packShake.isMovementComplete())
                {
                    // The Y target becomes 2 - 1 = 1 for the return to zero rotation.
                    initAnimationValuesForState(fourthAnimationStateDuration, -30.0f, -1);

                    currentAnimationState = FOURTH_ROTATION_MOVEMENT_RIGHT_STATE;
                }
                break;
            case FOURTH_ROTATION_MOVEMENT_RIGHT_STATE:
                animateObjects(0.0f, yTranslationEnd);

                if(packShake.isMovementComplete())
                {
                    currentAnimationState = ANIMATION_REPEAT_END_STATE;
                    // The second completion makes timesAnimated 2, which sends the next state to
                    // the final Z move.
                    ++timesAnimated;
                }
                break;
            case ANIMATION_REPEAT_END_STATE:
                pausedAmount += EngineGlobals.deltaTime;

                if(pausedAmount >= pauseAfterAnimationRepeatEnds)
                {
                    if(timesAnimated < repeatTimes)
                    {
                        // Another pass: the target is reset, then reseeded from the first object's
                        // current Y minus 3.
                        initFirstAnimationState();

                        if(objectsToAnimate.size() != 0)
                        {
                            setupYTranslationValues(objectsToAnimate.get(0));
                        }
                    }
                    else
                    {
                        // only the first object will have updated aZ recorded
                        BaseDrawableObject object = objectsToAnimate.get(0);

                        // Requires at least one object, because get(0) above throws on an empty
                        // list; the Z speed comes from that object's Z.
                        packShake.setTranslationDuration(finalAnimationStateDuration);

                        packShake.calculateTranslationSpeed(object.getZ(), finalStateZMovementAmount, object.getZ(), finalStateZMovementAmount);

                        yTranslationEnd = 0.0f;

                        pausedAmount = 0;

                        // After the last pass the objects are pushed back along Z, and
                        // animationEnded() reports true once that move completes.
                        currentAnimationState = FINAL_ANIMATION_STATE;

                        packShake.setDecelerateX(false); // linear motion from here on, no deceleration
                    }
                }
                break;
            case FINAL_ANIMATION_STATE:
                // pauseBeforeFinalAnimationState is 0, so the Z move starts on the first frame
                // spent in this state.
                pausedAmount += EngineGlobals.deltaTime;

                if(pausedAmount >= pauseBeforeFinalAnimationState)
                {
                    for(BaseDrawableObject aObjectToAnimate : objectsToAnimate)
                    {
                        // Z is passed for both axes, and only element 0 is applied.
                        float[] lResults = packShake.doTranslation(aObjectToAnimate.getZ(), finalStateZMovementAmount, aObjectToAnimate.getZ(), finalStateZMovementAmount);

                        aObjectToAnimate.setZ(lResults[0]);
                    }

                    if(packShake.isMovementComplete())
                    {
                        currentAnimationState = ANIMATION_ENDED_STATE;
                    }
                }
                break;
            case ANIMATION_ENDED_STATE:
                break;
        }
    }

    private void animateObjects(float aEndAngleRotation, float aEndYAmount)
    {
    	float[] lReturnArray;

    	for(BaseDrawableObject aObjectToAnimate : objectsToAnimate)
    	{
    		// Steps from each object's current angle and Y; the result holds [angle, y].
    		lReturnArray = packShake.doTranslation(aObjectToAnimate.getzRotationAngle(), aEndAngleRotation, aObjectToAnimate.getY(), aEndYAmount);
    		
    		aObjectToAnimate.setzRotationAngle(lReturnArray[0]);
    		aObjectToAnimate.setY(lReturnArray[1]);
    	}
    }

    /**
     * Speed is computed from zero starts regardless of the object's values. The method also adds
     * the Y offset to the running target and zeroes the pause counter.
     */
    private void initAnimationValuesForState(long aDuration, float aEndAngleRotation, float aEndYAmount) // for start angle you just pull from the object
    {
        packShake.setTranslationDuration(aDuration);

        packShake.calculateTranslationSpeed(0, aEndAngleRotation, 0, aEndYAmount);

        yTranslationEnd += aEndYAmount;

        pausedAmount = 0;
    }

    public boolean animationEnded()
    {
        return (currentAnimationState == ANIMATION_ENDED_STATE);
    }
}
