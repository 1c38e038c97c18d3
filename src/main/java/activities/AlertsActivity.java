/*
 * Shows alerts in a ViewPager whose pages come from AlertsPagerAdapter, with a TabLayout kept in
 * step with the pager. The first tab gets a custom AlertTabView whose badge is refreshed from
 * DataHolderSingleton.cardCount on every resume. The first page's fragment is registered as the
 * DataManager callback, and selecting any page asks that fragment to reload. When the screen is
 * destroyed, the trade alert time is updated and then the shared alert total is recalculated.
 */
package activities;

import adapters.AlertsPagerAdapter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import customUi.AlertTabView;

import data.DataHolderSingleton;
import data.DataManager;

import fragments.AlertMessagesFragment;

import helpers.AlertHelper;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class AlertsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private AlertsPagerAdapter pagerAdapter;

    private AlertTabView alertTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_alerts);
        // The top bar builder methods return the bar, so the whole setup is one chain.
        topBar.hideMenuButton().hideInfoBar().setTitleHtml("Alerts").hideIconsContainer().hideIpLogo().showCloseIcon();

        viewPager = (ViewPager) findViewById(R.id.alerts_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.alerts_tab_layout);

        pagerAdapter = new AlertsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(this);
        // Keeps up to three pages on each side of the current one alive, so their fragments keep
        // their state while swiping.
        viewPager.setOffscreenPageLimit(3);

        alertTabView = new AlertTabView(this, R.drawable.messages_nav_icon, R.drawable.messages_nav_icon_default, getResources().getString(R.string.tab_alert_messages));
        // Must run after setupWithViewPager, because that call creates the tabs; before it,
        // getTabAt(0) has no tab to return.
        tabLayout.getTabAt(0).setCustomView(alertTabView);

        // The cast requires the adapter's first fragment to implement DataManager.Callback; any
        // other fragment there would throw ClassCastException.
        DataManager.setCallback((DataManager.Callback) pagerAdapter.getItem(0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, so the badge reflects counts changed while another screen was in
        // front.
        int totalAlerts = DataHolderSingleton.getInstance().cardCount;

        alertTabView.setNewAlertNum(totalAlerts);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlertHelper.updateTradeAlertTime();
        DataHolderSingleton.getInstance().recalculateTotal();
    }

    @Override
    public final void onPageScrolled(int i, float v, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int i) {
        ((AlertMessagesFragment) pagerAdapter.getItem(0)).onLoadFinished();
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
