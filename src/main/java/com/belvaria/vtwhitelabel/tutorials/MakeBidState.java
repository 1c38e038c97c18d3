/*
 * Tutorial step that highlights the make-bid button of the build-a-bid scene. After the base init,
 * doExtraInit reads the button's size and on-screen position and puts one bordered text box above
 * it, ending at its left edge. It then places a chap bitmap to the left of the button and circles
 * the button; any touch dismisses the step.
 */
package com.belvaria.vtwhitelabel.tutorials;

import android.view.View;

import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.scenes.BuildABidScene;

public class MakeBidState extends TutorialState
{
	private float screenHeight;
	private float screenWidth;

	public MakeBidState(float left, float top, boolean hasButton, float width, float height, float leftMargin, boolean canDismiss)
	{
		super(left, top, hasButton, width, height, leftMargin, canDismiss);
		screenHeight = height;
		screenWidth = width;
	}

	public MakeBidState(float left, float top, boolean hasButton, float width, float height, float leftMargin,
			float boxHeightScreenPercent, boolean canDismiss)
	{
		super(left, top, hasButton, width, height, leftMargin, boxHeightScreenPercent, canDismiss);
		screenHeight = height;
		screenWidth = width;
	}

	@Override
	public void doExtraInit() {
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
		View makeBidButton = null;
		if (scene instanceof BuildABidScene)
		{
			hasButton = true;
			makeBidButton = ((BuildABidScene)scene).getMakeBidButton();
		}
		buttonWidth = makeBidButton.getWidth();
		buttonHeight = makeBidButton.getHeight();

		//get window coords
		int makeBidButtonLocation[] = new int[2];
		makeBidButton.getLocationOnScreen(makeBidButtonLocation);
		float extraMargin = screenHeight * 1.6f/100;
		buttonLeft = makeBidButtonLocation[0];
		// The top is lifted by 1.6% of screen height, and the box bottom sits a further 2% above
		// that, so the box ends above the button.
		buttonTop = makeBidButtonLocation[1] - extraMargin;
		float buttonBottom = buttonTop - (screenHeight * 2/100);

		float offset = screenWidth * 9/100;
		// Example: on a 1000 px wide screen with the button at x 700 and 150 px wide, the offset
		// is 90 and the box spans x 460 to 700.
		textboxWidthLeft = buttonLeft - buttonWidth - offset;
		textboxWidthRight = buttonLeft;
		float textboxHeightBottom = buttonTop - (screenHeight * 20 / 100);

		TutorialShape[] tutorialShapes = new TutorialShape[1];
		tutorialShapes[0] = new TutorialShapeWithBorderText(textboxWidthLeft, textboxHeightBottom,
				textboxWidthRight, buttonBottom,
				R.color.white, R.color.black, 20, 45, R.color.white,
				screenWidth * 3.5f / 100,
				R.string.once_you_have_settled_on_your_offer_tap_here_to_make_the_bid);


		setExtraShapes(tutorialShapes);

		float chapSize = screenWidth * 20 / 100;
		// The chap is 20% of screen width and sits just left of the button, positioned at the
		// box's lower edge.
		float x = buttonLeft - chapSize;
		float y = buttonBottom;

		TutorialBitmap[] tutorialBitmaps = new TutorialBitmap[1];
		tutorialBitmaps[0] = TutorialStates.getTutorialChap(chapSize, x, y, false);

		setExtraBitmaps(tutorialBitmaps);

		setDismissOnAnyTouch(true);
		initCircle(buttonLeft, buttonTop, hasButton, screenWidth, screenHeight, buttonWidth, buttonHeight, false);
	}
}
