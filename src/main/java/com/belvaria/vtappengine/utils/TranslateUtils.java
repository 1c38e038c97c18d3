/*
 * Moves a point toward a target by a fixed step per call, with speeds taken from the distance so a
 * move lasts about a set number of calls. calculateTranslationSpeed must run first to clear the
 * completion flags. doTranslation then steps each axis at its own speed, and
 * doTranslationSameAxisSpeed steps both axes at the larger of the two.
 */
package com.belvaria.vtappengine.utils;

public class TranslateUtils
{
	/**
	 * Static, so these speeds and staticSpeed are shared by every instance, and each
	 * calculateTranslationSpeed call overwrites them for all.
	 */
	private static float layoutSwitchSpeedX = 0.50f;
	private static float layoutSwitchSpeedY = 0.50f;
	protected static float layoutSwitchDuration = 4.0f;
	
	protected static float staticSpeed = 5.0f;
	
	protected boolean movementComplete = true;
	protected boolean resizingComplete = true;
	
	public boolean zoomIn;
	
	/**
	 * Steps startPoint by speed toward endPoint and clamps at the target so it never overshoots.
	 * For example, start 10, end 9, speed 3 gives 7, which is clamped to 9. Equal points return
	 * the target.
	 */
	protected float moveToTarget(float startPoint, float endPoint, float speed)
	{
		float result = startPoint;  // return result
		
		boolean axisTooHigh = false;
		
		if(startPoint > endPoint)
		{
			axisTooHigh = true;
			
			// going lower
			speed = -speed;
		}
		
		result += speed;
		
		if(axisTooHigh?(result <= endPoint):(result >= endPoint))
		{
			result = endPoint;
		}

		return result;
	}
	
	public void calculateTranslationSpeed(float startPointX, float endPointX, float startPointY, float endPointY)
	{
		// Each step is a fifth of distance over duration: moving 0 to 100 with duration 4 gives 5
		// per call, so about 20 calls.
		layoutSwitchSpeedX = (Math.abs(startPointX-endPointX)/layoutSwitchDuration) * 0.20f;
		layoutSwitchSpeedY = (Math.abs(startPointY-endPointY)/layoutSwitchDuration) * 0.20f;
		
		staticSpeed = layoutSwitchSpeedX;
		if(layoutSwitchSpeedY > staticSpeed)
			staticSpeed = layoutSwitchSpeedY;
		
		//	reset
		movementComplete = false;
		resizingComplete = false;
		
		if(startPointX<endPointX)
		{
			zoomIn  = true;
		}
		else
		{
			zoomIn = false;
		}
	}
	
	public void doTranslation(float[] viewPoint, float endPointX, float endPointY)
	{
		if(!movementComplete)
		{
			viewPoint[0] = moveToTarget(viewPoint[0], endPointX, layoutSwitchSpeedX);
			viewPoint[1] = moveToTarget(viewPoint[1], endPointY, layoutSwitchSpeedY);
			
			// Exact float equality works because moveToTarget snaps onto the target.
			if(viewPoint[0]  == endPointX && viewPoint[1] == endPointY)
			{
				movementComplete = true;
			}
		}
    }
    	
	public void doTranslationSameAxisSpeed(float[] viewPoint, float endPointX, float endPointY)
	{
		if(!resizingComplete)
		{
			viewPoint[0] = moveToTarget(viewPoint[0], endPointX, staticSpeed);
			viewPoint[1] = moveToTarget(viewPoint[1], endPointY, staticSpeed);
			
			if(viewPoint[0]  == endPointX && viewPoint[1] == endPointY)
			{
				resizingComplete = true;
			}
		}
    }
	
	public boolean isMovementComplete()
	{
		return movementComplete;
	}
	
	public boolean isResizingComplete()
	{
		return resizingComplete;
	}
}
