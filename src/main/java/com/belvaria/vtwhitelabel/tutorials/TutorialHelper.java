/*
 * Adds, finds and controls a TutorialView inside Android layouts. The static helpers hand a
 * tutorial id to the application or check whether a tutorial should still run. Most instance
 * methods post their work to the root activity's UI thread, find the tutorial view among the
 * layout's direct children by type and TUTORIAL_VIEW_TAG, and then remove it, raise it, pause or
 * resume its thread, or clear its blank state. Most methods cast the given view to RelativeLayout;
 * inflateTutorialToOtherView also accepts a LinearLayout. isTutorialFinished and
 * getCurrentTutorialId read the children on the calling thread.
 */
package com.belvaria.vtwhitelabel.tutorials;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.customUI.TutorialView;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;

/**
 * A helper class to add, find and control the tutorial view inside your layouts on Android.
 */
public class TutorialHelper
{
    public static final String TAG = TutorialHelper.class.getSimpleName();

    /**
     * Set on every tutorial view added here. A child counts as the tutorial only if it is a
     * TutorialView and its tag equals this value, so untagged TutorialViews are ignored.
     */
    public static final String TUTORIAL_VIEW_TAG = "tutorial_view_tag";

    // ************************* PUBLIC STATIC HELPERS *************************//

    public static void inflateSpecificTutorial(int tutorialId)
    {
        ((VtApp)EngineGlobals.iRootActivity.getApplication()).inflateTutorial(tutorialId);
    }

    /**
     * True only when all three checks pass: shared preferences do not mark the id finished, the id
     * is not -1 (what getCurrentTutorialId returns when no tutorial view exists), and the current
     * scene is not signing out. The preferences lookup runs before the -1 check.
     */
    public static boolean tutorialHasNotFinished(int tutorialId)
    {
        return ( !SharedPrefsHelper.hasFinishedTutorial(tutorialId) && (tutorialId != -1)
                && !SceneManager.getCurrentScene().isSigningOut() );
    }

    // ************************* PUBLIC HELPERS *************************//

    // Used to initialize the tutorial view on top of our top bar
    public void inflateTutorial(int tutorialSelector, final View topBarLayout)
    {
        // The view is added on the UI thread, so the method returns before it exists.
        // Activity.runOnUiThread runs at once when already on that thread, so the
        // removeTutorialView call inside takes out any previous tutorial view before the new one
        // is added.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // The cast runs before the null check, which only catches a null argument.
                RelativeLayout r = (RelativeLayout) topBarLayout;
                if (r != null)
                {
                    removeTutorialView(r);
                    TutorialView tutorialView = new TutorialView(EngineGlobals.iApplicationContext, tutorialSelector, true);
                    tutorialView.setTag(TUTORIAL_VIEW_TAG);
                    r.addView(tutorialView);
                    // The view is raised within the layout's child order and also asked to order
                    // itself on top, so it covers the top bar's other children.
                    tutorialView.bringToFront();
                    tutorialView.setZOrderOnTop(true);
                }
            }
        });
    }

    // Used to initialize the tutorial view on top of our top bar
    // and also supports passing in the current tutorial state
    public void inflateTutorial(int tutorialSelector, final View topBarLayout, final TutorialStates currentTutorial)
    {
        // Same steps as the previous overload, except that the new view also receives
        // currentTutorial.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                RelativeLayout r = (RelativeLayout) topBarLayout;
                if (r != null)
                {
                    removeTutorialView(r);
                    TutorialView tutorialView = new TutorialView(EngineGlobals.iApplicationContext, tutorialSelector, true, currentTutorial);
                    tutorialView.setTag(TUTORIAL_VIEW_TAG);
                    r.addView(tutorialView);
                    tutorialView.bringToFront();
                    tutorialView.setZOrderOnTop(true);
                }
            }
        });
    }

    /**
     * Raises an existing tutorial view again, for example after other children were added above
     * it; a layout without one is left unchanged.
     */
    public void setTutorialOnTop(View view)
    {
        if (view != null)
        {
            final RelativeLayout nativeLayout = (RelativeLayout) view;
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    int numChildren = nativeLayout.getChildCount();
                    View child;
                    for (int i = 0; i < numChildren; ++i)
                    {
                        child = nativeLayout.getChildAt(i);
                        if (child instanceof TutorialView && child.getTag().equals(TUTORIAL_VIEW_TAG))
                        {
                            TutorialView tutorialView = (TutorialView) child;
                            tutorialView.bringToFront();
                            tutorialView.setZOrderOnTop(true);
                            // Only the first matching child is handled.
                            return;
                        }
                    }
                }
            });
        }
    }

    // Adds the tutorial view to any LinearLayout or RelativeLayout
    public void inflateTutorialToOtherView(int tutorialSelector, final View view)
    {
        // Unlike inflateTutorial, no existing view is removed first, so repeated calls can add
        // several tagged views, and the lookups elsewhere act only on the first one. For a view
        // that is neither layout type the tutorial view is created but not attached.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (view != null)
                {
                    TutorialView tutorialView = new TutorialView(EngineGlobals.iApplicationContext, tutorialSelector, false);
                    tutorialView.setTag(TUTORIAL_VIEW_TAG);
                    if (view instanceof LinearLayout)
                    {
                        ((LinearLayout) view).addView(tutorialView);
                    }
                    else if (view instanceof RelativeLayout)
                    {
                        ((RelativeLayout) view).addView(tutorialView);
                    }

                    tutorialView.bringToFront();
                    tutorialView.setZOrderOnTop(true);
                }
            }
        });
    }

    /**
     * Casts and delegates, so a view that is not a RelativeLayout throws ClassCastException here
     * on the caller's thread.
     */
    public void removeTutorialView(View view)
    {
        removeTutorialView((RelativeLayout) view);
    }

    /**
     * Removes at most one tagged tutorial view: the first one in child order.
     */
    public void removeTutorialView(RelativeLayout rl)
    {
        final RelativeLayout nativeLayout = rl;

        if (nativeLayout != null)
        {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    int numChildren = nativeLayout.getChildCount();
                    View child;
                    for (int i = 0; i < numChildren; ++i)
                    {
                        child = nativeLayout.getChildAt(i);
                        if (child instanceof TutorialView && child.getTag().equals(TUTORIAL_VIEW_TAG))
                        {
                            nativeLayout.removeView(child);
                            // Returning right after removal matters, because the removal shifts
                            // the later indices and numChildren would no longer match.
                            return;
                        }
                    }
                }
            });
        }
    }

    // Pauses the thread of the tutorial view found in the layout
    public void pauseTutorialThread(View view)
    {
        // The cast happens on the calling thread before the work is posted; a null view skips
        // everything.
        final RelativeLayout nativeLayout = (RelativeLayout) view;
        if (nativeLayout != null)
        {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    int numChildren = nativeLayout.getChildCount();
                    View child;
                    for (int i = 0; i < numChildren; ++i)
                    {
                        child = nativeLayout.getChildAt(i);
                        if (child instanceof TutorialView && child.getTag().equals(TUTORIAL_VIEW_TAG))
                        {
                            TutorialView tutorialView = (TutorialView) child;
                            // Only the first tagged tutorial view is paused.
                            tutorialView.pauseThread();
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Counterpart of pauseTutorialThread, with the same lookup, cast and null handling.
     */
    public void resumeTutorialThread(View view)
    {
        final RelativeLayout nativeLayout = (RelativeLayout) view;
        if (nativeLayout != null)
        {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    int numChildren = nativeLayout.getChildCount();
                    View child;
                    for (int i = 0; i < numChildren; ++i)
                    {
                        child = nativeLayout.getChildAt(i);
                        if (child instanceof TutorialView && child.getTag().equals(TUTORIAL_VIEW_TAG))
                        {
                            TutorialView tutorialView = (TutorialView) child;
                            tutorialView.resumeThread();
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards to the tutorial view's removeBlankState; a layout without a tagged tutorial view is
     * left unchanged.
     */
    public void removeBlankState(View view)
    {
        final RelativeLayout nativeLayout = (RelativeLayout) view;
        if (nativeLayout != null)
        {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    int numChildren = nativeLayout.getChildCount();
                    View child;
                    for (int i = 0; i < numChildren; ++i)
                    {
                        child = nativeLayout.getChildAt(i);
                        if (child instanceof TutorialView && child.getTag().equals(TUTORIAL_VIEW_TAG))
                        {
                            TutorialView tutorialView = (TutorialView) child;
                            tutorialView.removeBlankState();
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Not posted to the UI thread, so the answer is available at once. Returns true when the view
     * is null or holds no tagged tutorial view, so a missing tutorial counts as finished.
     */
    public boolean isTutorialFinished(View view)
    {
        final RelativeLayout nativeLayout = (RelativeLayout) view;
        if (nativeLayout != null)
        {
            View child;
            int numChildren = nativeLayout.getChildCount();
            for (int i = 0; i < numChildren; ++i)
            {
                child = nativeLayout.getChildAt(i);
                if (child instanceof TutorialView && child.getTag().equals(TUTORIAL_VIEW_TAG))
                {
                    TutorialView tutorialView = (TutorialView) child;
                    return tutorialView.isFinished();
                }
            }
        }
        return true;
    }

    /**
     * The -1 for a missing view is the same id that tutorialHasNotFinished rejects.
     */
    public int getCurrentTutorialId(View view)
    {
        TutorialView tutorialView = getCurrentTutorial(view);
        if (tutorialView == null)
        {
            return -1;
        }
        else
        {
            return tutorialView.getCurrentTutorialId();
        }
    }

    /**
     * Here the cast sits inside the try, so a view of another type is logged and null is returned
     * instead of an exception reaching the caller.
     */
    private TutorialView getCurrentTutorial(View view)
    {
        View child;
        TutorialView tutorialView = null;
        try
        {
            final RelativeLayout nativeLayout = (RelativeLayout) view;
            if (nativeLayout != null)
            {
                int numChildren = nativeLayout.getChildCount();
                for (int i = 0; i < numChildren; ++i)
                {
                    child = nativeLayout.getChildAt(i);
                    if (child instanceof TutorialView && child.getTag().equals(TUTORIAL_VIEW_TAG))
                    {
                        return (TutorialView) child;
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            VTLog.d(TAG, "Tutorial not found " + e.getMessage());
        }
        // tutorialView is never reassigned, so this returns null whenever no child matched.
        return tutorialView;
    }
}
