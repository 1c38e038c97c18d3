/*
 * Bottom-anchored tutorial box, raised by a tenth of the screen, that can also highlight a target.
 * The text-only constructor shows no circle or tint, and the view constructor computes the circle
 * at once from the view. The object-name constructor defers the circle to doExtraInit, which finds
 * the drawable, pads it into an oval, and sets a placeholder view so tint and circle turn on.
 */
package com.belvaria.vtwhitelabel.tutorials;

import android.view.View;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.BaseObject;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;

public class GeneralTutorialStateWithCircle extends GeneralTutorialShapeBottom
{
	private View targetView;
	private String glObjectName;
	private final float EXTRA_BOTTOM_MARGIN = 0.1f;

	private boolean ovalCircle;
	private float circlePaddingScreenPercentage;

	/**
	 * Set only by initGlObject with a non-null name; it gates the lookup in doExtraInit.
	 */
	private boolean isForGlObject = false;

	public GeneralTutorialStateWithCircle(float width, float height, int stringResourceId)
	{
		super(width, height, stringResourceId);
	}

	public GeneralTutorialStateWithCircle(float width, float height, int stringResourceId, View targetView,
										  float circlePaddingScreenPercentage, boolean ovalCircle)
	{
		super(width, height, stringResourceId);
		this.targetView = targetView;
		this.circlePaddingScreenPercentage = circlePaddingScreenPercentage;
		this.ovalCircle = ovalCircle;
		init();
	}

	public GeneralTutorialStateWithCircle(float width, float height, int stringResourceId, String glObjectName,
										  float circlePaddingScreenPercentage, boolean ovalCircle)
	{
		super(width, height, stringResourceId);
		this.circlePaddingScreenPercentage = circlePaddingScreenPercentage;
		this.ovalCircle = ovalCircle;
		initGlObject(glObjectName);
	}

	public void init()
	{
		if (targetView != null)
		{
			// Entries 0 and 1 are passed as the circle position and entry 2 as its size.
			float[] positions = TutorialShape.getCircleDimensFromView(targetView,
					EngineGlobals.iScreenWidth,
					circlePaddingScreenPercentage, ovalCircle);
			initCircle(positions[0], positions[1], true, EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight,
					positions[2], false);
		}
	}

	public void initGlObject(String glObjectName)
	{
		if (glObjectName != null)
		{
			isForGlObject = true;
			this.glObjectName = glObjectName;
		}
	}

	@Override
	public void doExtraInit()
	{
		super.doExtraInit();

		if (isForGlObject) {

			BaseObject obj = ObjectManager.getObject(glObjectName);
			if (null != obj && obj instanceof BaseDrawableObject)
			{
				BaseDrawableObject drawable = (BaseDrawableObject) obj;
				int[] positionCoords = GLESHelper.convertGLWorldCoordinatesToScreenCoordsForOldGL(drawable);//converts based on object z
				int[] entityObjectSizeInPixels = drawable.getWidthAndHeightInPixels(drawable.getZ());

				// Each axis is padded by its own screen dimension, e.g. 0.05 on a 1000 x 2000
				// screen adds 50 px across and 100 px down, with the position moved back by half
				// of each.
				float circlePaddingWidthPixels = circlePaddingScreenPercentage * EngineGlobals.iScreenWidth;
				float circlePaddingHeightPixels = circlePaddingScreenPercentage * EngineGlobals.iScreenHeight;

				float ovalWidth = (entityObjectSizeInPixels[0] + circlePaddingWidthPixels);
				float ovalHeight = (entityObjectSizeInPixels[1] + circlePaddingHeightPixels);

				positionCoords[0] -= (circlePaddingWidthPixels / 2);    //xBorder
				positionCoords[1] -= (circlePaddingHeightPixels / 2);    //yBorder

				initCircle(positionCoords[0], positionCoords[1], true, EngineGlobals.iScreenWidth,
						EngineGlobals.iScreenHeight, ovalWidth, ovalHeight, false);

				//a placeholder view so the background tint and circle are drawn
				targetView = new View(EngineGlobals.iApplicationContext);
			}
		}
	}

	@Override
	float getTop()
	{
		// Both edges move up by 10% of screen height, e.g. on a 1000 px screen the base 660 to 880
		// span becomes 560 to 780. The box is built in the base constructor, which already calls
		// these overrides.
		return super.getTop() - screenHeight * EXTRA_BOTTOM_MARGIN;
	}

	@Override
	float getBottom()
	{
		return super.getBottom() - screenHeight * EXTRA_BOTTOM_MARGIN;
	}

	@Override
	public boolean isTintBackground()
	{
		// Tint and circle depend only on having a target view, which the GL path supplies only
		// once its object is found.
		return targetView != null;
	}

	@Override
	public boolean isDrawCircle()
	{
		return targetView != null;
	}
}
