/*
 * Runs the settings screen: nickname, push-notification state, linked sign-in providers, and
 * actions for blocked users, help, support email, account linking and logout. onCreate finds the
 * views and routes every click, long click and switch change to this activity. onResume then
 * refreshes the screen from CustomerSingleton, the current Firebase user and OneSignal. Google,
 * Facebook and Twitter linking goes through merge-helper objects that this activity keeps, and
 * onActivityResult forwards the sign-in screens' results to those helpers; email linking is handed
 * to MergeEmailActivity. Logout clears cached data, signs out of Firebase and restarts at
 * LoginActivityWl in a new task.
 */
package activities;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import customUi.VtProgressBar;

import data.DataHolderSingleton;
import data.DataManager;

import dialog.DialogLogoutWarning;

import helpers.FacebookAccMergeHelper;
import helpers.GenericErrorSnackBarHelper;
import helpers.GoogleAccMergeHelper;
import helpers.PostCustomersProvidersCheckListener;
import helpers.PostCustomersProvidersErrorListener;
import helpers.SharedPrefsHelper;
import helpers.TwitterAccMergeHelper;

import http.PostCustomersProvidersCheck;

import java.util.Arrays;
import java.util.List;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.BlockedSingleton;
import singletons.CustomerSingleton;
import singletons.FriendsSingleton;
import singletons.UserHaveCardHolderSingleton;

/**
 * This Activity represents the settings screen.
 */
public class SettingsActivity extends BaseActivity
        implements View.OnClickListener, View
        .OnLongClickListener, CompoundButton.OnCheckedChangeListener, GoogleApiClient.OnConnectionFailedListener {

    private static final String logTag = SettingsActivity.class.getSimpleName();
    private TextView       nicknameText;
    private RelativeLayout blockedUsersLayout;
    private RelativeLayout helpFaqLayout;
    private RelativeLayout contactSupportLayout;
    private RelativeLayout pushPermittedLayout;
    private RelativeLayout enablePushLayout;
    /**
     * onResume shows the guest container for an anonymous Firebase user, and
     * highlightLoggedInProviders shows the logged-in one for any other signed-in user.
     */
    private LinearLayout loggedInAccountsContainer;
    private LinearLayout guestAccountsContainer;
    /**
     * A click on these three or on facebookLoginButton starts linking with isGuest true.
     */
    private ImageView loginGoogleButton;
    private ImageView loginTwitterButton;
    private ImageView loginEmailButton;
    private LinearLayout guestNicknameContainer;


    /**
     * highlightLoggedInProviders marks these four as selected when their provider is already
     * linked, with loginFabButton standing for facebook.com. A click on one starts linking with
     * isGuest false only while it is not selected.
     */
    private ImageView loginFabButton;
    private ImageView googleLoginButton;
    private ImageView twitterLoginButton;

    private ImageView emailLoginButton;
    /**
     * The Facebook and Google helpers are created at most once per activity instance. A second
     * attempt shows a retry snackbar instead of starting again.
     */
    private FacebookAccMergeHelper facebookMergeHelper;
    private ImageView facebookLoginButton;
    /**
     * Replaced by a new helper on every Twitter linking attempt.
     */
    private TwitterAccMergeHelper twitterMergeHelper;


    private Button                  logoutButton;
    private SwitchCompat            pushNotificationsSwitch;
    private GoogleAccMergeHelper    googleMergeHelper;

    /**
     * Time of the last toast from the nickname long click. It allows at most one such toast every
     * three seconds.
     */
    private long lastToastTime = 0;
    /**
     * Set in onResume and read by highlightLoggedInProviders, which needs it to be non-null.
     */
    private FirebaseUser currentUser;
    public VtProgressBar progressBar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.preferences);

        topBar.hideBackIcon().hideSearchHeader().showTopBar().showCloseIcon().setTitleHtml("Settings");

        nicknameText = (TextView) findViewById(R.id.settings_nickname);
        blockedUsersLayout = (RelativeLayout) findViewById(R.id.settings_blocked_users);
        helpFaqLayout = (RelativeLayout) findViewById(R.id.settings_help_faq);
        contactSupportLayout = (RelativeLayout) findViewById(R.id.settings_contact_support);
        pushPermittedLayout = (RelativeLayout) findViewById(R.id.settings_push_notifications_permitted);
        enablePushLayout = (RelativeLayout) findViewById(R.id.settings_enable_push_notifications);
        logoutButton = (Button) findViewById(R.id.settings_activity_logout);
        pushNotificationsSwitch = (SwitchCompat) findViewById(R.id.settings_push_notifications_switch);
        loggedInAccountsContainer = (LinearLayout) findViewById(R.id.linked_accounts_logged_in_container);
        guestAccountsContainer = (LinearLayout) findViewById(R.id.linked_accounts_guest_container);
        loginFabButton = (ImageView) findViewById(R.id.preferences_login_fab);
        googleLoginButton = (ImageView) findViewById(R.id.preferences_login_google);
        twitterLoginButton = (ImageView) findViewById(R.id.preferences_login_twitter);
        guestNicknameContainer = (LinearLayout) findViewById(R.id.guest_modify_nickname);
        emailLoginButton = (ImageView) findViewById(R.id.preferences_login_email);
        facebookLoginButton = (ImageView) findViewById(R.id.login_facebook_button);
        loginGoogleButton = (ImageView) findViewById(R.id.login_google_btn);
        loginTwitterButton = (ImageView) findViewById(R.id.login_twitter_btn);
        loginEmailButton = (ImageView) findViewById(R.id.login_email_btn);

        progressBar = (VtProgressBar) findViewById(R.id.vt_progress_bar);

        // All click targets share onClick, which tells them apart by view id.
        logoutButton.setOnClickListener(this);
        helpFaqLayout.setOnClickListener(this);
        blockedUsersLayout.setOnClickListener(this);
        nicknameText.setOnLongClickListener(this);
        contactSupportLayout.setOnClickListener(this);
        loginFabButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        twitterLoginButton.setOnClickListener(this);
        emailLoginButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
        loginGoogleButton.setOnClickListener(this);
        loginTwitterButton.setOnClickListener(this);
        loginEmailButton.setOnClickListener(this);
        topBar.getCloseIcon().setOnClickListener(this);
        enablePushLayout.setOnClickListener(this);
        guestNicknameContainer.setOnClickListener(this);
        pushNotificationsSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        nicknameText.setText(CustomerSingleton.getInstance().getNickname());
        // With no current user neither accounts container is changed, so both keep their layout
        // defaults.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser != null) {
            if (currentUser.isAnonymous()) {
                loggedInAccountsContainer.setVisibility(View.GONE);
                guestAccountsContainer.setVisibility(View.VISIBLE);
                guestNicknameContainer.setVisibility(View.GONE);
            }
            else {
                highlightLoggedInProviders();
            }
        }

        OSPermissionSubscriptionState status =
                OneSignal.getPermissionSubscriptionState();

        // userSub tells whether notifications are permitted for the app; userPref is the user's
        // subscription choice inside OneSignal.
        boolean userSub = status.getPermissionStatus().getEnabled();
        boolean userPref = status.getSubscriptionStatus().getUserSubscriptionSetting();

        // Without permission, the row that opens the system app settings replaces the switch row.
        enablePushLayout.setVisibility(userSub ? View.GONE : View.VISIBLE);
        pushPermittedLayout.setVisibility(!userSub ? View.GONE : View.VISIBLE);
        // The listener is already attached, so if this changes the switch it also calls
        // onCheckedChanged with the value just read from OneSignal.
        pushNotificationsSwitch.setChecked(userPref);
    }

    /**
     * Shows the logged-in container and selects the button of each provider id the current user
     * has. It first clears all four, so a provider removed since the last resume isn't left
     * highlighted. Provider ids other than the four handled are ignored. currentUser must be
     * non-null, which onResume checks before calling.
     */
    public final void highlightLoggedInProviders() {
        loggedInAccountsContainer.setVisibility(View.VISIBLE);
        guestAccountsContainer.setVisibility(View.GONE);

        twitterLoginButton.setSelected(false);
        loginFabButton.setSelected(false);
        googleLoginButton.setSelected(false);
        emailLoginButton.setSelected(false);

        List<String> providerData = currentUser.getProviders();

        if (providerData != null) {
            new StringBuilder("highlightLoggedInProviders Provider data: ").append(providerData.toString());
            for (String provider : providerData
                    ) {
                switch (provider) {
                    case "twitter.com":
                        twitterLoginButton.setSelected(true);
                        break;
                    case "facebook.com":
                        loginFabButton.setSelected(true);
                        break;
                    case "google.com":
                        googleLoginButton.setSelected(true);
                        break;
                    case "password":
                        emailLoginButton.setSelected(true);
                        break;
                }

            }
        }
        // check for Guest Nickname
        String customerNickname = CustomerSingleton.getInstance().getNickname();
        // The nickname-change row is shown only for a nickname that starts with "Guest" and is
        // exactly 15 characters long.
        guestNicknameContainer.setVisibility(customerNickname.startsWith("Guest") && customerNickname.length() == 15
                ? View.VISIBLE : View.GONE);
    }

    /**
     * The first branch whose view id matches wins. Logged-in provider buttons that are selected
     * fall through every branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == this.topBar.getCloseIcon().getId()){
            finish();
        }
        else if (v.getId() == logoutButton.getId()) {
            CustomerSingleton.getInstance();
            // A logged-in customer gets a warning dialog first. Otherwise logout runs at once.
            if (CustomerSingleton.isLoggedIn()) {
                new DialogLogoutWarning(this).show();
            }
            else {
                logout();
            }
        }
        else if (v.getId() == blockedUsersLayout.getId()) {
            Intent intent = new Intent(this, EditBlockedUsersActivity.class);
            startActivity(intent);
        }
        else if (v.getId() == helpFaqLayout.getId()) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
        }
        else if (v.getId() == contactSupportLayout.getId()) {
            // The email body lists customer id, nickname, device model and app version, and the
            // nickname is also added to the subject.
            int customerId = CustomerSingleton.getInstance().getCustomerId();
            String customerNickname = CustomerSingleton.getInstance().getNickname();

            int versionCode;
            String versionName;
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = pInfo.versionName;
                versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = "UNKNOWN";
                versionCode = -1;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email. If no app
            // matches, a toast is shown instead.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.custom_support_email) });
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.customer_support_email_subject) + " [" + customerNickname + " ]");
            intent.putExtra(Intent.EXTRA_TEXT, "Customer ID: " + customerId + "\n" +
                    "Customer Nickname: " + customerNickname + "\n" +
                    "Device: " + Build.MODEL+ "\n" +
                    "App Version: " + versionName + "\n" +
                    "App Version Code: " + versionCode);
            try {
                startActivity(Intent.createChooser(intent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(SettingsActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }

        else if (v.getId() == facebookLoginButton.getId()) {
            mergeFacebook(true);
        }
        else if (v.getId() == loginGoogleButton.getId()) {
            mergeGoogle(true);
        }
        else if (v.getId() == loginTwitterButton.getId()) {
            mergeTwitter(true);
        }
        else if (v.getId() == loginEmailButton.getId()) {
            mergeEmail2(true);
        }
        else if (v.getId() == loginFabButton.getId() && ! v.isSelected()) {
            mergeFacebook(false);

        }
        else if (v.getId() == googleLoginButton.getId() && ! v.isSelected()) {
            mergeGoogle(false);

        }
        else if (v.getId() == twitterLoginButton.getId() && ! v.isSelected()) {
            mergeTwitter(false);

        }
        else if (v.getId() == emailLoginButton.getId() && ! v.isSelected()) {
            mergeEmail2(false);
        }
        else  if (v.getId() == enablePushLayout.getId()) {
            // Opens this app's page in the system settings, where its notification permission can
            // be changed.
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }

        else if (v.getId() == guestNicknameContainer.getId()) {
            Intent intent = new Intent(this, NicknameActivity.class);
            intent.putExtra("justMerged", true);
            startActivity(intent);
        }
    }

    /**
     * Each call creates a new Twitter helper. An active Twitter session goes to the helper right
     * away; otherwise TwitterAuthClient opens Twitter sign-in, and its result comes back through
     * onActivityResult to that same client.
     */
    private void mergeTwitter(boolean isGuest) {
        new StringBuilder("mergeTwitter() called with: isGuest = [").append(isGuest).append("]");
        twitterMergeHelper = new TwitterAccMergeHelper(this, isGuest);
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        twitterMergeHelper.firebaseAuth = FirebaseAuth.getInstance();
        if (session != null) {
            twitterMergeHelper.handleTwitterSession(session);
        }
        else {
            twitterMergeHelper.twitterAuthClient = new TwitterAuthClient();
            twitterMergeHelper.twitterAuthClient.authorize(twitterMergeHelper.activity, new TwitterAccMergeHelper.SessionCallback(twitterMergeHelper));
        }
    }

    /**
     * Only the first call in an activity instance starts Google sign-in, using that call's
     * isGuest. Request code 9001 must match the check in onActivityResult. Later calls show the
     * retry snackbar.
     */
    private void mergeGoogle(boolean isGuest) {
        if (googleMergeHelper == null) {
            googleMergeHelper = new GoogleAccMergeHelper(this,isGuest);
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleMergeHelper.googleApiClient);
            googleMergeHelper.settingsActivity.startActivityForResult(signInIntent, 9001);
        }
        else {
            GenericErrorSnackBarHelper.showSnackBar(SettingsActivity.this, getString(R.string.auth_retry_failed), null);
        }
    }

    /**
     * Follows the same once-per-instance rule as mergeGoogle. LoginManager asks for the
     * public_profile and user_friends read permissions, and its result reaches the helper's
     * callbackManager through onActivityResult.
     */
    private void mergeFacebook(boolean isGuest) {
        new StringBuilder("mergeFacebook() called with: isGuest = [").append(isGuest).append("]");
        if (facebookMergeHelper == null) {
            facebookMergeHelper = new FacebookAccMergeHelper(SettingsActivity.this, isGuest);
            LoginManager.getInstance().logInWithReadPermissions(facebookMergeHelper.settingsActivity, Arrays.asList(new String[]{"public_profile", "user_friends"}));
        }
        else {
            GenericErrorSnackBarHelper.showSnackBar(SettingsActivity.this, getString(R.string.auth_retry_failed), null);
        }
    }

    /**
     * Email linking runs in MergeEmailActivity, which receives isGuest as an extra.
     */
    private void mergeEmail2(boolean isGuest) {
        new StringBuilder("mergeEmail() called with: isGuest = [").append(isGuest).append("]");
        Intent intent = new Intent(this, MergeEmailActivity.class);
        intent.putExtra("isGuest", isGuest);
        startActivity(intent);
    }

    /**
     * Clears the stored user data, signs out and
     * redirects the user back to the {@link LoginActivityWl}
     */
    public final void logout(){
        // Every cached store is emptied before sign-out and navigation.
        UserHaveCardHolderSingleton.getInstance().clear();
        DataHolderSingleton.getInstance().clear();
        FriendsSingleton.getInstance().clearFriends();
        CustomerSingleton.getInstance();
        CustomerSingleton.resetInstance();
        BlockedSingleton.getInstance();
        BlockedSingleton.resetInstance();
        SharedPrefsHelper.clearAll();
        DataManager.reloading = true;
        DataManager.loaded = false;
        DataManager.setCallback(null);

        FirebaseAuth.getInstance().signOut();

        Intent intent = new Intent(SettingsActivity.this, LoginActivityWl.class);
        // NEW_TASK with CLEAR_TASK clears the task, so back can't return to this screen or any
        // earlier one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Copy text to the clipboard.
     * @param text the text to copy.
     * @param clipName the name of the clip.
     * @return true if the text was successfully copied to the clipboard.
     */
    private boolean copyToClipboard(String text, String clipName) {
        boolean copied = false;

        try{
            // Below Honeycomb only the older text ClipboardManager exists. From Honeycomb on, a
            // named plain-text ClipData is set as the primary clip.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard =
                        (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(clipName, text);
                clipboard.setPrimaryClip(clip);
            }
            copied = true;
        }catch (NullPointerException e){
            e.printStackTrace();
            copied = false;
        }finally {
            return copied;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean actionHandled = false;
        // Only the nickname handles long clicks. Within three seconds of the last toast the click
        // is left unhandled and nothing is copied. Example: with a toast at 10000 ms, a long click
        // at 12000 ms fails the 12000 > 13000 test.
        switch (v.getId()){
            case R.id.settings_nickname:
                if (System.currentTimeMillis() > lastToastTime + 3000) {
                    if (copyToClipboard(nicknameText.getText().toString(), "CustomerSingleton Nickname")) {
                        showToast(getString(R.string.settings_copied_to_clipboard, nicknameText.getText()));
                    } else {
                        showToast(getString(R.string.settings_copied_to_clipboard_failed));
                    }
                    actionHandled = true;
                }
                break;
        }
        return actionHandled;
    }

    private void showToast(String toastText) {
        Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
        // Recording the time here makes the three-second wait count from the copy-failed toast as
        // well as from the success toast.
        lastToastTime = System.currentTimeMillis();
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // A Google API client connection failure is only logged, through the helper.
        GoogleAccMergeHelper.logConnectionFailure(connectionResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result, whatever its request code, is offered to the Facebook callback manager and
        // to the Twitter auth client when they exist.
        if (facebookMergeHelper != null && facebookMergeHelper.callbackManager != null) {
            facebookMergeHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterMergeHelper != null && twitterMergeHelper.twitterAuthClient != null) {
            twitterMergeHelper.twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }

        // 9001 is the code mergeGoogle uses, so googleMergeHelper is set by the time this runs. On
        // success, a provider check request for the Google account id goes onto the Volley queue,
        // with listeners that carry the helper and the account. On failure, the
        // provider-auth-failed snackbar is shown.
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            new StringBuilder("handleSignInResult:").append(result.getStatus().isSuccess());
            if (result.getStatus().isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                PostCustomersProvidersCheck check = new PostCustomersProvidersCheck("google", account.getId(),
                        new PostCustomersProvidersCheckListener(googleMergeHelper, account), new PostCustomersProvidersErrorListener(googleMergeHelper));
                VolleyManager.getInstance();
                VolleyManager.addToRequestQueue(check);
            }
            else {
                new StringBuilder("Epic fail Google ACccount Merge ").append(result.getStatus());
                GenericErrorSnackBarHelper.showSnackBar(googleMergeHelper.settingsActivity, googleMergeHelper.settingsActivity.getString(R.string.provider_auth_fail), null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // There is a Google client to release only if a Google merge was started.
        if (googleMergeHelper != null) {
            googleMergeHelper.googleApiClient.stopAutoManage((FragmentActivity) googleMergeHelper.settingsActivity);
            googleMergeHelper.googleApiClient.disconnect();
        }

        // The Facebook token tracker exists only if a Facebook merge was started.
        if (facebookMergeHelper != null) {
            facebookMergeHelper.accessTokenTracker.stopTracking();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Turning the switch on or off sets the OneSignal subscription to match.
        if (button.getId() == pushNotificationsSwitch.getId()) {
            OneSignal.setSubscription(isChecked);
        }
    }
}
