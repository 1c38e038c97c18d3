/*
 * Shows a two-page following and followers pager for a chosen customer, with a back-button
 * shortcut when building a direct offer. onCreate reads the "CUST_ID", "build_direct_offer" and
 * "single_selected_cm" extras and passes the customer id to the pager adapter. The two public
 * fields keep the offer flag and the selected id for other code. Page changes close any open
 * search, set the search hint and refresh the shown fragment.
 */
package activities.friendsActivities;

import activities.MainDrawerActivity;

import adapters.friendsAdapters.MessageFriendsPagerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import customUi.GeneralCustomTabView;

import fragments.FriendsFollowersFragment;
import fragments.FriendsFollowingFragment;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

public class MessageFriendsActivity extends MainDrawerActivity implements ViewPager
        .OnPageChangeListener {

    private static final String TAG = MessageFriendsActivity.class.getSimpleName();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MessageFriendsPagerAdapter pagerAdapter;
    private String customerId;

    /**
     * Set from the "build_direct_offer" extra, false when absent. It changes how back behaves.
     */
    public boolean buildDirectOffer;

    /**
     * Null when the "single_selected_cm" extra is absent.
     */
    public String selectedCmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_friends);

        setTopBarTitle("Friends");
        topBar.hideMenuButton().showBackButton();
        showDefaultTopBar();
        setCurrency(String.valueOf(CustomerSingleton.getInstance().coins));
        setNickName(CustomerSingleton.getInstance().getNickname());

        viewPager = (ViewPager) findViewById(R.id.friends_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.friends_tab_layout);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // customerId defaults to the current customer. Without any extras, it stays null.
            customerId =
                    extras.getString("CUST_ID",
                            String.valueOf(CustomerSingleton.getInstance().getCustomerId()));
        }

        //Special case for making a direct offer
        buildDirectOffer = getIntent().getBooleanExtra("build_direct_offer", false);
        selectedCmId = getIntent().getStringExtra("single_selected_cm");

        // customerId is null here when the intent carried no extras.
        pagerAdapter = new MessageFriendsPagerAdapter(customerId, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        if (extras != null) {
            // The page is set before the listener is added, so this initial selection does not
            // trigger onPageSelected or a fragment refresh.
            viewPager.setCurrentItem(extras.getInt("MESSAGE_FRIENDS_PAGE", 0));

            if (viewPager.getCurrentItem() == 0) {
                topBar.setSearchHint("Search for friends you're following...");
            }
        }
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // Only pages next to the current one are kept alive.
        viewPager.setOffscreenPageLimit(1);

        GeneralCustomTabView followingView = new GeneralCustomTabView(this, R.drawable
                .following_nav_icon, R.drawable.following_nav_icon_default, getResources()
                .getString(R.string.tab_friend_following));
        GeneralCustomTabView followersView = new GeneralCustomTabView(this, R.drawable
                .followers_nav_icon, R.drawable.followers_nav_icon_default, getResources()
                .getString(R.string.tab_friend_followers));

        // Tabs 0 and 1 exist only if the adapter supplies at least two pages.
        tabLayout.getTabAt(0).setCustomView(followingView);
        tabLayout.getTabAt(1).setCustomView(followersView);
    }

    @Override
    public final void onPageSelected(int position) {
        // Closing an open search clears its text and hides the keyboard before the hint changes.
        if (topBar.getSearchContainer().getVisibility() == View.VISIBLE) {
            topBar.getSearchContainer().setVisibility(View.GONE);
            topBar.getSearchEditTv().setText("");
            hideKeyboard2();
        }
        if (topBar.getSearchContainer().getVisibility() == View.GONE) {
            topBar.getSearchEditTv().setVisibility(View.VISIBLE);
            topBar.getSearchCloseIv().setVisibility(View.VISIBLE);
            topBar.getSearchIcon().setVisibility(View.VISIBLE);
        }

        switch (position) {
            case 0:
                topBar.setSearchHint("Search for friends you're following...");
                break;
            case 1:
                topBar.setSearchHint("Search your followers...");
                break;
            default:
                break;
        }

        // Casts the pager item at this position; positions other than 0 and 1 are not refreshed.
        switch (position) {
            case 0:
                ((FriendsFollowingFragment) pagerAdapter.getItem(position)).refresh();
                break;
            case 1:
                ((FriendsFollowersFragment) pagerAdapter.getItem(position)).refresh();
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

    }

    @Override
    public final void hideKeyboard2() {
        // Nothing is hidden when no view has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // During a direct offer, back finishes this activity directly instead of going through the
        // base handling.
        if (!buildDirectOffer) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
