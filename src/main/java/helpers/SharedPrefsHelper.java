/*
 * Persists per-user app settings in one private SharedPreferences file: login and profile data,
 * trade-pool settings, sort choices, VIP time, cache stamps, event reminders and claim timers.
 * Setters write through a single static editor that is created when the class loads, and each
 * setter commits right away. Getters read from the preferences and supply a default when a key is
 * missing. Event reminders are stored as Gson JSON under one key per event id. clearAll removes a
 * fixed key set plus every reminder and timer key, and saveCustomerPrefs copies a Prefs model into
 * several of these keys.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import calendar.model.Event;
import calendar.model.Reminder;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.Prefs;

import singletons.VtApp;

public class SharedPrefsHelper {

    public final static String TAG = SharedPrefsHelper.class.getSimpleName();

    /**
     * Built during static initialisation through getPrefs(), so VtApp.getInstance() must already
     * return a live application when this class is first touched. Every setter except clearAll
     * shares this editor.
     */
    private static SharedPreferences.Editor editor = getPrefs().edit();

    private static SharedPreferences getPrefs() {
        // Looked up on every call; within one process Android returns the same SharedPreferences
        // object for the same file name.
        return VtApp.getInstance().getApplicationContext().getSharedPreferences("APP_SHARED_PREFS_FILE_NAME", Context.MODE_PRIVATE);
    }

    /*
    * getter for new user boolean
    * */
    public static boolean isNewUser() {
        // Defaults to false, so a user counts as new only after setNewUser(true) has been stored.
        return getPrefs().getBoolean("is_new_user", false);
    }

    /*
    * setter for is new user boolean
    * */
    public static void setNewUser(boolean isNewUser) {
        editor.putBoolean("is_new_user", isNewUser);
        // commit() writes to disk synchronously on the calling thread, and its boolean result is
        // ignored here.
        editor.commit();
    }

    /*
     * getter for social login type
     * */
    public static String getSocialLoginType() {
        return getPrefs().getString("SOCIAL_LOGIN_TYPE_KEY", "");
    }

    /*
     * setter for social login type
     * */
    public static void setSocialLoginType(String type) {
        editor.putString("SOCIAL_LOGIN_TYPE_KEY", type);
        editor.commit();
    }

    /*
     * setter for customer id
     * */
    public static void setCustomerId(int customerId) {
        editor.putInt("CUSTOMER_ID", customerId);
        editor.commit();
    }

    /*
     * getter for customer id
     * */
    public static int getCustomerId() {
        // Returns 0 when no customer id has been stored, for example after clearAll.
        return getPrefs().getInt("CUSTOMER_ID", 0);
    }

    /**
     * setter for nickname
     */
    public static void setNickname(String nickname) {
        editor.putString("NICKNAME", nickname);
        editor.commit();
    }

    /*
     * getter for nickname
     * */
    public static String getNickname() {
        return getPrefs().getString("NICKNAME", "");
    }

    /**
     * setter for avatar url
     */
    public static void setAvatarUrl(String avatarUrl) {
        editor.putString("AVATAR_URL", avatarUrl);
        editor.commit();
    }

    /**
     * getter for avatar url
     */
    public static String getAvatarUrl() {
        return getPrefs().getString("AVATAR_URL", "");
    }

    /**
     * setter for faq item id
     */
    public static void setFaqItemId(int status) {
        editor.putInt("faq_item_id", status);
        editor.commit();
    }

    /**
     * setter for trade pool id
     */
    public static void setTradePoolId(String poolId) {
        editor.putString("trade_pool_id", poolId);
        editor.commit();
    }

    /**
     * getter for trade pool id
     */
    public static String getTradePoolId() {
        // The default is the string "0", not an empty string, so callers parsing it as a number
        // get 0 when it is unset.
        return getPrefs().getString("trade_pool_id", "0");
    }

    /**
     * setter for trade pool refresh time
     */
    public static void setTradePoolRefreshTime(Long refreshTime) {
        // A null refresh time is stored as 0 because putLong needs a primitive long.
        editor.putLong("trade_pool_refresh_time", refreshTime != null ? refreshTime : 0);
        editor.commit();
    }

    /**
     * setter for the server time last read by the trade pool refresh
     */
    public static void saveServerTime(long serverTime) {
        editor.putLong("server_time", serverTime);
        editor.commit();
    }

    /**
     * setter for vip timestamp
     */
    public static void setVipTimestamp(long vipTimestamp) {
        editor.putLong("vip_timestamp", vipTimestamp);
        editor.commit();
    }

    /**
     * getter for vip timestamp
     */
    public static long getVipTimestamp() {
        return getPrefs().getLong("vip_timestamp", 0);
    }

    /**
     * setter for trade pool sort preference
     */
    public static void setSortPref(int preference) {
        editor.putInt("sort_pref", preference);
        editor.commit();
    }

    /**
     * getter for trade pool sort preference
     */
    public static int getSortPref() {
        return getPrefs().getInt("sort_pref", 0);
    }

    /**
     * setter for trade pool sort order
     */
    public static void setSortAscending(int ascending) {
        editor.putInt("sort_ascending", ascending);
        editor.commit();
    }

    /**
     * getter for trade pool sort order
     */
    public static int getSortAscending() {
        return getPrefs().getInt("sort_ascending", 0);
    }

    /**
     * add event reminder to sharedPrefs
     */
    public static void saveEventReminder(Event event) {
        // The reminder keeps the event id, title and date as epoch milliseconds, so event.date
        // must be non-null.
        Reminder reminder = new Reminder(event.id, event.title, event.date.getTime());
        String reminderJson = new Gson().toJson(reminder);
        // One key per event id, so saving a reminder again for the same event overwrites the
        // earlier JSON.
        editor.putString("event_reminder_" + event.id, reminderJson);
        editor.commit();
    }

    /**
     * get all stored event reminders
     */
    public static List<Reminder> getEventReminders() {
        SharedPreferences prefs = getPrefs();
        List<String> reminders = new ArrayList<>();
        // The first pass only collects keys with the reminder prefix; the values are read and
        // parsed in the second loop.
        Map<String, ?> allEntries = prefs.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            new StringBuilder().append(entry.getKey()).append(": ").append(entry.getValue().toString());
            if (entry.getKey().startsWith("event_reminder_")) {
                reminders.add(entry.getKey());
            }
        }

        List<Reminder> reminderList = new ArrayList<>();
        for (String reminderKey : reminders) {
            String reminderJson = getPrefs().getString(reminderKey, "");
            new StringBuilder("reminderList: reminderKey: ").append(reminderKey).append(", reminderJson: ").append(reminderJson);
            // Each stored JSON string is turned back into a Reminder. The list follows the map's
            // iteration order, which is unspecified, so callers must not rely on reminder order.
            reminderList.add(new Gson().fromJson(reminderJson, Reminder.class));
        }

        return reminderList;
    }

    /**
     * check if reminder has been set for event
     * @return boolean
     */
    public static boolean hasEventReminder(Event event) {
        // Checks only whether the key exists; the stored JSON is not parsed.
        return getPrefs().contains("event_reminder_" + event.id);
    }

    /**
     * remove event reminder from sharedPrefs
     */
    public static void removeEventReminder(Event event) {
        editor.remove("event_reminder_" + event.id);
        editor.commit();
    }

    /**
     * Builds the same key format as removeEventReminder, so a reminder can be removed with only
     * its int id.
     */
    public static void removeEventReminderById(int eventId) {
        editor.remove("event_reminder_" + eventId);
        editor.commit();
    }

    /**
     * stores the claim rewards timer state for the given id
     */
    public static void setDunkClaimRewardsTimerState(long expires, String id) {
        // The id is appended with no separator, and clearAll relies on this shared prefix to find
        // and remove every timer.
        editor.putLong("dunk.claim.rewards.timer.state" + id, expires);
        editor.commit();
    }

    public static long getDunkClaimRewardsTimerState(String id) {
        return getPrefs().getLong("dunk.claim.rewards.timer.state" + id, 0);
    }

    public static boolean isStoreFirstRun(String id) {
        // Defaults to true, so each id counts as a first run until setStoreFirstRun stores false
        // for it.
        return getPrefs().getBoolean("STORE_FIRST_RUN" + id, true);
    }

    public static void setStoreFirstRun(String id) {
        editor.putBoolean("STORE_FIRST_RUN" + id, false);
        editor.commit();
    }

    /**
     * clear out old values so old/stale data isn't displayed
     */
    public static void clearAll() {
        // A fresh editor, separate from the shared static one, so all of these removals take
        // effect together in the single commit below.
        SharedPreferences.Editor prefsEditor = getPrefs().edit();
        if (prefsEditor != null) {
            // Keys not named here or matched by the prefixes survive a clear: server_time, the
            // news and shop cache keys, and STORE_FIRST_RUN entries.
            prefsEditor
                    .remove("SOCIAL_LOGIN_TYPE_KEY")
                    .remove("vip_timestamp")
                    .remove("sort_pref")
                    .remove("sort_ascending")
                    .remove("trade_pool_id")
                    .remove("trade_pool_refresh_time")
                    .remove("CUSTOMER_ID")
                    .remove("NICKNAME")
                    .remove("AVATAR_URL")
                    .remove("faq_item_id")
                    .remove("news_item_id")
                    .remove("trade_alert_time")
                    .remove("tabs")
                    .remove("is_new_user");
            // Event reminders and claim timers are stored under keys with an id suffix.
            for (String key : getPrefs().getAll().keySet()) {
                // Scans the currently committed contents, so a key that only exists as an
                // uncommitted change on the shared editor is not seen.
                if (key.startsWith("event_reminder_") || key.startsWith("dunk.claim.rewards.timer.state")) {
                    prefsEditor.remove(key);
                }
            }
            prefsEditor.commit();
        }
    }

    public static void setNewsCachedTimestamp(long newsCachedTimestamp) {
        editor.putLong("news_cached_timestamp", newsCachedTimestamp);
        editor.commit();
    }

    public static long getNewsCachedTimestamp() {
        return getPrefs().getLong("news_cached_timestamp", 0);
    }

    public static void setShopCachedTimestamp(long shopCachedTimestamp) {
        editor.putLong("shop_cached_timestamp", shopCachedTimestamp);
        editor.commit();
    }

    public static long getShopCachedTimestamp() {
        return getPrefs().getLong("shop_cached_timestamp", 0);
    }

    public static void setNewsCachedUrl(String newsCachedUrl) {
        editor.putString("news_cached_url", newsCachedUrl);
        editor.commit();
    }

    public static String getNewsCachedUrl() {
        return getPrefs().getString("news_cached_url", "");
    }

    public static void setNewsCachedExcerpt(String newsCachedExcerpt) {
        editor.putString("news_cached_excerpt", newsCachedExcerpt);
        editor.commit();
    }

    public static String getNewsCachedExcerpt() {
        return getPrefs().getString("news_cached_excerpt", "");
    }

    public static void setShopCachedUrl(String shopCachedUrl) {
        editor.putString("shop_cached_url", shopCachedUrl);
        editor.commit();
    }

    public static String getShopCachedUrl() {
        return getPrefs().getString("shop_cached_url", "");
    }

    public static void saveCustomerPrefs(Prefs prefs) {
        // A null Prefs writes nothing and leaves every stored value in place.
        if (prefs != null) {

            new StringBuilder("setCustomerPrefs: Prefs: ").append(prefs.toString());

            setFaqItemId(prefs.getFaqItemID());
            int newsItemId = prefs.getNewsItemID();
            // News item id and trade alert time have no setter of their own, so they are put and
            // committed directly on the shared editor.
            editor.putInt("news_item_id", newsItemId).commit();

            long tradeAlertTime = prefs.getTradeAlertTime();
            editor.putLong("trade_alert_time", tradeAlertTime).commit();

            // When the model has no trade pool, the previously stored pool id and refresh time are
            // kept rather than cleared.
            if (prefs.getTradePool() != null) {
                setTradePoolId(prefs.getTradePool().getPoolId());
                setTradePoolRefreshTime(prefs.getTradePool().getRefreshTime());
            }

            // vip
            long vip = prefs.getVip();
            // Each of these setters commits on its own, so one save performs several synchronous
            // disk writes.
            setVipTimestamp(vip);

            // sort
            int sortIndex = prefs.getSortIndex();
            setSortPref(sortIndex);

            int sortAscending = prefs.getSortAscending();
            setSortAscending(sortAscending);

        }
    }
}
