/*
 * Base for the main tab screens. It inflates a shell with a content container and a bottom
 * TabLayout holding three custom tab views (home, album, trade), and subclasses place their own
 * layout above the tabs with addContentLayout. A tap on a tab view reaches onClick, which starts
 * that tab's activity as a fresh task after a short delay. The header's coins, nickname and avatar
 * are kept current: each onResume and each matching broadcast runs refreshCustomerStatus, whose
 * response updates CustomerSingleton and then the header. The avatar listener and the broadcast
 * receiver set up in onCreate are undone in onDestroy.
 */
package activities.mainTabActivities;

import activities.MainDrawerActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import callbacks.OnAvatarReadyListener;

import com.android.volley.Response;

import customUi.GeneralCustomTabView;
import customUi.VtProgressBar;

import data.DataHolderSingleton;
import data.DataManager;

import helpers.ClassHelper;
import helpers.GenericErrorSnackBarHelper;
import helpers.SharedPrefsHelper;

import http.GetCustomerStatus;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

public abstract class MainTabsActivity extends MainDrawerActivity implements OnAvatarReadyListener, DataManager.Callback {

    private static final String TAG = MainTabsActivity.class.getSimpleName();

    private String[] tabTitles;
    protected TabLayout tabLayout;
    /**
     * Tab indexes are positions in tabLayout. Only 0 to 2 exist, so TAB_CONTESTS (4) finds no tab.
     */
    protected static final int TAB_TRADE = 2;

    protected static final int TAB_HOME = 0;
    protected static final int TAB_ALBUM = 1;
    protected static final int TAB_CONTESTS = 4;
    private View[] tabViews;
    private RelativeLayout contentContainer;
    private TapJoyPnBroadcastReceiver tapjoyReceiver;
    /**
     * Package-private so subclasses can assign it while loading; onLoadFinished hides it.
     */
    VtProgressBar progressBar;
    private View contentView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for onAvatarReady only while no avatar image exists yet.
        if(CustomerSingleton.getInstance().avatarImage == null){
            CustomerSingleton.getInstance().avatarListener = this;
        }
        contentView = inflateContent(R.layout.activity_main_tabs);
        contentContainer = (RelativeLayout)contentView.findViewById(R.id.activity_vt_white_label);

        topBar.hideSearchHeader();
        // The album screen leaves ccHeader as it is; every other tab shows it.
        if(!(this instanceof FinalAlbumActivity)){
            topBar.ccHeader.setVisibility(View.VISIBLE);
        }

        // Only title indexes 0, 2 and 3 are used, so tab position 1 shows title 2 and position 2
        // shows title 3. onClick identifies a tab by comparing the view's tag with these same
        // titles.
        tabTitles = getResources().getStringArray(R.array.home_hub_tab_tiles);
        tabLayout = (TabLayout) contentView.findViewById(R.id.primary_general_tabs);
        //set up tabs
        tabViews = new View[]{
                new GeneralCustomTabView(this, R.drawable.home_icon,R.drawable.home_icon_default, tabTitles[0]),
                new GeneralCustomTabView(this, R.drawable.album_icon,R.drawable.album_icon_default, tabTitles[2]),
                new GeneralCustomTabView(this, R.drawable.trades_icon,R.drawable.trades_icon_default, tabTitles[3])
        };
        TabLayout.Tab indexTab;
        // Each tab gets its custom view and this activity as click listener, so tab taps are
        // handled by onClick.
        for(int i = 0; i < tabViews.length; i++)
        {
            indexTab = tabLayout.newTab();
            tabLayout.addTab(indexTab, i);
            tabLayout.getTabAt(i).setCustomView(tabViews[i]);
            tabViews[i].setOnClickListener(this);
        }

        //register tapjoy broadcast receiver
        final IntentFilter filter = new IntentFilter("ACTION_MESSAGE_PROCESSED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        tapjoyReceiver = new TapJoyPnBroadcastReceiver();
        this.registerReceiver(tapjoyReceiver, filter);



    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes coins and header on every resume, not only on first creation.
        refreshCustomerStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(tapjoyReceiver);
        // Clears the listener only if it still points here, so a newer activity that took it over
        // stays attached.
        if(CustomerSingleton.getInstance().avatarListener == this){
            CustomerSingleton.getInstance().avatarListener = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final Intent startIntent = new Intent();

        // NEW_TASK with CLEAR_TASK makes the target the only activity in a new task, so switching
        // tabs does not stack screens.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final int tabId;

        // A view with no tag, or a tag matching no tab title, leaves tabId at -1 and nothing is
        // started.
        if(v.getTag() != null) {

            if (v.getTag().equals(tabTitles[0])) {
                //Home
                if(this instanceof VtActivity){
                    return;
                }
                tabId = TAB_HOME;
                startIntent.setClass(this, ClassHelper.resolveClass(VtActivity.class) );


            } else if(v.getTag().equals(tabTitles[2])){
                //Album
                if(this instanceof FinalAlbumActivity){
                    return;
                }
                tabId = TAB_ALBUM;
                startIntent.setClass(this, FinalAlbumActivity.class);
            }
            else if(v.getTag().equals(tabTitles[3])){
                //Trade
                if(this instanceof FinalTradeActivity){
                    return;
                }
                tabId = TAB_TRADE;
                startIntent.setClass(this, FinalTradeActivity.class);
            } else{
                tabId = -1;
            }
        }else{
            tabId = -1;
        }


        // A component is set only in the three tab branches, so both conditions hold only for a
        // real tab switch.
        if(startIntent.getComponent() != null && tabId != -1){
            // Selects the tab first so the bar updates, then waits 210 ms before starting the
            // target activity.
            tabLayout.getTabAt(tabId).select();
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // NO_ANIMATION suppresses the default transition; overridePendingTransition
                    // then applies the app's own starting and ending animations.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(startIntent);
                    overridePendingTransition(R.anim.starting_anim, R.anim.ending_anim);
                }
            },210L);
        }



    }

    /**
     * Use to add content to the container.
     * Handles all necessary view placement, view inflation, tab selection
     *
     * @param layout layout resource to inflate as content
     * @param selectedTab index of the tab to select
     * @return content view
     */
    protected final View addContentLayout(int layout, int selectedTab){
        // The ABOVE rule on the tab bar's id keeps content from overlapping the tabs. Each call
        // adds another child to the container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //position content above tabs
        params.addRule(RelativeLayout.ABOVE,tabLayout.getId());
        // Inflated without a parent, because the layout params are supplied when it is added to
        // the container just below.
        final View contentView = LayoutInflater.from(this).inflate(layout,null,false);
        contentContainer.addView(contentView,params);
        // The contests screen has no tab in the bar, so there is nothing to select for it.
        if (tabLayout.getTabAt(selectedTab) != null) {
            tabLayout.getTabAt(selectedTab).select();
        }
        // VtActivity keeps its own title; album and trade take the titles their tab labels use.
        if(!(this instanceof VtActivity)){
            // Album uses title 2, trade uses title 3, and any other screen uses the title at
            // selectedTab. For example, ContestsActivity passes 4 and gets tabTitles[4].
            topBar.setTitleHtml(tabTitles[this instanceof FinalAlbumActivity ? 2 : this instanceof FinalTradeActivity ? 3 : selectedTab]);
        }
        return contentView;
    }

    /**
     * Queues a customer-status request on VolleyManager's queue. A response is parsed into
     * CustomerSingleton before the header is redrawn; errors go to the generic snackbar listener.
     */
    public final void refreshCustomerStatus(){
        GetCustomerStatus getCustomerStatus = new GetCustomerStatus(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CustomerSingleton.getInstance().parseCustomerJson(response);
                updateHeaderInfo();
            }
        }, GenericErrorSnackBarHelper.createErrorListener(this,null));
        VolleyManager.getInstance().addToRequestQueue(getCustomerStatus);
    }

    public final void updateHeaderInfo(){
        // Coins come from CustomerSingleton, so this shows whatever the last parsed status held.
        setCurrency(String.valueOf(CustomerSingleton.getInstance().coins));
        setNickName(SharedPrefsHelper.getNickname());
        loadAvatar(SharedPrefsHelper.getAvatarUrl());
    }

    @Override
    public void onLoadFinished(){
        // Once data is loaded, the top bar receives alert-change notifications from
        // DataHolderSingleton.
        DataHolderSingleton.getInstance().alertChangedListener  = topBar;
        if(progressBar != null){
            progressBar.hide();
        }
    }

    @Override
    public final void onAvatarReady() {
        // Reloads the avatar from the stored URL once CustomerSingleton reports it ready.
        loadAvatar(SharedPrefsHelper.getAvatarUrl());
    }

    public class TapJoyPnBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so only broadcasts that set it trigger a refresh.
            final boolean adjustCurrency = intent.getBooleanExtra("param_out_coins", false);
            if(adjustCurrency){
                refreshCustomerStatus();
            }
        }
    }
}
