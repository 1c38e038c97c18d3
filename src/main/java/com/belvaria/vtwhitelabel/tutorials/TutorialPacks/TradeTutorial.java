/*
 * Runs a three-step swap pool tutorial: a centred intro, a circle around the first listing's bid
 * button, and a closing centred message. The states are created on the UI thread. The circle step
 * finds its target only when it starts, by reading the current scene from SceneManager. A further
 * factory builds a bid-building step at fixed screen fractions, with a text box, a circle and a
 * chap bitmap.
 */
package com.belvaria.vtwhitelabel.tutorials.TutorialPacks;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.scenes.SwapPoolScene;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialStateMiddle;
import com.belvaria.vtwhitelabel.tutorials.TutorialBitmap;
import com.belvaria.vtwhitelabel.tutorials.TutorialShape;
import com.belvaria.vtwhitelabel.tutorials.TutorialShapeWithBorderText;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

public class TradeTutorial extends TutorialStates{

    private SwapPoolScene swapPoolScene;
    public final static String TAG = HomeHubTutorial.class.getSimpleName();

    public TradeTutorial(SwapPoolScene swapPoolScene){
        super(EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight);
        this.swapPoolScene = swapPoolScene;
        createStates();
    }

    private void createStates(){
        // The array is assigned inside a Runnable posted to the UI thread. When the constructor
        // runs on another thread, states stays unset until that Runnable executes, so nothing may
        // read states before then.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                states = new TutorialState[3];
                states[0] = createTradesAvailable();
                states[1] = createPressHammerButton();
                states[2] = new GeneralTutorialStateMiddle(EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight, R.string.swap_pool_state3);
            }
        });
    }

    public TutorialState createTradesAvailable(){
        GeneralTutorialStateMiddle stateMiddle = new GeneralTutorialStateMiddle(screenWidth, screenHeight, R.string.here_you_can_see_all_of_the_trades_available_for_you_to_bid_on);
        return stateMiddle;
    }

    public TutorialState createPressHammerButton(){
        // Placeholder circle at 0,0 with size 0; the init listener sets the real position when the
        // state starts.
        TutorialState tutorialState = new TutorialState(0, 0,
                true, screenWidth, screenHeight, 0, false);
        tutorialState.setDismissOnAnyTouch(true);
        tutorialState.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState baseTutorialState) {
                BaseScene scene = SceneManager.getCurrentScene();
                float[] bidButtonDimens = null;
                // If the current scene is not a SwapPoolScene, or it returns null, the dimens stay
                // null. The state then keeps its zero-size circle and gets no text.
                if (scene instanceof SwapPoolScene){
                    bidButtonDimens = ((SwapPoolScene)scene).getFirstListingButtonDimens();
                }
                float paddingWorh = screenWidth * 0.04f;
                if (bidButtonDimens != null){
                    //Grow the highlight circle around the first listing button by the padding
                    bidButtonDimens[0] = bidButtonDimens[0] - paddingWorh / 2;
                    bidButtonDimens[1] = bidButtonDimens[1] - paddingWorh / 2;
                    // Example on a 1080-wide screen: the padding is 43.2, so x and y move back by
                    // 21.6 and the size grows by 43.2. The array returned by the scene is changed
                    // in place.
                    bidButtonDimens[2] = bidButtonDimens[2] + paddingWorh;
                    baseTutorialState.initCircle(bidButtonDimens[0], bidButtonDimens[1], true, screenWidth, screenHeight, bidButtonDimens[2], false);
                    float textHeight = 0.033f;
                    // Entry 2 is passed for both size arguments of the text helper, where
                    // RewardsTutorial passes entries 2 and 3.
                    TutorialShapeWithBorderText.addTutorialStateTextWithChap(bidButtonDimens[0], bidButtonDimens[1], bidButtonDimens[2], bidButtonDimens[2], 0.677f, 0.17f, textHeight, false, R.string.once_you_find_a_card_you_want_to_bid_on_tap_the_icon_here_to_start_putting_your_bid_together, screenWidth, baseTutorialState);
                }
            }
        });
        return tutorialState;
    }

    public TutorialState createBuildABid(){
        // Fixed layout: the text box spans 25% to 60% of the width and 15% to 30% of the height.
        // On 1080x1920 that is x 270 to 648 and y 288 to 576.
        float rectangleX1 = (0.25f * screenWidth);
        float rectangleY1 = (0.15f * screenHeight);
        float rectangleX2 = (0.6f * screenWidth);
        float rectangleY2 = (0.3f * screenHeight);

        float circleX = (0.6f * screenWidth);
        float circleY = (0.2f * screenHeight);
        float circleLength = screenHeight * 0.15f;

        // The circle is placed 20 px left of and 30 px above (0.6w, 0.2h), and its size is 15% of
        // the height plus 40 px. On 1080x1920 that gives (628, 354) with size 328.
        TutorialState tutorialState = new TutorialState(circleX - 20f, circleY - 30f, true, screenWidth, screenHeight, circleLength + 20f * 2, false);
        tutorialState.setTarget(R.id.open_pack_hh_button);

        TutorialShape rectangle = new TutorialShapeWithBorderText(rectangleX1, rectangleY1, rectangleX2, rectangleY2, R.color.white, R.color.black, 20, 45, R.color.white, (0.035f) * screenWidth, R.string.once_you_find_a_card_you_want_to_bid_on_tap_the_icon_here_to_start_putting_your_bid_together);
        tutorialState.setExtraShapes(new TutorialShape[]{rectangle});

        TutorialBitmap[] tutorialBitmaps = new TutorialBitmap[1];
        float chapHeight = (0.20f) * screenWidth;
        // The chap is 20% of the width tall, placed at x equal to the box's right edge minus that
        // height, at the box's bottom y. On 1080x1920 that is height 216 at x 432, y 576.
        tutorialBitmaps[0] = getTutorialChap(chapHeight, (rectangleX2 - chapHeight), rectangleY2, false);
        tutorialState.setExtraBitmaps(tutorialBitmaps);

        tutorialState.setDismissOnAnyTouch(true);
        return tutorialState;
    }
}
