/*
 * Two-axis move whose speed drops by a fixed rate each step on the chosen axes, never below a
 * share of the starting speed. calculateTranslationSpeed derives the rate and the floor from the
 * initial speed. doTranslation lowers the speed by rate times deltaTime, clamps it, then moves
 * through the parent.
 */
package com.belvaria.vtappengine.utils;

import com.belvaria.vtappengine.EngineGlobals;

public class TranslateUtilsTwoAxisDeceleration extends TranslateUtilsTwoAxis
{
	protected float decelerationSpeedX;
	protected float decelerationSpeedY;
	
	protected float minimumSpeedX;
	protected float minimumSpeedY;
	
	private float minimumSpeedPercentage;
	
	protected boolean decelerateX;
	protected boolean decelerateY;
	
	public TranslateUtilsTwoAxisDeceleration(long translationDuration, float minimumSpeedPercentage, boolean decelerateX, boolean decelerateY)
	{
		super(translationDuration);
		
		this.minimumSpeedPercentage = minimumSpeedPercentage;
		
		this.decelerateX = decelerateX;
		this.decelerateY = decelerateY;
	}
	
	public void calculateTranslationSpeed(float startPointX, float endPointX, float startPointY, float endPointY)
	{
		super.calculateTranslationSpeed(startPointX, endPointX, startPointY, endPointY);
		
		if(decelerateX)
		{
			// This rate would bring the initial speed to zero over translationDuration. For
			// example, 200 units over 500 gives speed 0.4 and rate 0.0008, with minimum 0.1 when
			// the percentage is 0.25. Axes not enabled keep their earlier rate and minimum.
			decelerationSpeedX = xAxisSpeed/translationDuration;
			minimumSpeedX = xAxisSpeed * minimumSpeedPercentage;
		}
		
		if(decelerateY)
		{
			decelerationSpeedY = yAxisSpeed/translationDuration;
			minimumSpeedY = yAxisSpeed * minimumSpeedPercentage;
		}
	}
	
	public float[] doTranslation(float viewPointX, float endPointX, float viewPointY, float endPointY)
	{
		// Speed is lowered before the move, so even the first step uses the reduced speed.
		if(decelerateX)
		{
			xAxisSpeed -= decelerationSpeedX*EngineGlobals.deltaTime;
			
			// don't let speed go less than minimum
			if(xAxisSpeed<minimumSpeedX)
			{
				xAxisSpeed = minimumSpeedX;
			}
		}
		
		if(decelerateY)
		{
			yAxisSpeed -= decelerationSpeedY*EngineGlobals.deltaTime;
			
			// don't let the speed go less than minimum
			if(yAxisSpeed<minimumSpeedY)
			{
				yAxisSpeed = minimumSpeedY;
			}
		}
		
		return super.doTranslation(viewPointX, endPointX, viewPointY, endPointY);
    }
	
	public void setDecelerateX(boolean decelerateX)
	{
		this.decelerateX = decelerateX;
	}
	
	public void setDecelerateY(boolean decelerateY)
	{
		this.decelerateY = decelerateY;
	}
}
