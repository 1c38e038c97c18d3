package com.belvaria.vtwhitelabel;

import android.app.Application;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event.EEvent;
import com.belvaria.vtwhitelabel.billing.GooglePlayHelper;
import com.belvaria.vtwhitelabel.customUI.StandaloneScrollbar;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.tutorials.TutorialHelper;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;

import java.util.HashMap;
import java.util.Stack;

/**
 * The program's Application. It holds what outlives a scene: the stack of scenes to go back to,
 * the bundle scenes leave data in for the next one, the global statistics read from resources,
 * the billing helper, and the views MainActivity hands over (main native layout, progress bar),
 * through which the top bar, the scroll bars and the tutorial view are reached.
 */
public class VtApp extends Application {

    /** Data passed between scenes, by scene tag (or another agreed key). */
    public static HashMap<String, HashMap<String, Object>> vtBundle = new HashMap<>();

    /** The push notification id of this device, sent when a customer is created. */
    public static String userPushId;

    private static final Stack<EEvent> scenesStack = new Stack<>();
    private static final HashMap<String, Double> globalStatistics = new HashMap<>();
    private static boolean googlePlayBillingInitialized;
    private static ProgressBar progressBar;

    /** Scroll bar ids by number (1 is the first). */
    private static final int[] SCROLLBAR_IDS = {R.id.standalone_scrollbar};

    private final GooglePlayHelper gpHelper = new GooglePlayHelper();
    private final TutorialHelper tutorialHelper = new TutorialHelper();
    private View mainLayout;

    // ************************* SCENE STACK *************************//

    /** Remembers the event that leads back to the scene being left. */
    public static void pushToScenesStack(EEvent event) {
        synchronized (scenesStack) {
            scenesStack.push(event);
        }
    }

    /** The event back to the previous scene; throws EmptyStackException when there is none. */
    public static EEvent popEEventFromSceneStack() {
        synchronized (scenesStack) {
            return scenesStack.pop();
        }
    }

    public static void removeAllSceneStackElements() {
        synchronized (scenesStack) {
            scenesStack.clear();
        }
    }

    // ************************* STATISTICS *************************//

    public static HashMap<String, Double> getGlobalStatistics() {
        return globalStatistics;
    }

    public static void putGlobalStatistics(String key, double value) {
        globalStatistics.put(key, value);
    }

    // ************************* BILLING *************************//

    public static boolean isGooglePlayBillingInitialized() {
        return googlePlayBillingInitialized;
    }

    public static void setGooglePlayBillingInitialized(boolean initialized) {
        googlePlayBillingInitialized = initialized;
    }

    public GooglePlayHelper getGpHelper() {
        return gpHelper;
    }

    public void initGoogleBilling(String publicKey) {
        gpHelper.initGoogleBilling(this, publicKey);
    }

    public void disposeOfGoogleBilling() {
        gpHelper.disposeOfGoogleBilling();
        googlePlayBillingInitialized = false;
    }

    // ************************* VIEWS *************************//

    public View getMainLayout() {
        return mainLayout;
    }

    public void setMainLayout(View mainLayout) {
        this.mainLayout = mainLayout;
    }

    public void setProgressBar(ProgressBar bar) {
        progressBar = bar;
    }

    /** Shows or hides the activity's progress bar, from any thread. */
    public static void showProgressBar(final boolean show) {
        final ProgressBar bar = progressBar;
        if (bar == null) {
            return;
        }
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /** While not allowed, the activity's window takes no touches at all. */
    public static void allowAllTouches(final boolean allow) {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (allow) {
                    EngineGlobals.iRootActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } else {
                    EngineGlobals.iRootActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /** Decodes the placeholder card once and keeps it in the image loader's memory cache. */
    public static void compressAndCachePlaceHolderTexture() {
        EngineGlobals.imageLoader.getPlaceHolderCard();
    }

    public void hideTopBar() {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EngineGlobals.iRootActivity.findViewById(R.id.top_bar_ui).setVisibility(View.INVISIBLE);
            }
        });
    }

    /** Shows the top bar, sliding in from above the screen. */
    public void animateTopBar() {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View topBar = EngineGlobals.iRootActivity.findViewById(R.id.top_bar_ui);
                TranslateAnimation slideIn = new TranslateAnimation(0, 0, -EngineGlobals.topBottomBarsHeight, 0);
                slideIn.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                topBar.setVisibility(View.VISIBLE);
                topBar.startAnimation(slideIn);
            }
        });
    }

    public StandaloneScrollbar getStandaloneScrollbar(int whichScrollbar) {
        return (StandaloneScrollbar) mainLayout.findViewById(SCROLLBAR_IDS[whichScrollbar - 1]);
    }

    public void setScrollBarVisibility(final int whichScrollbar, final int visibility) {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getStandaloneScrollbar(whichScrollbar).setVisibility(visibility);
            }
        });
    }

    public void showScrollbar(int whichScrollbar) {
        setScrollBarVisibility(whichScrollbar, View.VISIBLE);
    }

    /** Hides the scroll bar, fading it out unless skipAnimation. */
    public void hideScrollbar(final int whichScrollbar, final boolean skipAnimation) {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StandaloneScrollbar scrollbar = getStandaloneScrollbar(whichScrollbar);
                if (!skipAnimation) {
                    scrollbar.startAnimation(android.view.animation.AnimationUtils.loadAnimation(VtApp.this, android.R.anim.fade_out));
                }
                scrollbar.setVisibility(View.INVISIBLE);
            }
        });
    }

    // ************************* TUTORIALS (shown in the main layout) *************************//

    public TutorialHelper getTutorialHelper() {
        return tutorialHelper;
    }

    public void inflateTutorial(int tutorialId) {
        tutorialHelper.inflateTutorial(tutorialId, mainLayout);
    }

    public void inflateTutorial(int tutorialId, TutorialStates states) {
        tutorialHelper.inflateTutorial(tutorialId, mainLayout, states);
    }

    /** The tutorial was skipped: it counts as finished and its view goes. */
    public void closeTutorial() {
        int tutorialId = tutorialHelper.getCurrentTutorialId(mainLayout);
        if (tutorialId != -1) {
            SharedPrefsHelper.setTutorialFinished(tutorialId);
        }
        tutorialHelper.removeTutorialView(mainLayout);
    }

    public void removeTutorialView() {
        tutorialHelper.removeTutorialView(mainLayout);
    }

    /** Removes the tutorial view from the layout it was put in. */
    public void removeTutorialView(View layout) {
        tutorialHelper.removeTutorialView(layout);
    }

    public void removeTutorialBlankState() {
        tutorialHelper.removeBlankState(mainLayout);
    }

    public void setTutorialOnTop() {
        tutorialHelper.setTutorialOnTop(mainLayout);
    }

    public boolean isTutorialFinished() {
        return tutorialHelper.isTutorialFinished(mainLayout);
    }

    public void pauseTutorialThread() {
        tutorialHelper.pauseTutorialThread(mainLayout);
    }

    public void resumeTutorialThread() {
        tutorialHelper.resumeTutorialThread(mainLayout);
    }
}
