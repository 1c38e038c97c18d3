package com.belvaria.vtappengine.utils;

import com.belvaria.vtappengine.EngineGlobals;

public class TranslateUtilsTwoAxis extends TranslateUtilsOneAxis
{
	protected float yAxisSpeed;
	
	public TranslateUtilsTwoAxis(long translationDuration)
	{
		super(translationDuration);
	}

	/**
	 * Each axis gets its own speed so both finish together. Example: distances of 100 and 50 over
	 * 500 give speeds of 0.2 and 0.1.
	 */
	public void calculateTranslationSpeed(float startPointX, float endPointX, float startPointY, float endPointY)
	{
		super.calculateTranslationSpeed(startPointX, endPointX);
		
		yAxisSpeed = calculateSpeed(Math.abs(startPointY-endPointY));
	}
	
	public float[] doTranslation(float viewPointX, float endPointX, float viewPointY, float endPointY)
	{
		if(movementComplete)
		{
			// Once complete, the target positions are returned.
			return new float[] { endPointX, endPointY };
		}
		else
		{
			// Both axes share movementComplete, which is set only once both have reached their
			// targets, so an axis with nothing to move does not end the other axis's move.
			viewPointX = moveToTarget(viewPointX, endPointX, xAxisSpeed * EngineGlobals.deltaTime);
			viewPointY = moveToTarget(viewPointY, endPointY, yAxisSpeed * EngineGlobals.deltaTime);
			movementComplete = viewPointX == endPointX && viewPointY == endPointY;
				
			return new float[] { viewPointX, viewPointY };
		}
    }   
}
