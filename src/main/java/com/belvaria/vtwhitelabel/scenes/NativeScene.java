/*
 * Base for scenes whose content is an inflated Android layout shown in the engine's native
 * full-screen container. The constructor resolves the scene's first native layout name and either
 * reuses a cached PlatformView from NativeViewManager or inflates and registers a new one. reset
 * posts initNativeScene to the UI thread, which attaches the view, animates the container in and
 * subscribes to layout events; reset then runs doIn and enables rendering. doOut disables input
 * and animates the container out. Container fade events reaching notifyEvent finish each cycle:
 * fade-in re-enables input, and fade-out cancels work, unsubscribes and moves on, or to the splash
 * scene when signing out.
 */
package com.belvaria.vtwhitelabel.scenes;

import android.view.LayoutInflater;
import android.view.View;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.imageloading.ImageCompositionTasks;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.scenes.SceneObject;
import com.belvaria.vtappengine.template.NativeViewManager;
import com.belvaria.vtappengine.utils.PlatformUtils;
import com.belvaria.vtappengine.utils.PlatformView;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.activities.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for all hybrid native scenes.
 */
public abstract class NativeScene extends WhiteLabelScene implements BaseDrawableObject.BaseDrawableObjectListener {

    //timer that runs a task once a second
    public Timer countDownTimer;
    //holder of the inflated native view
    public PlatformView platformView;
    /**
     * Class to hold all the parameters for a native scene.
     */
    public static class NativeSceneParameters {
        public String iSceneName;           // the unique scene name
        public String iBackground;          // the background object name
        public String iOverlays;          // the overlay group name
    }

    /**
     * Gates render and tick. reset sets it after doIn, and subclasses may set it earlier.
     */
    protected boolean iReadyToRender = false;                                        // flag to indicate if the scene is able to be rendered
    protected NativeSceneParameters iParameters = new NativeSceneParameters();    // the parameters for this scene


    /**
     * The base level NativeScene constructor.
     */
    public NativeScene(String SceneName, String sceneType) {
        super(SceneName);
        iParameters.iSceneName = SceneName;
        SceneObject sceneObject = SceneLayoutManager.getInstance().getSceneObject(SceneName, sceneType);
        // The layout iterator is reset so getNextNativeLayout reads from the start rather than
        // from where an earlier use of this scene object left off.
        sceneObject.resetNativeLayoutIterator();
        String nativeLayoutName = sceneObject.getNextNativeLayout();

        // With no layout name, platformView stays null, and getNativeView would then throw
        // NullPointerException.
        if (nativeLayoutName != null) {
            // Reusing the cached view keeps a single inflated instance per layout name across
            // scene instances.
            if (NativeViewManager.containsView(nativeLayoutName)) {
                platformView = NativeViewManager.getView(nativeLayoutName);
            } else {
                //call into platform specific instanciation of view
                initNativeView(nativeLayoutName);
            }
        }
    }

    @Override
    public void render() {
        // Drawing order is background, then the overlay group, then the subclass hook.
        if (iReadyToRender) {
            // render the background first
            SceneLayoutManager.getInstance().renderObject(iParameters.iSceneName, iParameters.iBackground);
            SceneLayoutManager.getInstance().renderGroup(iParameters.iSceneName, iParameters.iOverlays);
            //do any rendering that is specific to the scene itself
            doSceneSpecificRender();
        }
    }

    @Override
    public void tick() {
        // Uses the same gate and order as render.
        if (iReadyToRender) {
            SceneLayoutManager.getInstance().tickObject(iParameters.iSceneName, iParameters.iBackground);
            SceneLayoutManager.getInstance().tickGroup(iParameters.iSceneName, iParameters.iOverlays);
            //do any updates that is specific to the scene itself
            doSceneSpecificTick();
        }
    }

    protected void doSceneSpecificTick() {}

    protected void doSceneSpecificRender() {}

    @Override
    protected void doOut() {
        super.doOut();
        // Input is turned off before the fade-out; nativeSceneContainerFadeInComplete turns it
        // back on.
        setIsAllowUserInput(false);
        SceneLayoutManager.getInstance().setFadeDirectionGroup(iParameters.iSceneName, iParameters.iOverlays, EngineEnums.EFadeDirection.EOut);
        doSceneSpecificOut();
    }

    protected void doSceneSpecificOut() {

        // The container animation and view changes must happen on the UI thread, so they are
        // posted there from whichever thread called doOut.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //call the platform specific fullscreen fadeout method
                PlatformUtils.animateNativeContainerFullScreenOut();

                ((MainActivity) EngineGlobals.iRootActivity).showNoContentMessage(false);
                VtApp.showProgressBar(false);
            }
        });
    }

    protected void doIn() {
        // set the fade direction for the overlays
        SceneLayoutManager.getInstance().setFadeDirectionGroup(iParameters.iSceneName, iParameters.iOverlays, EngineEnums.EFadeDirection.EIn);

        //any scrolls and zooms needed when the scene starts
        doSceneSpecificIn();

        // NativeScene returns false here, so continuous rendering is stopped only in subclasses
        // that override shouldRenderContinously to return true.
        if (shouldRenderContinously())
            stopContiniousRendering();
    }

    protected void doSceneSpecificIn()
    {}

    @Override
    public void notifyZoomComplete(BaseDrawableObject object, EngineEnums.EZoomDirection direction) {
    }

    @Override
    public void notifyFadeOutComplete(BaseDrawableObject object) {
    }

    @Override
    public void notifyFadeInComplete(BaseDrawableObject object) {
    }

    @Override
    public void notifyFlipOutComplete(BaseDrawableObject object) {
    }

    @Override
    public void notifyFlipInComplete(BaseDrawableObject object) {
    }

    @Override
    public void notifyScrollOutComplete(BaseDrawableObject object) {
    }

    @Override
    public void notifyScrollInComplete(BaseDrawableObject object) {
    }

    @Override
    public void notifyScrollToPrimaryComplete(BaseDrawableObject object) {
    }

    @Override
    public void notifyScrollToSecondaryComplete(BaseDrawableObject object) {
    }

    @Override
    public void notifyEvent(Event event) {

        // The checks are separate ifs, and super.notifyEvent still receives every event
        // afterwards.
        if(event.getEEvent() == Event.EEvent.ENativeSceneContainerFadeInComplete) {
            nativeSceneContainerFadeInComplete();
        }

        if(event.getEEvent() == Event.EEvent.ENativeSceneContainerFadeOutComplete) {
            nativeSceneContainerFadeOutComplete();
        }

        if (event.getEEvent() == Event.EEvent.ESingleTapUpEvent ) {
            // Tap coordinates arrive as string arguments. A missing or non-numeric value makes
            // this line throw before super.notifyEvent runs.
            float x = Float.parseFloat((String) event.getArg("EVENT_ARG_X_1"));
            float y = Float.parseFloat((String) event.getArg("EVENT_ARG_Y_1"));

            SceneLayoutManager.IsInsideData isInsideData = new SceneLayoutManager.IsInsideData();

            // A tap inside the scene's layout area hides the progress bar.
            if (SceneLayoutManager.getInstance().isInside(iParameters.iSceneName, x, y, isInsideData,false)) {
                VtApp.showProgressBar(false);
            }
        }

        super.notifyEvent(event);
    }

   /***************************************************
    * LIFECYCLE METHODS
    ***************************************************/

    @Override
    public void onResume() {
        // Hides the native view on resume. Subclasses that want it shown post their own task after
        // calling super.
        super.onResume();
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getNativeView().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPause() {
        // Only cancels the countdown timer.
        stopCountDownTimer();
    }

    /**
     * Runs when the container fade-out event arrives. Removing the listener undoes the
     * addListenerAll call in initNativeScene. When signingOut is set, the scene goes to the splash
     * scene instead of notifying SceneManager listeners with this scene's event.
     */
    public void nativeSceneContainerFadeOutComplete() {
        ((MainActivity) EngineGlobals.iRootActivity).showNoContentMessage(false);
        ImageCompositionTasks.cancelImageCompositionTasks();
        stopCountDownTimer();
        // remove our listener
        SceneLayoutManager.getInstance().removeListenerAll(iParameters.iSceneName, this);
        if(signingOut) {
            onGoToSplashScene();
        }
        else {
            SceneManager.notifyListeners(getEvent());
        }
        VtApp vtApp = (VtApp) EngineGlobals.iRootActivity.getApplication();
        vtApp.removeTutorialView();
    }

    /**
     * Input stays disabled from doOut until the container has fully faded in.
     */
    public void nativeSceneContainerFadeInComplete() {
        // the scene has started, so start listening to user input
        setIsAllowUserInput(true);
        doInFinished();
    }

    public abstract String getCurrentNativeLayoutName();

    /**
     * Needs the UI thread because it attaches and animates views, and reset posts it there.
     * Nothing happens if the subclass returns a null layout name.
     */
    protected void initNativeScene() {
        String currentNativeLayoutName = getCurrentNativeLayoutName();
        if (currentNativeLayoutName != null) {
            PlatformUtils.attachViewToNativeFullScreenContainer(NativeViewManager.getView(currentNativeLayoutName));
            PlatformUtils.animateNativeContainerFullScreenIn();
            SceneLayoutManager.getInstance().addListenerAll(iParameters.iSceneName, this);
        }
    }

    @Override
    public void cleanUp() {
    }

    @Override
    protected boolean shouldRenderContinously() {
        return false;
    }

    @Override
    public void reset() {
        // initNativeScene is posted to the UI thread, while doIn and the flag change run on the
        // calling thread. When reset is called off the UI thread, those steps can run before the
        // view is attached.
        super.reset();
        // Trigger platform specific instanciation of component based onLayoutName set for this class
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initNativeScene();
            }
        });

        doIn();
        iReadyToRender = true;
    }

    protected void initNativeView(String nativeLayoutName) {
        // getIdentifier returns 0 for an unknown layout name, and inflating id 0 throws
        // Resources.NotFoundException.
        int layoutId = EngineGlobals.iResources.getIdentifier(nativeLayoutName, "layout", EngineGlobals.iPackageName);
        LayoutInflater layoutInflater = LayoutInflater.from(EngineGlobals.iApplicationContext);
        platformView = new PlatformView();
        // With a null root, attachToRoot has no effect and the inflated root view itself is
        // returned.
        platformView.setView(layoutInflater.inflate(layoutId, null, true));
        NativeViewManager.addView(nativeLayoutName, platformView);
    }

    @Override
    protected boolean showCompanyLogo() {
        return false;
    }

    /**
     * The task first runs one second after scheduling and then every second. Each call creates a
     * new Timer and overwrites countDownTimer, so stopCountDownTimer cancels only the latest one.
     */
    public void startCountDownTimer(TimerTask task) {
        countDownTimer = new Timer();
        countDownTimer.schedule(task, 1000L, 1000L);
    }

    /**
     * A cancelled Timer cannot schedule new tasks, which is why startCountDownTimer creates a
     * fresh one each time. The field is not cleared, but Timer.cancel may be called more than
     * once.
     */
    public void stopCountDownTimer() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public View getNativeView() {
        return platformView.getView();
    }
}
