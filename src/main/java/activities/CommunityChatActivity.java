/*
 * Shows a chat screen with four tabs, each a page of a ViewPager joined to a TabLayout and drawn
 * with a custom tab view. The pager adapter supplies the page fragments. The fragment of the
 * selected page becomes the back-press handler, and the activity asks it first before closing. A
 * global layout listener compares the content height with the root height to guess when a soft
 * keyboard is open. It hides the tab strip while the keyboard is up and shows it again when the
 * content grows back. Changing pages closes any open top-bar search, sets that page's search hint
 * and swaps the back handler.
 */
package activities;

import adapters.CommunityChatPagerAdapter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;

import customUi.GeneralCustomTabView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;


public class CommunityChatActivity extends MainDrawerActivity implements ViewPager.OnPageChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Custom tab views in the same order as the adapter's pages; entry i is placed on tab i.
     */
    private View[] tabViews;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CommunityChatPagerAdapter pagerAdapter;
    /**
     * Fragment of the selected page, asked first on each back press; while null, back behaves as
     * the base activity defines.
     */
    protected OnBackPressedListener backPressedListener;
    private View contentView;
    /**
     * Content height recorded the last time the keyboard was judged open; 0 means unset, and the
     * first layout pass fills it with the root height.
     */
    private int lastVisibleHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflateContent(R.layout.activity_community_chat);
        // Every layout pass now reaches onGlobalLayout, which toggles the tab strip; the listener
        // is removed again in onDestroy.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setTopBarTitle("Community Chat");
        topBar.showTitle();
        setCurrency(String.valueOf(CustomerSingleton.getInstance().coins));
        setNickName(CustomerSingleton.getInstance().getNickname());
        viewPager = (ViewPager) findViewById(R.id.community_chat_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.community_chat_tab_layout);

        // Keeps the shown page plus three others alive, so moving between the four tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(3);

        pagerAdapter = new CommunityChatPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        tabViews = new View[]{
                new GeneralCustomTabView(this, R.drawable.general_chat_nav_icon, R.drawable.general_chat_nav_icon_default,
                        getResources().getString(R.string.tab_general_chat)),
                new GeneralCustomTabView(this, R.drawable.trade_chat_nav_icon, R.drawable.trade_chat_nav_icon_default,
                        getResources().getString(R.string.tab_trade_chat)),
                new GeneralCustomTabView(this, R.drawable.sport_chat_nav_icon, R.drawable.sport_chat_nav_icon_default,
                        getResources().getString(R.string.tab_sport_chat)),
                new GeneralCustomTabView(this, R.drawable.ip_chat_nav_icon, R.drawable.ip_chat_nav_icon_default,
                        getResources().getString(R.string.tab_app_chat))
        };
        // getTabAt(i) returns null unless the adapter supplies at least as many pages as tabViews
        // has entries.
        for (int i = 0; i < tabViews.length; i++) {
            tabLayout.getTabAt(i).setCustomView(tabViews[i]);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key reads as 0, the first page; the page listener is already attached, so
            // moving to another page runs onPageSelected, which sets that page's hint and back
            // handler.
            int communityChatPageIndex = bundle.getInt("COMMUNITY_CHAT_PAGE");
            viewPager.setCurrentItem(communityChatPageIndex);
        }

        // Staying on page 0 raises no page-selected event, so its handler and hint are set here;
        // the cast needs the adapter's fragment to implement OnBackPressedListener.
        if (viewPager.getCurrentItem() == 0){
            backPressedListener = (OnBackPressedListener) pagerAdapter.getItem(0);
            topBar.getSearchEditTv().setHint("Search General Chat...");

        }
        selectItem(communityItem);
    }

    @Override
    public void onBackPressed() {
        // The tab strip may have been hidden for the keyboard, so it is restored on every back
        // press.
        showTabLayout();
        if (backPressedListener == null) {
            super.onBackPressed();
        } else {
            // The fragment returns true when it used the press itself; false lets the activity
            // handle it as usual.
            if (!backPressedListener.handleBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops layout callbacks from reaching a destroyed activity through the content view.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public final void hideTabLayout() {
        tabLayout.setVisibility(View.GONE);
    }

    public final void showTabLayout() {
        tabLayout.setVisibility(View.VISIBLE);
    }

    //===========================================================================================================  detect keyboard up and down
    @Override
    public void onGlobalLayout() {
        // Root height minus content height is the space taken by other things, such as a keyboard.
        // Example: root 1920 with content 1000 gives 920, above the 192 threshold, so the tabs
        // hide and 1000 is remembered; later content 1800 gives 120, and since 1000 < 1800 the
        // tabs show.
        int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
        if (lastVisibleHeight == 0){
            lastVisibleHeight = contentView.getRootView().getHeight();
        }
        // A tenth of the root height in pixels; e.g. a root of 1920 gives 192.
        int contentViewTop = (int) Math.floor(contentView.getRootView().getHeight() * .1);
        if(heightDiff > contentViewTop) { // if more than a tenth of the screen, its probably a keyboard...
            lastVisibleHeight = contentView.getHeight();
            hideTabLayout();
        } else if (lastVisibleHeight < contentView.getHeight()){
            showTabLayout();
        }
    }


    public interface OnBackPressedListener {
        boolean handleBackPressed();
    }

    @Override
    public final void onPageSelected(int position) {
        //return to default topbar formatting
        if (topBar.getSearchContainer().getVisibility() == View.VISIBLE) {
            topBar.getSearchContainer().setVisibility(View.GONE);
            topBar.getSearchEditTv().setText("");
            hideKeyboard2();
        }
        // A position outside 0 to 3 leaves the previous hint in place.
        switch (position) {
            case 0:
                topBar.setSearchHint("Search General Chat...");
                break;
            case 1:
                topBar.setSearchHint("Search Trade Chat...");
                break;
            case 2:
                topBar.setSearchHint("Search Sport Chat");
                break;
            case 3:
                topBar.setSearchHint("Search App Chat");
                break;
        }
        // The new page's fragment takes over back handling; it must implement
        // OnBackPressedListener, or the cast throws.
        backPressedListener = (OnBackPressedListener) pagerAdapter.getItem(position);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
