/*
 * Shakes one or more drawables frame by frame: each animate() call advances a state machine that
 * uses one shared TranslateUtilsTwoAxis to step every object's z-rotation and Y toward the current
 * state's targets. A pass swings toward 12 and then 17 degrees, then toward -30, then back to 0,
 * while Y steps down. The pass repeats until repeatTimes is reached; after that, every object's Z
 * is driven to finalStateZMovementAmount and animationEnded() turns true. resetAnimation() clears
 * both the object list and the Y target, so objects must be added after it.
 */
package com.belvaria.vtwhitelabel.objects;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.utils.TranslateUtilsTwoAxis;

import java.util.ArrayList;

public class OpenPackShakeAnimation
{
    private final long firstAnimationStateDuration = 90;
    private final long secondAnimationStateDuration = 80;
    private final long thirdAnimationStateDuration = 60;
    private final long fourthAnimationStateDuration = 75;
    private final long finalAnimationStateDuration = 75;

    private final float firstStateZRotationAngle = 12;
    private final float firstStateYMovementAmount = -3;

    private final float secondStateZRotationAngle = 5;
    private final float secondStateYMovementAmount = -3;

    private final float thirdStateZRotationAngle = -30;
    private final float thirdStateYMovementAmount = -5;

    private final float fourthStateZRotationAngleAmount = -30;
    private final float fourthStateYMovementAmount = -1;

    /**
     * Pauses are compared against pausedAmount, which sums EngineGlobals.deltaTime each frame and
     * is zeroed whenever a state is initialised.
     */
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
    /**
     * The Z that every object is driven to once the repeats are done.
     */
    public final static float finalStateZMovementAmount = -180.0f;

    /**
     * Running Y target: seeded from the first added object's Y plus -3, after which each later
     * state adds its own Y offset.
     */
    private float yTranslationEnd = 0.0f;
    private int currentAnimationState = -1;
    private long pausedAmount = 0;

    /**
     * The full pass runs twice before the final Z move.
     */
    private final int repeatTimes = 2;
    private int timesAnimated = 0;

    private ArrayList<BaseDrawableObject> objectsToAnimate = new ArrayList<BaseDrawableObject>();

    /**
     * A single translator shared by all objects and all states; each state re-arms its duration
     * and speed before use.
     */
    private TranslateUtilsTwoAxis packShake = new TranslateUtilsTwoAxis(firstAnimationStateDuration);

    public OpenPackShakeAnimation()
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
        // Clears the objects, so they must be added again after each reset.
        objectsToAnimate.clear();

        timesAnimated = 0;

       initFirstAnimationState();
    }

    private void setupYTranslationValues(BaseDrawableObject aObjectToAnimate)
    {
        // Seeds the target only while it is zero, so later objects reuse the first object's
        // target; e.g. Y 10 gives 7.
        if(yTranslationEnd == 0)
        {
            yTranslationEnd = aObjectToAnimate.getY() + firstStateYMovementAmount;
        }
    }

    private void initFirstAnimationState()
    {
        yTranslationEnd = 0.0f;

        initAnimationValuesForState(firstAnimationStateDuration, firstStateZRotationAngle, firstStateYMovementAmount);


        // Zeroed again after initAnimationValuesForState added the first offset, so the next
        // setupYTranslationValues call seeds the target from an object's actual Y.
        yTranslationEnd = 0.0f;

        currentAnimationState = FIRST_ROTATION_MOVEMENT_LEFT_STATE;
    }

    /**
     * Call once per frame; each state steps every object toward its targets and moves on only when
     * packShake reports the move complete.
     */
    public void animate()
    {
        switch(currentAnimationState)
        {
            case FIRST_ROTATION_MOVEMENT_LEFT_STATE:

                animateObjects(firstStateZRotationAngle, yTranslationEnd);

                if(packShake.isMovementComplete())
                {
                    // Y targets accumulate: with a first object at Y 10, the states aim for 7, 4,
                    // -1 and -2.
                    initAnimationValuesForState(secondAnimationStateDuration, secondStateZRotationAngle, secondStateYMovementAmount);

                    currentAnimationState = SECOND_ROTATION_MOVEMENT_LEFT_STATE;
                }
                break;
            case SECOND_ROTATION_MOVEMENT_LEFT_STATE:
                // Waits until pauseBetweenLeftAnimations (20) of summed deltaTime has passed
                // before starting this swing; pausedAmount was zeroed on entry.
                pausedAmount += EngineGlobals.deltaTime;

                if(pausedAmount >= pauseBetweenLeftAnimations)
                {
                    // The target angle is 5 + |12| = 17, while the speed was computed toward 5.
                    animateObjects(secondStateZRotationAngle + Math.abs(firstStateZRotationAngle), yTranslationEnd);

                    if(packShake.isMovementComplete())
                    {
                        initAnimationValuesForState(thirdAnimationStateDuration, thirdStateZRotationAngle, thirdStateYMovementAmount);

                        currentAnimationState = THIRD_ROTATION_MOVEMENT_RIGHT_STATE;
                    }
                }
                break;
            case THIRD_ROTATION_MOVEMENT_RIGHT_STATE:
                animateObjects(thirdStateZRotationAngle, yTranslationEnd);

                if(packShake.isMovementComplete())
                {
                    initAnimationValuesForState(fourthAnimationStateDuration, fourthStateZRotationAngleAmount, fourthStateYMovementAmount);

                    currentAnimationState = FOURTH_ROTATION_MOVEMENT_RIGHT_STATE;
                }
                break;
            case FOURTH_ROTATION_MOVEMENT_RIGHT_STATE:
                // Returns the rotation to 0 while Y moves to the last accumulated target.
                animateObjects(0, yTranslationEnd);

                if(packShake.isMovementComplete())
                {
                    currentAnimationState = ANIMATION_REPEAT_END_STATE;
                    ++timesAnimated;
                }
                break;
            case ANIMATION_REPEAT_END_STATE:
                pausedAmount += EngineGlobals.deltaTime;

                if(pausedAmount >= pauseAfterAnimationRepeatEnds)
                {
                    // timesAnimated reaches 2 after the second pass, which selects the final move.
                    if(timesAnimated < repeatTimes)
                    {
                        initFirstAnimationState();

                        if(objectsToAnimate.size() != 0)
                        {
                            // A new pass reseeds from the first object's current Y minus 3, e.g.
                            // -2 becomes -5, so Y keeps descending across passes.
                            setupYTranslationValues(objectsToAnimate.get(0));
                        }
                    }
                    else
                    {
                        // only the first object will have updated aZ recorded
                        BaseDrawableObject object = objectsToAnimate.get(0);

                        // Needs at least one object, because get(0) above throws on an empty list;
                        // the Z speed is computed from that object's Z toward -180.
                        packShake.setTranslationDuration(finalAnimationStateDuration);

                        packShake.calculateTranslationSpeed(object.getZ(), finalStateZMovementAmount, object.getZ(), finalStateZMovementAmount);

                        yTranslationEnd = 0.0f;

                        pausedAmount = 0;

                        currentAnimationState = FINAL_ANIMATION_STATE;
                    }
                }
                break;
            case FINAL_ANIMATION_STATE:
                pausedAmount += EngineGlobals.deltaTime;

                if(pausedAmount >= pauseBeforeFinalAnimationState)
                {
                    for(BaseDrawableObject aObjectToAnimate : objectsToAnimate)
                    {
                        // Both axes are given the same Z start and end, and only the first result
                        // element is applied.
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
    		// Each object is stepped from its own current angle and Y; the result holds [angle,
    		// y].
    		lReturnArray = packShake.doTranslation(aObjectToAnimate.getzRotationAngle(), aEndAngleRotation, aObjectToAnimate.getY(), aEndYAmount);
    		
    		aObjectToAnimate.setzRotationAngle(lReturnArray[0]);
    		aObjectToAnimate.setY(lReturnArray[1]);
    	}
    }

    /**
     * Speed is computed as a move from 0 to the targets. The method also adds this state's Y
     * offset to the running target and resets the pause counter.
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
