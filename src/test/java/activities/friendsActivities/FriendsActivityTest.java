/*
 * Drives the friends screens against a local server, using several real sign-ins. The tests cover
 * the hub's four tabs, following through the add-friend screen and its error cases, follow and
 * block toggles in a profile dialog, another player's following and followers lists, editing one's
 * own avatar, description and blocked users, and searches on the following and messages pages. In
 * each test the last player joined is the signed-in user. Results are checked on screen and also
 * through the app's own requests to the server. The package-level helpers texts and drainStarted
 * are shared with the chat room test.
 */
package activities.friendsActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.AddFriendActivity;
import activities.AvatarCollectionActivity;
import activities.EditBlockedUsersActivity;
import activities.EditDescriptionActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.firebase.database.LocalTree;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dialog.ProfileDialogFragment;

import fragments.FriendsFollowersFragment;
import fragments.FriendsFollowingFragment;
import fragments.FriendsMessagesFragment;
import fragments.FriendsProfileFragment;

import helpers.FriendsHelper;
import helpers.SharedPrefsHelper;

import http.GetBlockedRequest;
import http.GetFollowersRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Server;
import singletons.CustomerSingleton;
import testsupport.Host;

/**
 * The friends hub, adding a friend by nickname, a profile with follow and
 * block, another player's lists, and editing one's own profile.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {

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
    public void hubShowsFollowingFollowersMessagesAndProfileTabs() {
        // Bobby joins first and Alice last, so follow(bob) makes Alice follow Bobby. The hub
        // should then list Bobby under Following and show no followers for Alice.
        String bob = Players.join("Bobby");
        Players.join("Alice");
        follow(bob);

        FriendsActivity friends = startFriends(0);
        TabLayout tabs = friends.findViewById(R.id.friends_tab_layout);
        List<String> labels = new ArrayList<>();
        // Each tab has a custom view, and the visible texts of each one are joined into a single
        // label.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.add(String.join("", texts(tabs.getTabAt(i).getCustomView())));
        }
        assertEquals(List.of("Following", "Followers", "Messages", "Profile"), labels);
        assertTrue(Host.waitFor(() -> texts(page(friends, FriendsFollowingFragment.class)).contains("Bobby"), 5000));

        tabs.getTabAt(1).select();
        assertTrue(Host.waitFor(() -> texts(page(friends, FriendsFollowersFragment.class)).contains("No followers yet"), 5000));
        tabs.getTabAt(2).select();
        // Alice has no alerts, so the check is that the empty-state layout is visible rather than
        // any text.
        assertTrue(Host.waitFor(() -> page(friends, FriendsMessagesFragment.class)
                .findViewById(R.id.messages_empty_state_layout).getVisibility() == View.VISIBLE, 5000));
        tabs.getTabAt(3).select();
        assertTrue(texts(page(friends, FriendsProfileFragment.class)).contains("Alice"));
    }

    @Test
    public void addFriendByNicknameFollowsThatPlayer() {
        String bob = Players.join("Bobby");
        String alice = Players.join("Alice");
        FriendsActivity friends = startFriends(0);
        // Drains screens started during setup, so launchStarted returns the add-friend screen.
        drainStarted(friends);

        page(friends, FriendsFollowingFragment.class).findViewById(R.id.add_friend_button).performClick();
        AddFriendActivity add = (AddFriendActivity) Host.launchStarted(friends);
        ((EditText) add.findViewById(R.id.friends_add_friend_edit_text)).setText("BOBBY");
        add.findViewById(R.id.add_friend_button).performClick();

        assertTrue(Host.waitFor(add::isFinishing, 5000));
        assertEquals("You are now following BOBBY", ShadowToast.getTextOfLatestToast());
        assertTrue(followed(alice).contains(bob));
    }

    @Test
    public void addFriendShowsErrorForUnknownEmptyOrOwnNickname() {
        String alice = Players.join("Alice");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        EditText field = add.findViewById(R.id.friends_add_friend_edit_text);
        TextView error = add.findViewById(R.id.error_message_text_view);

        field.setText("nobody");
        add.findViewById(R.id.add_friend_button).performClick();
        // An unknown name yields an error and the screen stays open. The check waits because the
        // answer comes back from the server.
        assertTrue(Host.waitFor(() -> error.getText().toString().equals("Could not follow \"nobody\""), 5000));

        field.setText("");
        add.findViewById(R.id.add_friend_button).performClick();
        assertTrue(Host.waitFor(() -> error.getText().toString().equals("Could not follow \"\""), 5000));

        // This is Alice's own nickname in upper case. The error shows it lower-cased, and the
        // assertion right after the click expects this error without any wait.
        field.setText("ALICE");
        add.findViewById(R.id.add_friend_button).performClick();
        assertEquals("Could not follow \"alice\"", error.getText().toString());
        // A short pause, so that a late finish or a stray follow would show up in the next two
        // checks.
        Host.settle(300);
        assertFalse(add.isFinishing());
        assertTrue(followed(alice).isEmpty());
        // The error bar times out as on a device, so that none is left showing for later screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void profileFollowsUnfollowsBlocksAndUnblocks() {
        // Alice follows Bobby before the profile opens, so his profile starts at 1 follower with
        // the follow checkbox selected.
        String bob = Players.join("Bobby");
        String alice = Players.join("Alice");
        follow(bob);
        FriendsActivity friends = startFriends(0);
        View profile = openProfile(friends, "Bobby").getView();
        View checkbox = profile.findViewById(R.id.friends_follows_checkbox);
        assertTrue(Host.waitFor(() -> texts(profile).contains("1 followers"), 5000));
        assertTrue(checkbox.isSelected());

        // The profile_following row toggles: the first click unfollows and the second follows
        // again. Each step is confirmed both on the checkbox and in the server's list.
        profile.findViewById(R.id.profile_following).performClick();
        assertTrue(Host.waitFor(() -> !checkbox.isSelected(), 5000));
        assertFalse(followed(alice).contains(bob));
        profile.findViewById(R.id.profile_following).performClick();
        assertTrue(Host.waitFor(checkbox::isSelected, 5000));
        assertTrue(followed(alice).contains(bob));

        // Blocking is checked three ways: the button text flips to Unblock user, the block status
        // view shows, and the server's blocked list holds Bobby's id. Unblocking reverses all
        // three and leaves the list as [].
        profile.findViewById(R.id.profile_block_user).performClick();
        assertTrue(Host.waitFor(() -> texts(profile).contains("Unblock user"), 5000));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_block_status).getVisibility());
        assertTrue(blockedList().contains("\"blocked\":" + bob));
        profile.findViewById(R.id.profile_block_user).performClick();
        assertTrue(Host.waitFor(() -> texts(profile).contains("Block user"), 5000));
        assertEquals(View.GONE, profile.findViewById(R.id.profile_block_status).getVisibility());
        assertEquals("[]", blockedList());
    }

    @Test
    public void profileOpensThatPlayersFollowingAndFollowers() {
        // Bobby follows Carol, then Alice follows Bobby. So Bobby's profile shows 1 following, his
        // Following list has Carol, and his Followers list has Alice but not Carol.
        String carol = Players.join("Carol");
        String bob = Players.join("Bobby");
        follow(carol);
        Players.join("Alice");
        follow(bob);
        FriendsActivity friends = startFriends(0);
        View profile = openProfile(friends, "Bobby").getView();
        assertTrue(Host.waitFor(() -> texts(profile).contains("1 following"), 5000));
        drainStarted(friends);

        profile.findViewById(R.id.profile_followers_following).performClick();
        // Bobby's lists open in another activity that hosts the same fragment classes as the hub,
        // so page() finds them there too.
        MessageFriendsActivity lists = (MessageFriendsActivity) Host.launchStarted(friends);

        assertTrue(Host.waitFor(() -> texts(page(lists, FriendsFollowingFragment.class)).contains("Carol"), 5000));
        ((TabLayout) lists.findViewById(R.id.friends_tab_layout)).getTabAt(1).select();
        assertTrue(Host.waitFor(() -> texts(page(lists, FriendsFollowersFragment.class)).contains("Alice"), 5000));
        assertFalse(texts(page(lists, FriendsFollowersFragment.class)).contains("Carol"));
    }

    @Test
    public void ownProfileChangesAvatarDescriptionAndBlockedUsers() throws InterruptedException {
        String carol = Players.join("Carol");
        String bob = Players.join("Bobby");
        String alice = Players.join("Alice");
        // The block callbacks set these flags. Alice blocks both players before the screen opens,
        // so the blocked list starts with two rows to remove.
        boolean[] blocked = {false, false};
        FriendsHelper.blockUser(bob, "Bobby", () -> blocked[0] = true);
        FriendsHelper.blockUser(carol, "Carol", () -> blocked[1] = true);
        assertTrue(Host.waitFor(() -> blocked[0] && blocked[1], 5000));
        // Page 3 opens the Profile tab directly.
        FriendsActivity friends = startFriends(3);
        View profile = page(friends, FriendsProfileFragment.class);
        drainStarted(friends);

        profile.findViewById(R.id.change_your_avatar_btn).performClick();
        AvatarCollectionActivity avatarScreen = (AvatarCollectionActivity) Host.launchStarted(friends);
        RecyclerView grid = avatarScreen.findViewById(R.id.activity_avatar_collection_recycler_view);
        // The store holds two avatars, and position 1 is fox, following the key order noted below.
        assertTrue(Host.waitFor(() -> grid.getChildCount() == 2, 5000));
        // The store lists children by key, so "fox" comes after "Default".
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The avatar screen finishes with a result that reaches the hub through returnResult.
        // After that, the chosen key is saved in the profile and the avatar's stored value in
        // shared preferences.
        returnResult(friends, avatarScreen);
        assertTrue(Host.waitFor(() -> "fox".equals(LocalTree.get("custProfiles/" + alice + "/avatar")), 5000));
        assertEquals(LocalTree.get("avatars/fox"), SharedPrefsHelper.getAvatarUrl());

        profile.findViewById(R.id.edit_profile_description_btn).performClick();
        EditDescriptionActivity description = (EditDescriptionActivity) Host.launchStarted(friends);
        ((EditText) description.findViewById(R.id.edit_description_edit_text)).setText("Trading rookies only");
        description.findViewById(R.id.edit_description_save).performClick();
        returnResult(friends, description);
        assertTrue(Host.waitFor(() -> "Trading rookies only".equals(LocalTree.get("custProfiles/" + alice + "/bio")), 5000));
        assertTrue(texts(profile).contains("Trading rookies only"));

        profile.findViewById(R.id.blocked_users_btn).performClick();
        EditBlockedUsersActivity blockedScreen = (EditBlockedUsersActivity) Host.launchStarted(friends);
        RecyclerView list = blockedScreen.findViewById(R.id.blocked_users_recycler_view);
        assertTrue(Host.waitFor(() -> texts(list).containsAll(List.of("Bobby", "Carol")), 5000));
        // Both rows are tapped quickly: the first answer is back but not yet handled at the second tap.
        list.getChildAt(0).findViewById(R.id.friend_unblock).performClick();
        // Half a second lets the first unblock reply arrive before the second tap, giving the
        // overlap described above. Both rows must still end up removed.
        Thread.sleep(500);
        list.getChildAt(1).findViewById(R.id.friend_unblock).performClick();
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 0, 5000));
        assertEquals("[]", blockedList());
    }

    @Test
    public void searchFindsAFriendFollowedAfterUnfollowingInASearch() {
        // Bobby, the last to join, follows Alice; then Alice signs back in and follows Bobby. So
        // Alice's following list starts with only Bobby.
        Players.join("Carol");
        String aliceMail = Players.joinWithEmail("Alice");
        String alice = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String bob = Players.join("Bobby");
        follow(alice);
        Players.signInAgain(aliceMail);
        follow(bob);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class).putExtra("FRIENDS_PAGE", 0);
        // The controller is kept so the screen can be paused and resumed later, as when coming
        // back from the add-friend screen.
        ActivityController<FriendsActivity> screen = Robolectric.buildActivity(FriendsActivity.class, intent).setup();
        FriendsActivity friends = screen.get();
        View following = page(friends, FriendsFollowingFragment.class);
        RecyclerView list = following.findViewById(R.id.follow_recycler_view);
        assertTrue(Host.waitFor(() -> texts(list).contains("Bobby"), 5000));
        drainStarted(friends);

        // Searching for bob narrows the list to Bobby's row. Tapping its checkbox then unfollows
        // him while the search is still applied.
        friends.getSearchEditText().setText("bob");
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1, 5000));
        list.getChildAt(0).findViewById(R.id.friends_follows_checkbox_container).performClick();
        assertTrue(Host.waitFor(() -> !list.getChildAt(0).findViewById(R.id.friends_follows_checkbox).isSelected(), 5000));

        following.findViewById(R.id.add_friend_button).performClick();
        AddFriendActivity add = (AddFriendActivity) Host.launchStarted(friends);
        ((EditText) add.findViewById(R.id.friends_add_friend_edit_text)).setText("Carol");
        add.findViewById(R.id.add_friend_button).performClick();
        assertTrue(Host.waitFor(add::isFinishing, 5000));
        // Pausing and resuming stands in for returning from the add-friend screen. Carol must then
        // appear, and still appear after the search changes to car.
        screen.pause().resume();
        assertTrue(Host.waitFor(() -> texts(list).contains("Carol"), 5000));

        friends.getSearchEditText().setText("car");
        assertTrue(Host.waitFor(() -> texts(list).contains("Carol"), 5000));
    }

    @Test
    public void messagesSearchShowsAMatchingAlertThatArrivesAfterTheSearch() {
        String bob = Players.join("Bobby");
        // Carol's alert is stored before the screen opens and is hidden once ali is searched.
        // Alice's alert arrives after the search, so it must show while Carol's stays hidden.
        chatAlert(bob, "76", "Carol", "Hello");
        FriendsActivity friends = startFriends(2);
        RecyclerView alerts = friends.findViewById(R.id.friends_messages_recycler_view);
        assertTrue(Host.waitFor(() -> texts(alerts).contains("Hello"), 5000));
        friends.getSearchEditText().setText("ali");
        assertTrue(Host.waitFor(() -> alerts.getChildCount() == 0, 5000));

        chatAlert(bob, "77", "Alice", "Swap later?");

        assertTrue(Host.waitFor(() -> texts(alerts).contains("Swap later?"), 5000));
        assertFalse(texts(alerts).contains("Hello"));
    }

    /** A chat alert as the sender's chat room writes it. */
    private static void chatAlert(String to, String from, String nickname, String message) {
        // Writes the whole alert node in one step, with count 1 and the current time, replacing
        // any alert already stored for the same sender.
        LocalTree.set("alert/chat/" + to + "/" + from, java.util.Map.of("count", 1L, "custId", from,
                "date", System.currentTimeMillis(), "lastMsg", message, "nickname", nickname));
    }

    // ---- helpers ----

    private static FriendsActivity startFriends(int page) {
        // FRIENDS_PAGE picks the hub tab; these tests use 0 for Following, 2 for Messages and 3
        // for Profile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class).putExtra("FRIENDS_PAGE", page);
        return Robolectric.buildActivity(FriendsActivity.class, intent).setup().get();
    }

    /** Follows the player as the signed-in customer, through the app's friends helper. */
    private static void follow(String custId) {
        AtomicReference<String> done = new AtomicReference<>();
        // The callback gets a non-null string when the follow completes, and waiting for it keeps
        // later steps from racing the request.
        FriendsHelper.followUserForResult(custId, done::set);
        assertTrue(Host.waitFor(() -> done.get() != null, 5000));
    }

    /** The ids the customer follows, as the server lists them. */
    private static List<String> followed(String custId) {
        List<String> ids = new ArrayList<>();
        // Keeps only the entries whose direction flag is false and collects their follower field.
        for (JsonElement e : JsonParser.parseString(reply((ok, error) -> new GetFollowersRequest(custId, ok, error))).getAsJsonArray()) {
            if (!e.getAsJsonObject().get("direction").getAsBoolean()) {
                ids.add(e.getAsJsonObject().get("follower").getAsString());
            }
        }
        return ids;
    }

    private static String blockedList() {
        // Returns the raw JSON text, which the tests search for "blocked": followed by an id, or
        // compare with [] when nothing is blocked.
        return reply(GetBlockedRequest::new);
    }

    /** Sends the app's request and returns the body of the reply. */
    private static String reply(BiFunction<Response.Listener<String>, Response.ErrorListener, Request<String>> request) {
        AtomicReference<String> body = new AtomicReference<>();
        // An error is stored as text starting with "error ", so the wait ends either way and the
        // caller's assertion fails on that text instead of on a timeout.
        VolleyManager.getInstance().addToRequestQueue(request.apply(body::set, error -> body.set("error " + error)));
        assertTrue(Host.waitFor(() -> body.get() != null, 5000));
        return body.get();
    }

    private static ProfileDialogFragment openProfile(FriendsActivity friends, String nickname) {
        RecyclerView list = page(friends, FriendsFollowingFragment.class).findViewById(R.id.follow_recycler_view);
        assertTrue(Host.waitFor(() -> texts(list).contains(nickname), 5000));
        // Clicks the profile container of every visible row whose texts include the nickname, then
        // waits briefly for the dialog stored under the tag dialog.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(nickname)) {
                list.getChildAt(i).findViewById(R.id.profile_profile_container).performClick();
            }
        }
        Host.settle(100);
        return (ProfileDialogFragment) friends.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given class. If no such fragment is
        // attached, this fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void drainStarted(Activity activity) {
        // Empties Robolectric's queue of started activities, so the next launchStarted sees only
        // screens started after this call.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the login redirect of a screen opened without the full data load
        }
    }

    /** Hands the finished screen's result back to the screen that started it, as the host does. */
    private static void returnResult(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        // Passes the finished screen's result code and data to the screen that started it, using
        // the finished screen's own intent as the request.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /**
     * Collects the text of every visible TextView in the tree, depth first. A hidden group drops
     * its whole subtree, so text inside hidden rows or layouts is never counted.
     */
    static List<String> texts(View view) {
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
