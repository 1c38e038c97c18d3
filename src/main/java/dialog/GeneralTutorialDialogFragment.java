/*
 * Presents a full-screen dialog that pages through a list of Tutorial items, one
 * GeneralTutorialFragment per item, with a circle indicator tracking the current page. The list
 * arrives through the arguments bundle set by newInstance and is read back in onCreate, so
 * onCreateView can build the adapter from it. onStart adjusts the dialog window each time the
 * fragment starts, onPageSelected keeps the indicator in step with swipes, and a page's close
 * request dismisses the whole dialog.
 */
package dialog;

import adapters.GeneralFragmentPagerAdapter;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import customUi.GeneralPagerIndicatorUI;

import fragments.GeneralTutorialFragment;

import java.util.ArrayList;

import model.Tutorial;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class GeneralTutorialDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener, GeneralTutorialFragment.OnFragmentInteractionListener {

    private ArrayList<Tutorial> tutorials = new ArrayList<>();
    private ViewPager viewPager;
    private GeneralPagerIndicatorUI pagerIndicator;
    private GeneralFragmentPagerAdapter pagerAdapter;

    public GeneralTutorialDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Storing the list in the arguments bundle rather than a field lets the framework restore it
     * when it recreates the fragment through the empty constructor.
     */
    public static GeneralTutorialDialogFragment newInstance(ArrayList<Tutorial> tutorials) {
        GeneralTutorialDialogFragment fragment = new GeneralTutorialDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("TUTORIAL_LIST", tutorials);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            tutorials = getArguments().getParcelableArrayList("TUTORIAL_LIST");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window settings are applied only when getDialog() is not null.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Makes the window fill the screen, slide in and out with the named animation style,
            // and drop the default background.
            dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setWindowAnimations(R.style.DialogSlideInOutTopAnim);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_general_tutorial_dialog, container, false);

        viewPager = (ViewPager)fragmentView.findViewById(R.id.general_tutorial_view_pager);
        viewPager.addOnPageChangeListener(this);
        pagerIndicator = (GeneralPagerIndicatorUI)fragmentView.findViewById(R.id.general_tutorial_pager_indicator);
        int circleDrawable = R.drawable.pager_indicator_circle_white_selector;
        if (circleDrawable != 0) {
            pagerIndicator.circleDrawableRes = circleDrawable;
        }
        // Re-apply the circle drawable to the circles already created
        if (pagerIndicator.circles != null) {
            for (View circleView : pagerIndicator.circles) {
                circleView.setBackground(pagerIndicator.getResources().getDrawable(pagerIndicator.circleDrawableRes));
            }
        }
        pagerAdapter = new GeneralFragmentPagerAdapter(getChildFragmentManager());

        // Adds each page at its list index, so page i shows tutorials.get(i) and the adapter order
        // matches the indicator circles.
        for (int i = 0; i < tutorials.size(); i++) {
            GeneralTutorialFragment generalTutorialFragment = GeneralTutorialFragment.newInstance(tutorials.get(i).getTitle(), tutorials.get(i).getSubtitle(), tutorials.get(i).getResId());
            pagerAdapter.fragments.add(i, generalTutorialFragment);
        }
        // One circle per page; a list of three tutorials gives three circles, with circle i
        // selected when page i is shown.
        pagerIndicator.setNumberOfCircles(tutorials.size());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // on each swipe.
        viewPager.setOffscreenPageLimit(2);

        // Only a list of exactly one hides the indicator, since a single circle has no position to
        // show.
        if (tutorials.size() == 1) {
            pagerIndicator.setVisibility(View.GONE);
        }

        return fragmentView;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        pagerIndicator.selectCircle(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        //We don't currently need to do anything in this method.
    }

    @Override
    public final void onClose() {
        // Implements GeneralTutorialFragment.OnFragmentInteractionListener; a close request from a
        // page dismisses the whole dialog, not just that page.
        dismiss();
    }
}
