/*
 * Builds a two-step tutorial for viewing a listing: a centred message about the bids on the
 * selected listing, then a step that any touch dismisses. The second step's extra-init hook looks
 * at the scene that is current when it runs and acts only if that scene is a BuildABidScene.
 */
package com.belvaria.vtwhitelabel.tutorials.TutorialPacks;

import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.scenes.BuildABidScene;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialStateMiddle;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

public class ViewListingTutorial extends TutorialStates {



    public static final String TAG = ViewListingTutorial.class.getSimpleName();


    public ViewListingTutorial(int screenWidth, int screenHeight){
        super(screenWidth,screenHeight);
    }


    @Override
    protected void initStates(){
        super.initStates();
        // The superclass setup runs first, and then this array is sized to exactly two and filled
        // in index order, intro before press.
        states = new TutorialState[2];
        states[0] = createMyListingsIntro();
        states[1] = createMyListingsPress();

    }


    public TutorialState createMyListingsIntro(){
        GeneralTutorialStateMiddle state = new GeneralTutorialStateMiddle(screenWidth,screenHeight, R.string.here_you_can_see_all_of_the_bids_on_the_selected_listing );

        return state;
    }


    public TutorialState createMyListingsPress() {
        // The step starts with a zero-sized shape at the origin, because nothing it needs from the
        // scene is known when the tutorial is built.
        TutorialState state = new TutorialState(0, 0, true, screenWidth, screenHeight, 0, false);
        state.setDismissOnAnyTouch(true);
        state.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState state) {

                BaseScene baseScene = SceneManager.getCurrentScene();
                if(baseScene instanceof BuildABidScene){
                    ((BuildABidScene) baseScene).getMakeBidButton();
                }



            }
        });

        return state;
    }






}
