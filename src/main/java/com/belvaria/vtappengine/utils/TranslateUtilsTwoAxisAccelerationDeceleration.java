/*
 * Speeds up during the first half of translationDuration and lets the parent slow it down in the
 * second half. calculateTranslationSpeed starts each axis at the parent's minimum speed and
 * doubles the parent's deceleration rate for use as acceleration. doTranslation tracks elapsed
 * time; before the halfway point it adds that rate and switches deceleration off for the step.
 */
package com.belvaria.vtappengine.utils;

import com.belvaria.vtappengine.EngineGlobals;

public class TranslateUtilsTwoAxisAccelerationDeceleration extends TranslateUtilsTwoAxisDeceleration
{
	protected long timeElapsed = 0;
	protected long halfDuration = 0;

	protected float xStartingSpeed = 0;
	protected float yStartingSpeed = 0;

	protected boolean decelerationSpeedCalculated = false;

	/**
	 * Deceleration choices given at construction. They are restored because doTranslation switches
	 * deceleration off while accelerating.
	 */
	private final boolean configuredDecelerateX;
	private final boolean configuredDecelerateY;
	
	public TranslateUtilsTwoAxisAccelerationDeceleration(long translationDuration, float minimumSpeedPercentage, boolean decelerateX, boolean decelerateY)
	{
		super(translationDuration, minimumSpeedPercentage, decelerateX, decelerateY);
		configuredDecelerateX = decelerateX;
		configuredDecelerateY = decelerateY;

	}
	
	public void calculateTranslationSpeed(float startPointX, float endPointX, float startPointY, float endPointY)
	{
		// Restored before the parent calculates, since an earlier move may have left them off, and
		// the parent only sets rates and minimums for enabled axes.
		super.setDecelerateX(configuredDecelerateX);
		super.setDecelerateY(configuredDecelerateY);
		super.calculateTranslationSpeed(startPointX, endPointX, startPointY, endPointY);
		decelerationSpeedCalculated = false;
		
		timeElapsed = 0;
		halfDuration = translationDuration/2;
		
		// if we don't adjust the deceleration speed, the correct speed will not make it to the center
		// let's double it to get it to the center at the appropriate time
		if(!decelerationSpeedCalculated)
		{
			decelerationSpeedX *= 2;
			decelerationSpeedY *= 2;
			decelerationSpeedCalculated = true;
		}
		
		// Example: 200 units over 500 with percentage 0.25 gives speed 0.4, minimum 0.1 and a
		// doubled rate of 0.0016. By time 250 the speed reaches 0.1 + 0.4 = 0.5.
		xAxisSpeed = xStartingSpeed = minimumSpeedX;
		yAxisSpeed = yStartingSpeed = minimumSpeedY;
	}
	
	public float[] doTranslation(float viewPointX, float endPointX, float viewPointY, float endPointY)
	{
		timeElapsed += EngineGlobals.deltaTime;
		
		if(timeElapsed <= halfDuration)
		{
			// we are still accelerating
			xAxisSpeed += decelerationSpeedX * EngineGlobals.deltaTime;
			yAxisSpeed += decelerationSpeedY * EngineGlobals.deltaTime;
			
			super.setDecelerateX(false);
			super.setDecelerateY(false);
		}
		else
		{
			// we should be decelerating now
			
			super.setDecelerateX(configuredDecelerateX);
			super.setDecelerateY(configuredDecelerateY);
		}
		
		return super.doTranslation(viewPointX, endPointX, viewPointY, endPointY);
    }
}
