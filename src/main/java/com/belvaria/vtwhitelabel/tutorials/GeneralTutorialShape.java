/*
 * Abstract tutorial step that builds a bordered text box from the four edges its subclasses
 * return, then adds an arrow bitmap at the box's bottom-right corner.
 */
package com.belvaria.vtwhitelabel.tutorials;

import android.graphics.RectF;

public abstract class GeneralTutorialShape extends TutorialState
{
	private int stringResourceId;
	protected float screenWidth;
	protected float screenHeight;

	abstract float getRight();
	abstract float getLeft();
	abstract float getBottom();
	abstract float getTop();

	public GeneralTutorialShape(float width, float height, int stringResourceId)
	{
		super(0, 0, false, width, height, 0, true);
		// Screen size must be set before addBoxShape, because the subclass edge getters read it
		// while this constructor is still running.
		this.screenHeight = height;
		this.screenWidth = width;
		this.stringResourceId = stringResourceId;
		addBoxShape();
		addBitmaps();
	}

	protected void addBoxShape()
	{
		float textPadding = 0.04f;
		TutorialShape[] tutorialShapes = new TutorialShape[1];
		float left = getLeft();
		float top = getTop();
		float right = getRight();
		float bottom = getBottom();
		tutorialShapes[0] = TutorialShapeWithBorderText.getTutorialStateBox(left, top, right, bottom, textPadding, screenWidth, stringResourceId);

		setExtraShapes(tutorialShapes);
	}

	protected void addBitmaps()
	{
		TutorialShape[] shapes = getExtraShapes();
		// With no box shape there is nothing to anchor the arrow to, so no bitmap is set.
		if ((shapes == null) || (shapes.length == 0)) {
			return;
		}
		RectF rect = shapes[0].getShape();
		TutorialBitmap bitmap = TutorialShapeWithBorderText.getTutorialArrow(screenWidth, rect.bottom, rect.right);
		setExtraBitmaps(new TutorialBitmap[] {bitmap});
	}
}
