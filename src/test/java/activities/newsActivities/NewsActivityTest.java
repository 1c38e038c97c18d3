/*
 * Checks the news and FAQ screens opened from the hub's news tile, with the last read ids kept
 * under the current user's prefs in the local store. Each test seeds a last read id, waits for a
 * pager page's list to fill with three rows, then checks the new tags and what opening a row does
 * to the stored id. Setup gives every test a fresh process state, a started server and a guest
 * already at the hub; one test stops the server to check the empty states.
 */
package activities.newsActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.database.LocalTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import activities.Guest;
import activities.mainTabActivities.Hub;
import activities.mainTabActivities.VtActivity;
import helpers.FirebaseHelper;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;
import server.Server;
import testsupport.Host;

/** Reading the news and the FAQ, with the read state kept in the user's prefs. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * The hub each test starts from, reached during setup.
     */
    private VtActivity hub;

    @Before
    public void setUp() throws IOException {
        Hub.freshProcess();
        Server.start(Server.PORT);
        hub = Hub.guestReachesHub();
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void newsListMarksUnreadPostsAndOpensOneWhichIsThenRead() {
        // With 2 seeded as the last read news id, the top post, id 3, shows the new tag and row 1
        // does not.
        LocalTree.set(prefs("newsItemID"), 2L);
        NewsActivity news = openNewsTile();
        RecyclerView list = list(news, R.id.news_recycler_view);

        assertEquals("Legends Pack arrives", text(row(list, 0), R.id.news_list_item_title));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.news_new_tag).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.news_new_tag).getVisibility());

        row(list, 0).performClick();
        Activity post = Host.launchStarted(news);
        assertEquals(NewsItemActivity.class, post.getClass());
        // The post is loaded in a web view from the local server, with content-only and css query
        // flags.
        assertEquals("http://127.0.0.1:8089/news/post/3?content-only=1&css=1",
                shadowOf((WebView) post.findViewById(R.id.news_web_view)).getLastLoadedUrl());
        // Once the post is open the stored id rises to 3; it is written later, hence the wait.
        assertTrue(Host.waitFor(() -> Long.valueOf(3).equals(LocalTree.get(prefs("newsItemID"))), 5000));
    }

    @Test
    public void readingAnOlderPostNeverLowersTheLastReadId() {
        LocalTree.set(prefs("newsItemID"), 2L);
        NewsActivity news = openNewsTile();
        RecyclerView list = list(news, R.id.news_recycler_view);

        // Row 2 is an older post, so opening it leaves the stored id at 2; row 0 then still lifts
        // it to 3.
        row(list, 2).performClick();
        Host.settle(300);
        assertEquals(2L, LocalTree.get(prefs("newsItemID")));
        row(list, 0).performClick();
        assertTrue(Host.waitFor(() -> Long.valueOf(3).equals(LocalTree.get(prefs("newsItemID"))), 5000));
    }

    @Test
    public void faqTabMarksUnreadItemsAndOpensOneWhichIsThenRead() {
        // With 1 as the last read FAQ id, row 1 shows the new tag and row 2 does not; paging to 1
        // also switches the top bar title to FAQ.
        LocalTree.set(prefs("faqItemID"), 1L);
        NewsActivity news = openNewsTile();
        ((ViewPager) news.findViewById(R.id.news_viewpager)).setCurrentItem(1);
        assertEquals("FAQ", ((TextView) news.findViewById(R.id.title)).getText().toString());
        RecyclerView list = list(news, R.id.faq_recycler_view);

        assertEquals("What is a VIP pack?", text(row(list, 0), R.id.faq_list_item_title));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.faq_new_tag).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.faq_new_tag).getVisibility());

        // Opening row 1 shows its question as the title and loads help post 2, whose id then
        // becomes the stored FAQ id.
        row(list, 1).performClick();
        Activity item = Host.launchStarted(news);
        assertEquals(FAQItemActivity.class, item.getClass());
        assertEquals("How does trading work?", ((TextView) item.findViewById(R.id.title)).getText().toString());
        assertEquals("http://127.0.0.1:8089/help/post/2?content-only=1&css=1",
                shadowOf((WebView) item.findViewById(R.id.faq_web_view)).getLastLoadedUrl());
        assertTrue(Host.waitFor(() -> Long.valueOf(2).equals(LocalTree.get(prefs("faqItemID"))), 5000));
    }

    @Test
    public void newsAndFaqStopTheSpinnerAndShowTheirEmptyStatesWhenTheServerIsDown() {
        // With the server down before the screen opens, each page must end with its empty state
        // shown and its spinner container gone.
        Server.stop();
        NewsActivity news = openNewsTile();
        ViewGroup pager = news.findViewById(R.id.news_viewpager);
        // For each empty-state id the pager's children are searched for the page holding it; until
        // one is found, the wait goes on.
        for (int emptyState : new int[]{R.id.news_empty_state_layout, R.id.faq_empty_state_layout}) {
            assertTrue(Host.waitFor(() -> {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View page = pager.getChildAt(i);
                    if (page.findViewById(emptyState) != null) {
                        return page.findViewById(emptyState).getVisibility() == View.VISIBLE
                                && page.findViewById(R.id.progress_bar_container).getVisibility() == View.GONE;
                    }
                }
                return false;
            }, 10000));
        }
    }

    /** The hub's news tile, as the user taps it. */
    private NewsActivity openNewsTile() {
        hub.findViewById(R.id.home_hub_news).performClick();
        return (NewsActivity) Host.launchStarted(hub);
    }

    /**
     * The store path of one of the current user's prefs, built as prefs/ then the user id then the
     * key.
     */
    private static String prefs(String key) {
        return "prefs/" + FirebaseHelper.getCurrentUserId() + "/" + key;
    }

    /** The pager page's list once the feed has filled it. */
    private static RecyclerView list(Activity screen, int listId) {
        ViewGroup pager = screen.findViewById(R.id.news_viewpager);
        RecyclerView[] found = new RecyclerView[1];
        assertTrue(Host.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView list = pager.getChildAt(i).findViewById(listId);
                // A list counts as filled only when its adapter has 3 items and 3 child views are
                // laid out, so rows 0 to 2 all have holders; a later matching page replaces an
                // earlier one.
                if (list != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3) {
                    found[0] = list;
                }
            }
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    private static View row(RecyclerView list, int position) {
        // There is no null check: a position with no holder laid out throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
