/*
 * Checks the community chat screen for a player who joined as Alice, using the Players fixture and
 * the local server. A message sent from the trade tab must show in that tab's page and be stored
 * once under chat/trade. It must also be absent from the general, sport and dunk pages. Pages are
 * found through the fragment manager by their fragment class, not by position, and text is
 * collected only from visible views.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import activities.friendsActivities.Players;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.LocalTree;

import fragments.ChatDunkFragment;
import fragments.ChatGeneralFragment;
import fragments.ChatSportFragment;
import fragments.ChatTradeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;
import testsupport.Host;

/**
 * A message posted in one community chat tab shows in that tab only, and each tab is titled with
 * its page's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityChatActivityTest {

    @Before
    public void setUp() throws Exception {
        Server.start(Server.PORT);
        Players.setUp();
    }

    @After
    public void tearDown() {
        Players.signOut();
        Server.stop();
    }

    @Test
    public void messagePostedInTradeTabShowsThereOnly() {
        Players.join("Alice");
        // The intent's page extra opens the first page, and the trade tab is then selected by
        // index 1.
        CommunityChatActivity chat = Robolectric.buildActivity(CommunityChatActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CommunityChatActivity.class).putExtra("COMMUNITY_CHAT_PAGE", 0))
                .setup().get();
        ((TabLayout) chat.findViewById(R.id.community_chat_tab_layout)).getTabAt(1).select();
        // Finds the page by fragment type, because the fragment manager can hold several pages at
        // once in any order.
        View trade = page(chat, ChatTradeFragment.class);
        // The add-comment tap comes before typing and sending, in the same order a user follows.
        trade.findViewById(R.id.add_comment_button).performClick();
        ((EditText) trade.findViewById(R.id.chat_user_input)).setText("Swapping two rookies for a legend");
        trade.findViewById(R.id.send_button).performClick();

        assertTrue(Host.waitFor(() -> texts(trade).contains("Swapping two rookies for a legend"), 5000));
        assertTrue(texts(trade).contains("Alice"));
        // Exactly one child under chat/trade shows that the send stored the message once.
        assertEquals(1, ((Map<?, ?>) LocalTree.get("chat/trade")).size());
        // page throws an AssertionError when no fragment of a type is held, so all three other
        // pages must have been created.
        for (Class<? extends Fragment> other : List.of(ChatGeneralFragment.class, ChatSportFragment.class, ChatDunkFragment.class)) {
            assertFalse(texts(page(chat, other)).contains("Swapping two rookies for a legend"));
        }

        // each tab is titled with its page's chat
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) chat.findViewById(R.id.community_chat_viewpager)).getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            // A page titled Trade, for example, must hold a ChatTradeFragment.
            assertEquals("Chat" + pages.getPageTitle(i) + "Fragment", pages.getItem(i).getClass().getSimpleName());
        }
    }

    /**
     * Returns the view of the first fragment of the type; that view is null if the fragment has
     * not created it.
     */
    private static View page(CommunityChatActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Hidden views and whole hidden subtrees are skipped, so text inside a view that is not
     * visible is not counted.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
