/*
 * Tutorial step that highlights the view-cards button of the build-a-bid scene. After the base
 * init, doExtraInit reads the button's size and on-screen position, builds one bordered text box
 * to the right of and above the button, adds a chap bitmap at the box's lower-left corner, and
 * draws a circle around the button; any touch dismisses the step.
 */
package com.belvaria.vtwhitelabel.tutorials;

import android.view.View;

import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.scenes.BuildABidScene;

public class BuildABidState extends TutorialState
{
	private float screenHeight;
	private float screenWidth;

	public BuildABidState(float left, float top, boolean hasButton, float width, float height, float leftMargin, boolean canDismiss)
	{
		super(left, top, hasButton, width, height, leftMargin, canDismiss);
		// The passed width and height are kept as the screen size; every layout value below is a
		// fraction of them.
		screenHeight = height;
		screenWidth = width;
	}

	public BuildABidState(float left, float top, boolean hasButton, float width, float height, float leftMargin,
			float boxHeightScreenPercent, boolean canDismiss)
	{
		super(left, top, hasButton, width, height, leftMargin, boxHeightScreenPercent, canDismiss);
		screenHeight = height;
		screenWidth = width;
	}

	@Override
	public void doExtraInit()
	{
		super.doExtraInit();

		float textboxWidthLeft = screenWidth * 5 / 100;
		float textboxWidthRight = screenWidth * 95 / 100;
		float textboxHeightTop = screenHeight * 20 / 100;

		float buttonWidth;
		float buttonHeight;
		float buttonLeft;
		float buttonTop;

		boolean hasButton = false;
		BaseScene scene = SceneManager.getCurrentScene();
		View viewBidButton = null;
		if (scene instanceof BuildABidScene) {
			hasButton = true;
			viewBidButton = ((BuildABidScene)scene).getViewCardsButton();
		}
		buttonWidth = viewBidButton.getWidth();
		buttonHeight = viewBidButton.getHeight();
		//get window coords
		int viewBidButtonLocation[] = new int[2];
		viewBidButton.getLocationOnScreen(viewBidButtonLocation);
		float extraMargin = screenHeight * 1.6f/100;
		buttonLeft = viewBidButtonLocation[0];
		// The button top is lifted by 1.6% of screen height, e.g. 16 px on a 1000 px screen, so
		// the circle and box clear the button edge.
		buttonTop = viewBidButtonLocation[1] - extraMargin;
		float buttonBottom = buttonTop + (screenHeight * 3 / 100);
		textboxWidthLeft = buttonLeft + buttonWidth + extraMargin;
		// The box runs from 15% of screen height above the lifted top down to 3% below it, so with
		// buttonTop 500 on a 1000 px screen it spans y 350 to 530.
		float textboxHeightBottom = buttonTop - (screenHeight * 15 / 100);

		TutorialShape[] tutorialShapes = new TutorialShape[1];

		tutorialShapes[0] = new TutorialShapeWithBorderText(textboxWidthLeft, textboxHeightBottom,
				textboxWidthRight, buttonBottom,
				R.color.white, R.color.black, 20, 45, R.color.white,
				screenWidth * 3.5f / 100,
				R.string.you_can_review_the_current_trade_by_tapping_view);


		setExtraShapes(tutorialShapes);

		TutorialBitmap[] tutorialBitmaps = new TutorialBitmap[1];
		tutorialBitmaps[0] = TutorialStates.getTutorialChap(screenWidth * 20 / 100, textboxWidthLeft, buttonBottom, true);


		setExtraBitmaps(tutorialBitmaps);

		float circleCenterX = viewBidButtonLocation[0] + buttonWidth / 2;
		float circleCenterY = buttonTop + buttonHeight / 2;

		setOnStateEndedListener(new StateEnded()
		{
			@Override
			public void onStateEnded() {
			}
		});
		setDismissOnAnyTouch(true);
		initCircle(buttonLeft, buttonTop, hasButton, screenWidth, screenHeight, buttonWidth, buttonHeight, false);
	}
}
