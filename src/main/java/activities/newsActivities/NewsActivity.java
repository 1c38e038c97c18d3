/*
 * Hosts the three-page news section (news, FAQ, events) in a ViewPager tied to a tab bar with
 * custom icon tabs. The NEWS_PAGE extra picks the starting page. Every page change goes through
 * onPageSelected, which sets the top bar title, closes any open search while clearing its text and
 * keyboard, and sets a search hint for that page.
 */
package activities.newsActivities;

import activities.MainDrawerActivity;

import adapters.newsAdapters.NewsPagerAdapter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import customUi.GeneralCustomTabView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

public class NewsActivity extends MainDrawerActivity implements ViewPager.OnPageChangeListener {
  private ViewPager viewPager;
  private TabLayout tabLayout;

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inflateContent(R.layout.activity_news);
    setTopBarTitle("News");
    topBar.showSearchHeader();
    hideTopBarViews();
    setCurrency(String.valueOf(CustomerSingleton.getInstance().coins));
    setNickName(CustomerSingleton.getInstance().getNickname());
    viewPager = (ViewPager) findViewById(R.id.news_viewpager);
    tabLayout = (TabLayout) findViewById(R.id.news_tab_layout);
    NewsPagerAdapter pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
    // The listener is attached before setCurrentItem below, so moving to a starting page of 1 or 2
    // runs onPageSelected and sets its title and hint.
    viewPager.addOnPageChangeListener(this);
    // A limit of 2 keeps both neighbours of any page alive, so all three pages stay loaded while
    // switching tabs.
    viewPager.setOffscreenPageLimit(2);
      GeneralCustomTabView newsTab = new GeneralCustomTabView(NewsActivity.this, R.drawable.news_nav_icon, R.drawable.news_nav_icon_default,
              getResources().getString(R.string.tab_news));
      GeneralCustomTabView faqTab = new GeneralCustomTabView(NewsActivity.this, R.drawable.question_mark_nav_icon, R.drawable.question_mark_nav_icon_default,
              getResources().getString(R.string.tab_faq));
      GeneralCustomTabView eventsTab = new GeneralCustomTabView(NewsActivity.this, R.drawable.calendar_nav_icon, R.drawable.calendar_nav_icon_default,
              getResources().getString(R.string.tab_events));
      // Needs the adapter to supply at least three pages, or getTabAt returns null for the missing
      // ones.
      tabLayout.getTabAt(0).setCustomView(newsTab);
      tabLayout.getTabAt(1).setCustomView(faqTab);
      tabLayout.getTabAt(2).setCustomView(eventsTab);
    Bundle bundleExtra = getIntent().getExtras();
    if (bundleExtra != null) {
      // getInt gives 0 when the key is absent, so an intent with other extras opens the news page.
      int newsPage = bundleExtra.getInt("NEWS_PAGE");
      viewPager.setCurrentItem(newsPage);
      // Staying on page 0 does not change the page, so onPageSelected never runs and this hint has
      // to be set here.
      if (viewPager.getCurrentItem() == 0) {
        topBar.getSearchEditTv().setHint("Search News...");
      }
    }
    selectItem(newsItem);
  }

  @Override public final void onPageScrollStateChanged(final int state) {
  }

  @Override public final void onPageScrolled(final int position, final float positionOffset, int positionOffsetPixels) {
  }

  @Override public final void onPageSelected(final int position) {
      switch (position) {
        case 0:
          topBar.setTitleHtml("News");
          break;
        case 1:
          topBar.setTitleHtml("FAQ");
          break;
        case 2:
          topBar.setTitleHtml("Calendar");
          break;
        default:
          break;
      }
    // Closing the search when switching pages keeps a query typed for one page from carrying over
    // to the next.
    if (topBar.getSearchContainer().getVisibility() == View.VISIBLE) {
      topBar.getSearchContainer().setVisibility(View.GONE);
      topBar.getSearchEditTv().setText("");
      hideKeyboard2();
    }
      switch (position) {
        case 0:
          topBar.getSearchEditTv().setHint("Search News...");
          break;
        case 1:
          topBar.getSearchEditTv().setHint("Search FAQ...");
          break;
        case 2:
          topBar.getSearchEditTv().setHint("Search Events");
          break;
        default:
          break;
      }
  }
}
