/*
 * Abstract base for the app's scenes. It turns engine touch events into pressed and deselected
 * textures and handles "home" and "back" taps. It switches a shared user-input flag on and off
 * through events, and shows a retry dialog when there is no internet connection. reset() sets the
 * top-bar title and the bottom-bar widgets, starts continuous rendering and can inflate a
 * tutorial; resetScene() only raises a flag, and the next tick() carries out the reset. Navigation
 * disables input, stores an Event, runs doOut() and then hands the Event to SceneManager.
 * Product-list requests report their outcome to one optional listener.
 */
package com.belvaria.vtwhitelabel.scenes;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.View.OnClickListener;

import com.belvaria.vtappengine.EngineEnums.EZoomDirection;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.fsm.Event.EEvent;
import com.belvaria.vtappengine.http.VtHttp.VtHttpListener;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.BaseDrawableObject.BaseDrawableObjectListener;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.scenes.SceneLayoutManager.IsInsideData;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.content.Product;
import com.belvaria.vtwhitelabel.content.ProductListResponse;
import com.belvaria.vtwhitelabel.customUI.BottomBarVt;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.AppsFlyerHelper;
import com.belvaria.vtwhitelabel.helpers.BuyCoinsHelper;
import com.belvaria.vtwhitelabel.http.GetProductList;
import com.belvaria.vtwhitelabel.tutorials.TutorialHelper;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WhiteLabelScene extends BaseScene implements VtHttpListener, BaseDrawableObjectListener
{

    public static final String          TAG = WhiteLabelScene.class.getName();
    /**
     * Receives the outcome of requestGetProductList(). It stays null until a setter call, and
     * while it is null, results are dropped.
     */
    private OnProductsLoadedListener    onProductsLoadedListener;

    /**
     * Gates touch handling, back and home. Back and home clear it while they start a transition,
     * and EDisableUserInput does the same. EEnableUserInput sets it again, and so does a back
     * press that finds no event to pop.
     */
    private boolean                     isAllowUserInput = true;
    /**
     * reset() sets this to zero and sets numberOfSceneObjects from the render group's member
     * count.
     */
    private int                         numberOfSceneObjectsScrolledIn;
    private int                         numberOfSceneObjects;

    //Temp Data
    private Event                       iEvent;

    //State
    private boolean                     resetSceneOnGLThread = false;

    public WhiteLabelScene(String aName)
    {
        super(aName);
    }

    /**
     * The scene stack is emptied before the event fires, so a later back press has nothing to pop
     * and is ignored.
     */
    protected void onGoToSplashScene()
    {
        VtApp.removeAllSceneStackElements();
        SceneManager.notifyListeners(new Event(EEvent.EGoToSplash, null));
    }

    public void tick()
    {
        // This is a deferred reset requested by resetScene(). reset() clears the flag, so each
        // request produces exactly one reset.
        if(resetSceneOnGLThread)
        {
            reset();
        }
    }

    protected void doOut()
    {
        // Rendering is forced to continuous while the scene animates out.
        startContiniousRendering();
    }
    
    protected void doInFinished()
    {
        // Once the in-transition ends, the surface drops to on-demand rendering only if a subclass
        // returns false here. The default is true, so by default rendering stays continuous.
        if (!shouldRenderContinously())
        {
            stopContiniousRendering();
        }
    }

    public String getSceneTitleString()
    {
        return "";
    }

    /**
     * A return value of 0 makes setSceneTitle() fall back to getSceneTitleString().
     */
    public int getSceneTitleResourceId()
    {
        return 0;
    }


    public void notifyScrollInComplete(BaseDrawableObject aObject)
    {
    }

    @Override
    public void notifySuccess(String aExtraInfo, String aResponse)
    {
    }

    @Override
    public void notifyFailure(String aUrl, int aStatusCode, String aMessage, InputStreamReader aInputStreamReader)
    {
    }

    /**
     * The listener field is read when a callback fires, not when the request starts. A JSON parse
     * error and an HTTP failure both end in onProductsFinishLoadingFailed(), so a caller sees
     * exactly one of the two outcomes per response.
     */
    public void requestGetProductList()
    {
        GetProductList.getInstance(null, new VtHttpListener()
        {
            @Override
            public void notifySuccess(String aExtraInfo, String aResponse)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(aResponse);

                    ProductListResponse products = new ProductListResponse(jsonObject);
                    if (onProductsLoadedListener != null)
                    {
                        onProductsLoadedListener.onProductsFinishLoadingSuccess(products.getProductList());
                    }
                }
                catch (JSONException e)
                {
                    if (onProductsLoadedListener != null)
                    {
                        onProductsLoadedListener.onProductsFinishLoadingFailed();
                    }
                }
            }

            @Override
            public void notifyFailure(String aUrl, int aStatusCode, String aMessage, InputStreamReader aInputStreamReader)
            {
                if (onProductsLoadedListener != null)
                {
                    onProductsLoadedListener.onProductsFinishLoadingFailed();
                }
            }
        }).start();
    }

    @Override
    public void notifyScrollOutComplete(BaseDrawableObject aObject)
    {
    }

    @Override
    public void notifyScrollToPrimaryComplete(BaseDrawableObject aObject)
    {
    }

    @Override
    public void notifyScrollToSecondaryComplete(BaseDrawableObject aObject)
    {
    }

    @Override
    public void notifyFadeInComplete(BaseDrawableObject aObject)
    {
    }

    @Override
    public void notifyFadeOutComplete(BaseDrawableObject aObject)
    {
    }

    @Override
    public void notifyFlipOutComplete(BaseDrawableObject aObject)
    {
    }

    @Override
    public void notifyFlipInComplete(BaseDrawableObject aObject)
    {
    }

    @Override
    public void notifyZoomComplete(BaseDrawableObject aObject, EZoomDirection aZoomDirection)
    {
    }

    @Override
    public void notifyBounceComplete(BaseDrawableObject aObject)
    {
    }

    @Override
    public void notifyLayoutSwitchingComplete(BaseDrawableObject aObject, boolean aIsSwitchedToVisible)
    {
    }

    @Override
    public void notifyDrawComplete(BaseDrawableObject aObject)
    {
    }

    @Override
    public void notifyZAnimationCompleted(BaseDrawableObject aObject)
    {
    }

    public void notifyEvent(Event aEvent)
    {
        super.notifyEvent(aEvent);

        // At the end of a touch, every object in the render group gets its deselected texture
        // back, which undoes the pressed texture applied on tap-down.
        if(isAllowUserInput() && aEvent.getEEvent() == EEvent.ETouchEndedEvent)
        {
            ArrayList<BaseDrawableObject> renderGroup = ObjectManager.getGroupObjects(getRenderGroup());
            int renderGroupCount = renderGroup.size();
            BaseDrawableObject iObject = null;
            for (int i = 0; i < renderGroupCount; i++)
            {
                iObject = renderGroup.get(i);
                iObject.switchToDeselectedTexture();
            }
        }
        if(isAllowUserInput())
        {
            if(aEvent.getEEvent() == EEvent.ETapDownEvent)
            {
                // Tap-down events carry their coordinates as Float objects, while single-tap-up
                // events carry Strings that are parsed below.
                float x = (Float)aEvent.getArg("EVENT_ARG_X_1");
                float y = (Float)aEvent.getArg("EVENT_ARG_Y_1");

                IsInsideData data = new IsInsideData();
                // isInside() fills data with the object under the point. When the hit has no
                // object, notifyEvent returns at once.
                if(SceneLayoutManager.getInstance().isInside(iName,x,y,data,false))
                {
                    if(data.iObject == null)
                    {
                        return;
                    }

                    data.iObject.switchToPressedTexture();
                }
            }
            if(aEvent.getEEvent() == EEvent.ESingleTapUpEvent)
            {
                float x = Float.parseFloat((String)aEvent.getArg("EVENT_ARG_X_1"));
                float y = Float.parseFloat((String)aEvent.getArg("EVENT_ARG_Y_1"));

                IsInsideData data = new IsInsideData();
                if(SceneLayoutManager.getInstance().isInside(iName,x,y,data,false))
                {
                    if(data.iObject == null)
                    {
                        return;
                    }

                    // Names are matched ignoring case, so an object named "Home" or "HOME" also
                    // triggers home navigation.
                    if(data.iObject.getName().equalsIgnoreCase("home"))
                    {
                        onHomeButtonPressed();
                        return;
                    }
                    else if(data.iObject.getName().equalsIgnoreCase("back"))
                    {
                        onBackPressed();
                        return;
                    }
                }
            }
        }
        // The input toggles and the no-internet case are checked whatever the current input state
        // is, so EEnableUserInput still gets through while input is disabled.
        if(aEvent.getEEvent() == EEvent.EDisableUserInput)
        {
            isAllowUserInput = false;
        }
        else if(aEvent.getEEvent() == EEvent.EEnableUserInput)
        {
            isAllowUserInput = true;
        }
        else if(aEvent.getEEvent() == EEvent.ENoInternetConnection)
        {
            try
            {
                // If the current scene is not a NativeScene, the cast throws before any dialog is
                // built. No dialog appears, but the finally block still hides the progress
                // indicators.
                final NativeScene nativeScene = (NativeScene) SceneManager.getCurrentScene();
                final TwoButtonDialog noInternetDialog = new TwoButtonDialog(EngineGlobals.iRootActivity, EngineGlobals.iResources.getString(R.string.general_no_internet_msg), R.string.general_retry_btn, R.string.general_cancel_btn);
                noInternetDialog.setCancelable(false);
                noInternetDialog.show();
                // The left button (retry) closes the dialog and re-runs the native scene's
                // initialisation. The right button (cancel) closes it and navigates home.
                noInternetDialog.setOnLeftButtonClickListener(new OnClickListener()
                {
                    
                    @Override
                    public void onClick(View aV)
                    {
                        noInternetDialog.dismiss();
                        nativeScene.initNativeScene();
                    }

                });
                noInternetDialog.setOnRightButtonClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        noInternetDialog.dismiss();
                        onHomeButtonPressed();
                    }

                });

            }
            catch (ClassCastException aCCE)
            {
                //do nothing
            }
            finally
            {
                // The progress bar and spinner are always dismissed on the UI thread, whether the
                // dialog was shown or not.
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        VtApp.showProgressBar(false);
                        SpinnerDialogMainActivity.dismissDialog();
                    }
                });
            }
        }

    }

    /**
     * Uses the string resource when getSceneTitleResourceId() is non-zero, and otherwise uses
     * getSceneTitleString(). With both defaults the title is set to "".
     */
    private void setSceneTitle()
    {
        int resId = getSceneTitleResourceId();
        if (resId == 0)
        {
            setTopBarTitle(getSceneTitleString()); 
        }
        else
        {
            setTopBarTitle(EngineGlobals.iResources.getString(resId));
        }
    }

    public void refreshSceneData()
    {
    }

    public void reset()
    {
        // The base reset runs first. After that come the title, the flag clear and the bottom-bar
        // setup, in that order.
        super.reset();
        
        setSceneTitle();
        resetSceneOnGLThread = false;
        
        BottomBarVt bottomBar = getBottomBar();
        
        // If no bottom bar exists, everything that follows is skipped: the bar widgets, continuous
        // rendering, the object counters and the tutorial.
        if (bottomBar != null)
        {
            bottomBar.setCompanyLogoVisible(showCompanyLogo());
            boolean showCLButton = showCollectionLayoutButton();
            bottomBar.showCollectionLayoutButton(showCLButton);
            // The layout button image is switched to its list-view state whenever the button is
            // shown.
            if (showCLButton)
            {
                changeCollectionLayoutButtonImage(true);
            }
            
            // The album-progress button is an Android view, so its visibility is changed on the UI
            // thread.
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                	((MainActivity)EngineGlobals.iRootActivity).albumProgressButton.setVisibility((showAlbumProgressionButton() ? View.VISIBLE : View.GONE));
                }
            });

            startContiniousRendering();
            
            //Scrolling in scene objects when you first transition to the scene
            numberOfSceneObjects = SceneLayoutManager.getInstance().getGroupMemberCount(iName, getRenderGroup());
            numberOfSceneObjectsScrolledIn = 0;
            
            // Ask the scene whether it should attempt to inflate a tutorial
            if (autoInflateTutorial())
            {
                // Runs only when a bottom bar exists and the subclass allows automatic inflation.
                inflateSceneTutorial();
            }
        }
    }
    
    protected void inflateSceneTutorial()
    {
        // Default tutorial behavior if autoInflateTutorial() returns true.
        if (TutorialHelper.tutorialHasNotFinished(getSceneTutorialId()))
        {
            TutorialStates sceneTutStates = getSceneTutorialStates();
            if (sceneTutStates == null)
            {
                TutorialHelper.inflateSpecificTutorial(getSceneTutorialId());
            }
            else
            {
                VtApp vtApp = (VtApp) EngineGlobals.iRootActivity.getApplication();
                vtApp.inflateTutorial(getSceneTutorialId(), sceneTutStates);
            }        
            // Tutorial id 0 also sends a "REGISTRATION COMPLETE" tracking event each time it is
            // inflated.
            if (getSceneTutorialId() == 0)
            {
                AppsFlyerHelper.trackEvent("REGISTRATION COMPLETE", null, EngineGlobals.iApplicationContext);
            }
        }
        else
        {
            Event.fireTutorialFinishedEvent(getSceneTutorialId());                        
        }
    }

    public void render()
    {

    }

    public void onResume()
    {

    }

    public void onPause()
    {

    }

    public void onActivityResult(final int aRequestCode, final int aResultCode, final Intent aData)
    {
        // Only request code 40 is handled: it dismisses the bought-coins dialog on the UI thread.
        // Other results are ignored.
        if (aRequestCode == 40)
        {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    BuyCoinsHelper.getInstance().dismissBoughtCoinsDialog();
                }
            });
        }
    }

    /**
     * Input is disabled first so that repeated back taps cannot start a second transition. An
     * empty scene stack is treated the same as a null event: input is re-enabled and nothing else
     * happens.
     */
    public void onBackPressed()
    {
        if(isAllowUserInput())
        {
            setIsAllowUserInput(false);
            EEvent eEvent = null;
            try
            {
                eEvent = VtApp.popEEventFromSceneStack();
            }
            catch(EmptyStackException e)
            {
            }

            if( eEvent != null )
            {
                setEvent(new Event(eEvent, null));

                // The scene starts its out-transition before SceneManager receives the popped
                // event.
                doOut();
                SceneManager.notifyEvent(getEvent());
            }
            else
            {
                setIsAllowUserInput(true);
            }
        }
    }

    /**
     * Unlike back, home always navigates when input is allowed. It clears the whole scene stack
     * and leaves input disabled until an enable event arrives.
     */
    public void onHomeButtonPressed()
    {
        if(isAllowUserInput())
        {
            setIsAllowUserInput(false);
            setEvent(new Event(EEvent.EGoToHomeHub, null));
            VtApp.removeAllSceneStackElements();

            doOut();
            SceneManager.notifyEvent(getEvent());
        }
    }

    public void setIsAllowUserInput(boolean aIsAllowUserInput)
    {
        isAllowUserInput = aIsAllowUserInput;
    }
    
    protected boolean showCompanyLogo()
    {
        return true;
    }
    
    protected boolean showCollectionLayoutButton()
    {
        return false;
    }
    
    protected boolean showAlbumProgressionButton()
    {
        return false;
    }
    
    /**
     * getBottomBar() is used without a null check. reset() calls this only after checking that the
     * bar exists.
     */
    protected void changeCollectionLayoutButtonImage(boolean aIsListView)
    {
        getBottomBar().changeCollectionLayoutButtonImage(aIsListView);
    }

    protected BottomBarVt getBottomBar()
    {
        // Assumes the root activity is a MainActivity. If it is not, the cast throws.
        return ((MainActivity)EngineGlobals.iRootActivity).getBottomBarVt();
    }
    
    /**
     * Receives exactly one callback for each product-list response that reaches
     * requestGetProductList's handler.
     */
    public interface OnProductsLoadedListener
    {
        public void onProductsFinishLoadingSuccess(List<Product> aProductList);
        public void onProductsFinishLoadingFailed();
    }

    public void setOnProductsLoadedListener(OnProductsLoadedListener onProductsLoadedListener)
    {
        this.onProductsLoadedListener = onProductsLoadedListener;
    }

    public boolean isAllowUserInput()
    {
        return isAllowUserInput;
    }
    
    public Event getEvent()
    {
        return iEvent;
    }
    
    public void setEvent(Event aEvent)
    {
        this.iEvent = aEvent;
    }
    
    /**
     * This group name is used for deselecting textures on touch end, for the member count in
     * reset() and for z-order sorting.
     */
    protected String getRenderGroup()
    {
        return "whitelabelrendergroup";
    }
    
    /**
     * Only RENDERMODE_WHEN_DIRTY is set here: the surface then draws only when a redraw is
     * requested.
     */
    protected void stopContiniousRendering()
    {
        ((MainActivity)EngineGlobals.iRootActivity).getiSurfaceView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
    
    protected void startContiniousRendering()
    {
        ((MainActivity)EngineGlobals.iRootActivity).getiSurfaceView().setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }
    
    protected boolean shouldRenderContinously()
    {
        return true;
    }
    
    protected void resetScene()
    {
        // Nothing is rebuilt here. The reset happens on the next tick() call.
        resetSceneOnGLThread = true;
    }
    
    protected void doZOrder()
    {
        // Sorts the scene's render group by z-order through the shared layout manager.
        SceneLayoutManager.getInstance().doZOrderSortGroup(iName, getRenderGroup());
    }
    
    /**
     * @see com.belvaria.vtwhitelabel.activities.MainActivity#topBarUI
     */
    public void setTopBarTitle(String aTitle)
    {
        ((MainActivity)EngineGlobals.iRootActivity).topBarUI.setSceneTitle(aTitle);
    }
    
    /**
     * Defaults to true. Subclasses may return false to keep cached images when the scene exits.
     */
    protected boolean clearImageCacheOnSceneExit() 
    { 
    	return true; 
    }
    
    
    /******************************** 
     * Sub classes can overwrite these methods to enable inflating a tutorial
     ********************************/
    
    /**
     *  Should return -1 by default
     */
    protected int getSceneTutorialId()
    {
        // Subclasses return their own id. The id is passed to TutorialHelper to decide whether to
        // inflate and to fire the finished event, and 0 also triggers tracking.
        return -1;
    }
    
    
    protected boolean autoInflateTutorial()
    {
        // Defaults to true, so every scene that has a bottom bar runs inflateSceneTutorial()
        // during reset() unless it overrides this.
        return true;
    }
    
    /**
     *  Should return null by default
     */
    protected TutorialStates getSceneTutorialStates()
    {
        // A null return makes inflateSceneTutorial() use TutorialHelper.inflateSpecificTutorial
        // instead of the application's state-based inflation.
        return null;
    }
}
