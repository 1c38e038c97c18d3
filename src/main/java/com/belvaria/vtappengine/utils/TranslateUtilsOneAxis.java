/*
 * Time-based one-axis move. Speed is distance divided by translationDuration, and each step
 * multiplies it by EngineGlobals.deltaTime, so the move ends after about translationDuration time
 * units whatever the frame rate. Subclasses reuse calculateSpeed and the three-argument
 * doTranslation.
 */
package com.belvaria.vtappengine.utils;

import com.belvaria.vtappengine.EngineGlobals;

public class TranslateUtilsOneAxis extends TranslateUtils
{
	protected float xAxisSpeed;
	protected long translationDuration = 500;

	public TranslateUtilsOneAxis(long translationDuration)
	{
		super();
		
		this.translationDuration = translationDuration;
	}
	
	public void calculateTranslationSpeed(float startPointX, float endPointX)
	{
		xAxisSpeed = calculateSpeed(Math.abs(startPointX-endPointX));

		//	reset
		movementComplete = false;
	}
	
	protected float calculateSpeed(float amount) 
	{
		// A zero duration gives infinite speed, so the first step lands straight on the target.
		if(translationDuration == 0)
		{
			return Float.POSITIVE_INFINITY;
		}
		return amount/translationDuration;
	}

	public float doTranslation(float viewPoint, float endPoint)
	{
		return doTranslation(viewPoint, endPoint, xAxisSpeed);
    }
	
	public float doTranslation(float viewPoint, float endPoint, float speed)
	{
		if(!movementComplete)
		{
			viewPoint = moveToTarget(viewPoint, endPoint, speed * EngineGlobals.deltaTime);

			if(viewPoint == endPoint)
			{
				movementComplete = true;
			}
			
			return viewPoint;
		}
		
		// once finished, stay on the target
		return endPoint;
    }
    
	public float getxAxisSpeed()
	{
		return xAxisSpeed;
	}
    
	public void setTranslationDuration(long translationDuration)
	{
		this.translationDuration = translationDuration;
	}
	
	public void endAnimation()
	{
		movementComplete = true;
	}
}
