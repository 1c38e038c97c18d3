/*
 * Shows a first-run slide show over the main layout and hides it again, keeping its state in
 * static fields. showSlideShowIfFirstAppRunAndIsAvailableInIP decides from a saved preference and
 * a package class count, then posts the view setup to the UI thread. That setup attaches a new
 * pager adapter, and a page listener records the selected index. dismissSlideShow, also posted to
 * the UI thread, hides the layout, saves the shown flag, dismisses the selected item and clears
 * the adapter and index. isSlideShowVisible reports the flag that these two runnables set.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.adapters.SlideShowPagerAdapter;
import com.belvaria.vtwhitelabel.fragments.SlideShowFragment;

public class SlideShowHelper {
    public static final String TAG = SlideShowHelper.class.getSimpleName();
    private static final String SLIDE_SHOW_BACKGROUND_DRAWABLE_RESOURCE_NAME = "com_background";
    private static SlideShowPagerAdapter pagerAdapter;
    /**
     * Index from the last onPageSelected call; it stays 0 if the page never changes, so dismissing
     * then acts on item 0.
     */
    private static int currentSelectedFragment;
    /**
     * Set true only at the end of a setup that completed without a NullPointerException, and set
     * false on dismiss.
     */
    private static boolean IS_SLIDE_SHOW_VISIBLE = false;

    private SlideShowHelper() {
    }

    /**
     * Shows the slide show only if it has not been marked as shown and the
     * "com.belvaria.slideshow" package has at least one class. Returns that decision at once,
     * before the posted view setup has run.
     */
    public static boolean showSlideShowIfFirstAppRunAndIsAvailableInIP() {
        // Despite the name, this is true once dismissSlideShow has saved the shown flag, and true
        // here makes showIt false.
        boolean isShowSlideShowFirstRun = SharedPrefsHelper.isSlideShowShown();
        boolean isPackageAvailable = ClassesHelper.getNumberOfClassesInPackage("com.belvaria.slideshow", EngineGlobals.iApplicationContext) > 0;

        // Example: not yet shown and 3 classes found gives true; already shown gives false
        // whatever the count.
        final boolean showIt = !isShowSlideShowFirstRun && isPackageAvailable;

        if (showIt) {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        final RelativeLayout slideShowLayout = (RelativeLayout) EngineGlobals.iMainLayout.findViewById(R.id.slide_show_layout);
                        slideShowLayout.setVisibility(View.VISIBLE);
                        slideShowLayout.bringToFront();
                        ViewPager c2dmViewPager = (ViewPager) EngineGlobals.iMainLayout.findViewById(R.id.slide_show_pager);

                        SlideShowHelper.pagerAdapter = new SlideShowPagerAdapter(EngineGlobals.iRootActivity.getSupportFragmentManager());

                        c2dmViewPager.setAdapter(SlideShowHelper.pagerAdapter);
                        ImageView backgroundImage = (ImageView) EngineGlobals.iMainLayout.findViewById(R.id.slide_show_pager_background);
                        // The drawable name is "com_background" passed through
                        // addAspectRatioToResourceName, then looked up as a drawable id and
                        // decoded at the screen size.
                        int bgImageResourceId = MiscUtils.getResourceIdByName("drawable", MiscUtils.addAspectRatioToResourceName(SLIDE_SHOW_BACKGROUND_DRAWABLE_RESOURCE_NAME));
                        backgroundImage.setImageBitmap(MiscUtils.decodeResource(bgImageResourceId,
                                EngineGlobals.iScreenWidth,
                                EngineGlobals.iScreenHeight));


                        c2dmViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override public void onPageScrolled(int i, float v, int i1) {
                            }

                            // Storing the index lets dismissSlideShow find this item; the cast
                            // needs every adapter item to be a SlideShowFragment.
                            @Override public void onPageSelected(int i) {
                                currentSelectedFragment = i;
                                ((SlideShowFragment) SlideShowHelper.pagerAdapter.getItem(i)).onFragmentSelected();
                            }

                            @Override public void onPageScrollStateChanged(int i) {
                            }
                        });

                        IS_SLIDE_SHOW_VISIBLE = true;

                    } catch (NullPointerException npe) {
                        // A missing view stops setup here and leaves IS_SLIDE_SHOW_VISIBLE
                        // unchanged, while the caller has already been told true.
                        VTLog.d(TAG, "Failed displaying the slide show, null viewPager");
                        npe.printStackTrace();
                    }
                }
            });
        }

        return showIt;
    }

    /**
     * Hide the slide show and remember that it has been shown
     */
    public static void dismissSlideShow() {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    final RelativeLayout slideShowLayout = (RelativeLayout) EngineGlobals.iMainLayout.findViewById(R.id.slide_show_layout);
                    slideShowLayout.setVisibility(View.GONE);
                    // The layout is hidden and the shown flag is saved before the adapter is used,
                    // so a null pagerAdapter (dismiss with no prior setup) still leaves the slide
                    // show marked shown and not visible when the exception is caught.
                    SharedPrefsHelper.setSlideShowShown(true);
                    IS_SLIDE_SHOW_VISIBLE = false;

                    SlideShowHelper.pagerAdapter.dismissView(SlideShowHelper.pagerAdapter.getItem(currentSelectedFragment));
                    SlideShowHelper.pagerAdapter = null;
                    SlideShowHelper.currentSelectedFragment = 0;

                } catch (NullPointerException npe) {
                    VTLog.d(TAG, "Failed hiding the slide show, null viewPager");
                }
            }
        });
    }

    /**
     * Whether the slide show is currently visible
     */
    public static boolean isSlideShowVisible() {
        return IS_SLIDE_SHOW_VISIBLE;
    }

}
