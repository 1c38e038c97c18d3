/*
 * Reads and writes the app's persisted settings in one private SharedPreferences file, keyed by
 * the string constants declared here. Getters fetch the preferences from the application context
 * on every call and return a fixed default when a key is absent. Setters share one static editor
 * and commit after each write. Some keys are built by appending an index or id to a prefix, such
 * as per-screen tutorial flags and per-album progress. The card, card model and file epochs only
 * move forward through their setters, and only the reset methods lower them back to DEFAULT_EPOCH.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.customUI.TutorialView;

public class SharedPrefsHelper {

    public final static String TAG = SharedPrefsHelper.class.getSimpleName();
    // ----------------------------------------------------------------------------------------------------
    // Preference file name
    // ----------------------------------------------------------------------------------------------------
    public static final String APP_SHARED_PREFS_FILE_NAME = "APP_SHARED_PREFS_FILE_NAME";

    // ----------------------------------------------------------------------------------------------------
    // Preferences
    // ----------------------------------------------------------------------------------------------------
    public static final String USER_ID_DISPLAY = "vt_user_id";
    public static final String ONE_SIGNAL_USER_PUSH_ID = "ONE_SIGNAL_USER_PUSH_ID";
    public static final String BACKEND_GIVEN_DEVICE_ID = "DEVICE_ID";
    public static final String ACCEPTED_TERMS = "vt_user_accepted_terms";
    /**
     * Prefix key; setTutorialFinished appends the screen index, so screen 2 uses
     * "vt_tutorial_completed2".
     */
    public static final String TUTORIAL_COMPLETED = "vt_tutorial_completed";
    public static final String INSTAGRAM_REQUEST_TOKEN = "vt_instagram_request_token";
    /**
     * Prefix joined with an album id string by setAlbumProgress and getAlbumProgress, so id "12"
     * gives "bt_album_icon_percentage_12".
     */
    public static final String ALUBM_ICON_IMAGE = "bt_album_icon_percentage_"; // used to cache the percentage for an album
    public static final String FILE_EPOCH = "fileEpoch";
    public static final String CARD_MODEL_EPOCH = "cardModelEpoch";
    public static final String CARD_EPOCH = "cardEpoch";
    /**
     * Also serves as the value getSocialNetworkType returns when no login type has been stored.
     */
    public static final String FIRST_TIME = "FIRST_TIME";
    public static final String MUSIC_SOUND_VOLUME = "MUSIC_SOUND_VOLUME";
    public static final String SOUND_FX = "SOUND_FX";
    public static final String CURRENT_ENVIRONMENT = "CURRENT_ENVIRONMENT";
    public static final String GLOBAL_STATS_HASH = "GLOBAL_STATS_HASH";
    public static final String CUSTOMER_ID = "CUSTOMER_ID";
    public static final String STORMPATH_REFRESH_TOKEN = "STORMPATH_REFRESH_TOKEN";
    public static final String SOCIAL_LOGIN_TYPE_KEY = "SOCIAL_LOGIN_TYPE_KEY";
    public static final String EMPTY = "EMPTY";
    public static final String TWITTER_WARNING_DIALOGUE = "TWITTER_WARNING_DIALOGUE";
    public static final String STORMPATH_USER_EMAIL = "STORMPATH_USER_EMAIL";
    public static final String SLIDE_SHOW =  "SLIDE_SHOW";
    public static final String MARKETING_WEB_PAGE_LAST_UPDATED_TIME = "MARKETING_WEB_PAGE_LAST_UPDATED_TIME";


    /**
     * Created during class initialization, so EngineGlobals.iApplicationContext must be set before
     * any member of this class is first used. Otherwise getSharedPreferences fails while the class
     * loads. Every setter writes through this one shared editor.
     */
    private static SharedPreferences.Editor editor = getSharedPreferences().edit();
    /**
     * Starting value for all three epochs: it is returned when none is stored and written back by
     * the reset methods.
     */
    public static final long DEFAULT_EPOCH = 1;

    // ----------------------------------------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------------------------------------
    // get the shared preferences file
    public static SharedPreferences getSharedPreferences() {

        // MODE_PRIVATE keeps the file private to this app. The instance is re-fetched on each call
        // rather than cached in a field.
        return EngineGlobals.iApplicationContext.getSharedPreferences(APP_SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getSocialNetworkType() {

        return getSharedPreferences().getString(SOCIAL_LOGIN_TYPE_KEY, FIRST_TIME);
    }

    public static void setSocialNetworkType(String socialNetworkType) {

        editor.putString(SOCIAL_LOGIN_TYPE_KEY, socialNetworkType);
        // commit writes synchronously, and every setter in this class ignores its boolean result.
        editor.commit();
    }

    public static String getGuestUserIdDisplay() {

        return getSharedPreferences().getString(USER_ID_DISPLAY, "");
    }

    public static void saveGuestUserIdDisplay(String customerIdDisplay) {

        VTLog.d(TAG, "Save customerIdDisplay " + customerIdDisplay);
        editor.putString(USER_ID_DISPLAY, customerIdDisplay);
        editor.commit();
    }

    public static void acceptTerms() {

        editor.putBoolean(ACCEPTED_TERMS, true);
        editor.commit();
    }

    public static boolean hasAcceptedTerms() {

        return getSharedPreferences().getBoolean(ACCEPTED_TERMS, false);
    }

    public static void setTutorialFinished(int screenIndex) {

        editor.putBoolean(TUTORIAL_COMPLETED + screenIndex, true);
        editor.commit();
    }

    public static boolean hasFinishedTutorial(int screenIndex) {

        return getSharedPreferences().getBoolean(TUTORIAL_COMPLETED + screenIndex, false);
    }

    public static void resetTutorials() {

        // Clears one flag per entry of TutorialView.TUTORIALS, for indices 0 to length minus 1,
        // committing after each put.
        for(int i = 0; i < TutorialView.TUTORIALS.length; i++) {

            editor.putBoolean(TUTORIAL_COMPLETED + i, false);
            editor.commit();
        }
    }

    public static void setInstagramRequestToken(String token) {

        editor.putString(INSTAGRAM_REQUEST_TOKEN, token);
        editor.commit();
    }

    public static void resetInstagramRequestToken() {

        // Stores an empty string rather than removing the key, so getInstagramRequestToken returns
        // "" in both cases.
        editor.putString(INSTAGRAM_REQUEST_TOKEN, "");
        editor.commit();
    }

    public static String getInstagramRequestToken() {

        return getSharedPreferences().getString(INSTAGRAM_REQUEST_TOKEN, "");
    }

    public static void setAlbumProgress(String albumPercentage, String idString) {

        editor.putString(ALUBM_ICON_IMAGE + idString, albumPercentage);
        editor.commit();
    }

    public static String getAlbumProgress(String idString) {

        return getSharedPreferences().getString(ALUBM_ICON_IMAGE + idString, "");
    }

    public static void setCardEpoch(long cardEpoch) {

        // Only a value at least as large as the stored one is saved. With 10 stored, passing 8 is
        // ignored, while 10 or 12 is written; resetCardEpochs is the only way back down.
        if(cardEpoch >= getCardEpoch()) {
            editor.putLong(CARD_EPOCH, cardEpoch);
            editor.commit();
            VTLog.d(TAG, "Card epoch " + cardEpoch);
        }
    }

    public static long getCardEpoch() {

        // Reads the preference twice, once for the log and once for the return value, falling back
        // to DEFAULT_EPOCH.
        VTLog.d(TAG, "Sending Card epoch " + getSharedPreferences().getLong(CARD_EPOCH, DEFAULT_EPOCH));
        return getSharedPreferences().getLong(CARD_EPOCH, DEFAULT_EPOCH);
    }

    public static void setCardModelEpoch(long cardModelEpoch) {

        // Same forward-only rule as the card epoch: a smaller value than the stored one is dropped
        // without a log line.
        if(cardModelEpoch >= getCardModelEpoch()) {
            editor.putLong(CARD_MODEL_EPOCH, cardModelEpoch);
            editor.commit();
            VTLog.d(TAG, "Card model epoch " + cardModelEpoch);
        }
    }

    public static long getCardModelEpoch() {

        VTLog.d(TAG, "Sending CardModel epoch " + getSharedPreferences().getLong(CARD_MODEL_EPOCH, DEFAULT_EPOCH));
        return getSharedPreferences().getLong(CARD_MODEL_EPOCH, DEFAULT_EPOCH);
    }

    /**
     * Save the epoch as it is received. The epoch will be incremented by 1
     * when stored, so the next time the app runs it resumes getting new files.
     * @param fileEpochVTDecimal
     */
    public static void setFileEpoch(String fileEpochVTDecimal) {

        // store the next epoch
        long fileEpoch = Utils.parseStringAsLong(fileEpochVTDecimal) + 1;

        // make sure you only store the greatest epoch
        if(fileEpoch >= getFileEpoch()) {

            // The stored value is the received epoch plus one, so "41" stores 42 when 42 is at
            // least the stored epoch. The log line prints the received value, not the stored one.
            editor.putLong(FILE_EPOCH, fileEpoch);
            editor.commit();
            VTLog.d(TAG, "File epoch stored:\t" + fileEpochVTDecimal);
        }
    }

    public static long getFileEpoch() {

        VTLog.d(TAG, "Sending File epoch " + getSharedPreferences().getLong(FILE_EPOCH, DEFAULT_EPOCH));
        return getSharedPreferences().getLong(FILE_EPOCH, DEFAULT_EPOCH);
    }

    public static void resetCardEpochs() {

        // Writes both keys and commits once, bypassing the forward-only check in the two epoch
        // setters.
        editor.putLong(CARD_MODEL_EPOCH, DEFAULT_EPOCH);
        editor.putLong(CARD_EPOCH, DEFAULT_EPOCH);
        editor.commit();
    }

    public static void resetFileEpoch() {

        // After this reset, the next setFileEpoch call compares its value plus one against
        // DEFAULT_EPOCH.
        editor.putLong(FILE_EPOCH, DEFAULT_EPOCH);
        editor.commit();
    }

    public static void setMusicSoundVolume(int volumePercent) {

        editor.putInt(MUSIC_SOUND_VOLUME, volumePercent);
        editor.commit();
    }

    public static int getMusicVolume() {

        // Music volume defaults to 0 when unset, while sound effects default to 100 in
        // getSFVolume.
        return getSharedPreferences().getInt(MUSIC_SOUND_VOLUME, 0);
    }

    public static void setSoundFXVolume(int volumePercent) {

        editor.putInt(SOUND_FX, volumePercent);
        editor.commit();
    }

    public static int getSFVolume() {

        return getSharedPreferences().getInt(SOUND_FX, 100);
    }

    public static void setCurrentEnvironment(int environment) {

        editor.putInt(CURRENT_ENVIRONMENT, environment);
        editor.commit();
    }

    public static int getSelectedEnvironment() {

        // Defaults to environment 1 when none has been saved.
        return getSharedPreferences().getInt(CURRENT_ENVIRONMENT, 1);
    }

    public static void setGlobalStatsHash(int globalStatsHash) {

        editor.putInt(GLOBAL_STATS_HASH, globalStatsHash);
        editor.commit();
    }

    public static int getGlobalStatsHash() {

        // Returns 0 when no hash has been saved.
        return getSharedPreferences().getInt(GLOBAL_STATS_HASH, 0);
    }

    public static void setCustomerId(String customerId) {

        editor.putString(CUSTOMER_ID, customerId);
        editor.commit();
    }

    public static String getCustomerId() {

        // Returns an empty string when no customer id has been stored.
        return getSharedPreferences().getString(CUSTOMER_ID, "");
    }

    public static void setStormpathRefreshToken(String refreshUtil) {

        editor.putString(STORMPATH_REFRESH_TOKEN, refreshUtil);
        editor.commit();
    }

    public static String getStormpathRefreshToken() {

        // Returns "" when no refresh token has been stored.
        return getSharedPreferences().getString(STORMPATH_REFRESH_TOKEN, "");
    }

    public static void setStormpathUserEmail(String userEmail) {

        editor.putString(STORMPATH_USER_EMAIL, userEmail);
        editor.commit();
    }

    public static String getStormpathUserEmail() {

        return getSharedPreferences().getString(STORMPATH_USER_EMAIL, "");
    }

    public static void setSlideShowShown(boolean isShown) {

        editor.putBoolean(SLIDE_SHOW, isShown);
        editor.commit();
    }

    public static boolean isSlideShowShown() {

        // False until setSlideShowShown(true) has been called.
        return getSharedPreferences().getBoolean(SLIDE_SHOW, false);
    }

    public static void setMarketingWebPageLastUpdatedTime(String lastUpdatedTime) {
        editor.putString(MARKETING_WEB_PAGE_LAST_UPDATED_TIME, lastUpdatedTime);
        editor.commit();
    }

    public static String getMarketingWebPageLastUpdatedTime() {
        // The caller's string is stored unchanged, with no parsing as a time; the default is empty
        // when it was never set.
        return getSharedPreferences().getString(MARKETING_WEB_PAGE_LAST_UPDATED_TIME, "");
    }

    public static void setTwitterDialogueShown(boolean isShown) {

        editor.putBoolean(TWITTER_WARNING_DIALOGUE, isShown);
        editor.commit();
    }

    public static boolean isTwitterDialogueShown() {

        // False until the warning dialog has been marked as shown through the matching setter.
        return getSharedPreferences().getBoolean(TWITTER_WARNING_DIALOGUE, false);
    }
}
