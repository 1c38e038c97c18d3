/*
 * Builds a four-step tutorial for the listing view of a ListingsScene: a centred intro message,
 * then three steps that each circle one view of the scene's listing UI and add a caption beside
 * it. Each spotlight step is built with a zero-sized circle and an extra-init listener. When that
 * listener runs, it fetches its target view through SceneManager's current scene, sizes the circle
 * from that view, and attaches the text. If the current scene is not a ListingsScene, the lookup
 * gives null and the step keeps its zero-sized circle. The last step picks its caption from the
 * current scene's name.
 */
package com.belvaria.vtwhitelabel.tutorials.TutorialPacks;

import android.view.View;

import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.scenes.ListingsScene;
import com.belvaria.vtwhitelabel.tutorials.GeneralTutorialStateMiddle;
import com.belvaria.vtwhitelabel.tutorials.TutorialShape;
import com.belvaria.vtwhitelabel.tutorials.TutorialShapeWithBorderText;
import com.belvaria.vtwhitelabel.tutorials.TutorialState;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

public class ViewListingUITutorial extends TutorialStates {



    public static final String TAG = ViewListingUITutorial.class.getSimpleName();


    public ViewListingUITutorial(int screenWidth, int screenHeight){
        super(screenWidth,screenHeight);
    }

    @Override
    protected void initStates(){
        super.initStates();
        // The array is sized to four, and the three spotlight steps fill indexes 1 to 3 after the
        // intro.
        states = new TutorialState[4];
        states[0] = new GeneralTutorialStateMiddle(screenWidth,screenHeight, R.string.here_you_can_see_all_of_the_bids_on_the_selected_listing );




        states[1] = createMyBidsViewListingState();
        states[2] = createMyBidsViewListingState2();
        states[3] = createMyBidsViewListingState4();




    }


    /**
     * Returns the listing card image from the current ListingsScene's listing UI. It returns null
     * for any other scene, and also when any exception is thrown during the lookup, because the
     * catch only logs the stack trace.
     */
    protected View getListingCardImage(){
        View selectPhoto = null;
        try {

            BaseScene baseScene = SceneManager.getCurrentScene();
            if(baseScene instanceof ListingsScene){
                selectPhoto = ((ListingsScene)baseScene).getViewListingUI().getListingCardImage();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectPhoto;
    }


    public TutorialState createMyBidsViewListingState() {
        // The circle is left at zero size here and is set for real in onExtraInit, once the target
        // view exists and can be measured.
        TutorialState state = new TutorialState(0, 0, true, screenWidth, screenHeight, 0, false);
        state.setDismissOnAnyTouch(true);
        state.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState state) {

                View selectPhoto = getListingCardImage();
                if(selectPhoto != null){
                    // Turns the view's bounds into circle values, using 0.04 of the screen width
                    // as a parameter. Indexes 0 and 1 are passed as the position, 2 as the radius,
                    // and 3 only to the caption call.
                    float[] circleDimensions = TutorialShape.getCircleDimensFromView(selectPhoto, screenWidth, 0.04f, false);
                    state.initCircle(circleDimensions[0],circleDimensions[1],true, screenWidth, screenHeight, circleDimensions[2], false);
                    // Unlike the next two steps, this step passes true for the boolean that comes
                    // before the string resource.
                    TutorialShapeWithBorderText.addTutorialStateTextWithChap(circleDimensions[0],circleDimensions[1],circleDimensions[2],circleDimensions[3],0.39f,0.25f,0.04f,true,R.string.the_card_you_are_bidding_on_is_displayed_here, screenWidth,state);
                }

            }
        });

        return state;
    }


    /**
     * Unlike getListingCardImage, this lookup has no try/catch, so an exception from the listing
     * UI reaches the listener.
     */
    protected View getViewPagerLayout(){
        View selectPhoto = null;

        BaseScene baseScene = SceneManager.getCurrentScene();
        if(baseScene instanceof ListingsScene){
            selectPhoto = ((ListingsScene)baseScene).getViewListingUI().getiViewPagerLayout();
        }

        return selectPhoto;
    }
    public TutorialState createMyBidsViewListingState2() {
        TutorialState state = new TutorialState(0, 0, true, screenWidth, screenHeight, 0, false);
        state.setDismissOnAnyTouch(true);
        state.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState state) {

                View selectPhoto = getViewPagerLayout();
                if(selectPhoto != null){
                    float[] circleDimensions = TutorialShape.getCircleDimensFromView(selectPhoto, screenWidth, 0.04f, false);
                    state.initCircle(circleDimensions[0],circleDimensions[1],true, screenWidth, screenHeight, circleDimensions[2], false);
                    TutorialShapeWithBorderText.addTutorialStateTextWithChap(circleDimensions[0],circleDimensions[1],circleDimensions[2],circleDimensions[3],0.39f,0.25f,0.04f,false,R.string.the_cards_in_the_currently_selected_bid_are_shown_here, screenWidth,state);
                }

            }
        });

        return state;
    }


   /**
    * Returns the listing UI's bid-or-accept button when the current scene is a ListingsScene, and
    * null otherwise. This is the view the last step circles.
    */
   protected View getDeleteBidButton(){
    View selectPhoto = null;

    BaseScene baseScene = SceneManager.getCurrentScene();
    if(baseScene instanceof ListingsScene){
        selectPhoto = ((ListingsScene)baseScene).getViewListingUI().getBidOrAcceptButton();
    }

    return selectPhoto;
}

    /**
     * The caption text for this step is chosen when the listener runs, not when the step is built,
     * so it follows whichever scene is current at that moment.
     */
    public TutorialState createMyBidsViewListingState4() {
        TutorialState state = new TutorialState(0, 0, true, screenWidth, screenHeight, 0, false);
        state.setDismissOnAnyTouch(true);
        state.setExtraInitListener(new TutorialState.ExtraInit() {
            @Override
            public void onExtraInit(TutorialState state) {

                View selectPhoto = getDeleteBidButton();
                if(selectPhoto != null){
                    float[] circleDimensions = TutorialShape.getCircleDimensFromView(selectPhoto, screenWidth, 0.04f, false);
                    state.initCircle(circleDimensions[0],circleDimensions[1],true, screenWidth, screenHeight, circleDimensions[2], false);
                    // The default caption is the delete text. It stays in place for any scene name
                    // that the switch below does not list.
                    int stringResId = R.string.you_can_delete_the_selected_by_pressing_here;
                    String currentSceneName = SceneManager.getCurrentScene().getName();
                    if(currentSceneName.equals("my_listings")){
                        stringResId = R.string.if_you_like_the_look_of_a_selected_bid_you_can_accept_it_by_pressing_here;
                    }

                    // The switch decides the caption: "my_listings" gives the accept text,
                    // "my_bids" the delete text, and "swap_pool" the place-bid text. Because it
                    // runs after the if above, its choice is the one that counts.
                    switch (currentSceneName) {
                        case "my_listings":
                            stringResId = R.string.if_you_like_the_look_of_a_selected_bid_you_can_accept_it_by_pressing_here;
                            break;
                        case "my_bids":
                            stringResId = R.string.you_can_delete_the_selected_by_pressing_here;
                            break;
                        case "swap_pool":
                            stringResId = R.string.place_bid_on_listing;
                            break;
                    }

                    // This call uses different parameter values from the other two steps (0.3 and
                    // 0.32 instead of 0.39 and 0.25), with false for the boolean flag.
                    TutorialShapeWithBorderText.addTutorialStateTextWithChap(circleDimensions[0],circleDimensions[1],circleDimensions[2],circleDimensions[3],0.3f,0.32f,0.04f,false,stringResId, screenWidth,state);
                }

            }
        });

        return state;
    }

}
