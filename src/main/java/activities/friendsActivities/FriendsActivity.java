/*
 * Hosts four pages in a ViewPager joined to a TabLayout with custom tab views: following,
 * followers, messages and profile. Keeps the drawer selection and top bar search hint in step with
 * the visible page. The starting page comes from the "FRIENDS_PAGE" extra. Scrolling calls
 * showPage on every scroll step. Selecting a page closes any open search, sets the hint and
 * refreshes the following or followers fragment. setCurrentPage lets callers switch pages and
 * closes the drawer.
 */
package activities.friendsActivities;

import activities.MainDrawerActivity;

import adapters.friendsAdapters.FriendsPagerAdapter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import customUi.GeneralCustomTabView;

import fragments.FriendsFollowersFragment;
import fragments.FriendsFollowingFragment;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

public class FriendsActivity extends MainDrawerActivity implements ViewPager.OnPageChangeListener {

    private FriendsPagerAdapter pagerAdapter;
    protected TabLayout tabLayout;
    protected View[] tabViews;
    protected ViewPager viewPager;

    /**
     * True after onCreate set a hint from extras, so onPageSelected will not overwrite the
     * messages hint. It is cleared whenever the search container is found gone.
     */
    private boolean pageHintSet = false;

    /**
     * Index into tabViews of the profile tab, the fourth entry.
     */
    protected static int profileTabIndex = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_friends);

        setTopBarTitle("Friends");
        topBar.hideSearchHeader();
        setCurrency(String.valueOf(CustomerSingleton.getInstance().coins));
        setNickName(CustomerSingleton.getInstance().getNickname());

        viewPager = (ViewPager) findViewById(R.id.friends_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.friends_tab_layout);

        pagerAdapter = new FriendsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // A limit of 3 with four pages keeps every page alive once created.
        viewPager.setOffscreenPageLimit(3);


        // Views are assigned to tabs by index, so this order must match the pager's page order.
        // The profile tab shows the customer id as text.
        tabViews = new View[]{
                new GeneralCustomTabView(this, R.drawable.following_nav_icon, R.drawable
                        .following_nav_icon_default, getResources().getString(R.string
                        .tab_friend_following)),
                new GeneralCustomTabView(this, R.drawable.followers_nav_icon, R.drawable
                        .followers_nav_icon_default, getResources().getString(R.string
                        .tab_friend_followers)),
                new GeneralCustomTabView(this, R.drawable.messages_nav_icon, R.drawable
                        .messages_nav_icon_default, getResources().getString(R.string
                        .tab_friend_messages)),
                new GeneralCustomTabView(this, getResources().getString(R.string
                        .tab_friend_profile), "" + CustomerSingleton.getInstance()
                        .getCustomerId()),
        };

        // getTabAt returns a tab only if the pager supplies at least as many pages as there are
        // views.
        for (int i = 0; i < tabViews.length; i++) {
            tabLayout.getTabAt(i).setCustomView(tabViews[i]);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt gives 0 when the key is missing, so the following page opens.
            int page = extras.getInt("FRIENDS_PAGE");
            showPage(page);
            viewPager.setCurrentItem(page);

            if (viewPager.getCurrentItem() == 0) {
                topBar.setSearchHint("Search for friends you're following...");
            } else if (viewPager.getCurrentItem() == 2) {
                topBar.setSearchHint("Search Messages");
            }
            pageHintSet = true;
        }
    }

    /**
     * Maps page 2 to messages and 3 to profile. Pages 0, 1 and any other value select the friends
     * drawer item.
     */
    private void showPage(int page) {
        switch (page) {
            case 2:
                selectItem(messagesItem);
                break;
            case 3:
                selectItem(profileItem);
                break;
            default:
                selectItem(friendsItem);
                break;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // An open search is closed, its text cleared and the keyboard hidden before switching
        // hints.
        if (topBar.getSearchContainer().getVisibility() == View.VISIBLE) {
            topBar.getSearchContainer().setVisibility(View.GONE);
            topBar.getSearchEditTv().setText("");
            hideKeyboard2();
        }
        // A container just closed above is now gone, so this also runs after that. An invisible
        // container skips it.
        if (topBar.getSearchContainer().getVisibility() == View.GONE) {
            topBar.getSearchEditTv().setVisibility(View.VISIBLE);
            topBar.getSearchCloseIv().setVisibility(View.VISIBLE);
            topBar.getSearchIcon().setVisibility(View.VISIBLE);
            pageHintSet = false;
        }

        switch (position) {
            case 0:
                topBar.setSearchHint("Search for friends you're following...");
                break;
            case 1:
                topBar.setSearchHint("Search your followers...");
                break;
            case 2:
                // pageHintSet was cleared above whenever the container is gone, so this usually
                // sets the hint.
                if (!pageHintSet) {
                    topBar.setSearchHint("Search Messages");
                }
                break;
            case 3:
                // The profile page hides the top bar views instead of setting a hint.
                hideTopBarViews();
                break;
            default:
                break;
        }

        // Only the following and followers fragments are refreshed, by casting the pager's item at
        // that index.
        switch (position) {
            case 0:
                ((FriendsFollowingFragment) pagerAdapter.getItem(0)).refresh();
                break;
            case 1:
                ((FriendsFollowersFragment) pagerAdapter.getItem(1)).refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fires for each scroll step, so the drawer selection follows the leftmost visible page
        // during a swipe.
        showPage(position);
    }

    public final int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    /**
     * Updates the drawer item before moving the pager, then closes the left drawer if it is open.
     */
    public final void setCurrentPage(int page) {
        showPage(page);
        viewPager.setCurrentItem(page);

        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    public final View getProfileTabView() {
        return tabViews[profileTabIndex];
    }

}
