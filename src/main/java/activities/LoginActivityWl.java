/*
 * Signs the user in through Firebase using Google, Facebook, Twitter, anonymous guest sign-in or a
 * separate email screen, then completes a backend login and moves on to the main app. A Firebase
 * auth-state listener, added in onStart and removed in onStop, drives the flow. A signed-in user
 * triggers handleLogin(true), which passes the Firebase user to BackEndLoginHelper. A signed-out
 * state shows an auto-advancing slide show whose pages carry the sign-in buttons.
 * handleLogin(false) fetches the customer status over Volley and then either rejects an account
 * that has no nickname, by clearing the session, or calls proceedToApp.
 */
package activities;

import activities.mainTabActivities.VtActivity;

import adapters.SlideShowPagerAdapter;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import callbacks.LoginErrorCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import customUi.FitYCropXImageView;

import data.DataHolderSingleton;
import data.DataManager;

import dialog.LoginDialogueFragment;
import dialog.SpinnerDialog;

import fragments.SlideShowFragment;

import helpers.BackEndLoginHelper;
import helpers.ClassHelper;
import helpers.FacebookLoginHelper;
import helpers.FacebookLoginCallback;
import helpers.ForceUpdateChecker;
import helpers.GenericErrorSnackBarHelper;
import helpers.GoogleLoginHelper;
import helpers.SignInCompleteListener;
import helpers.GuestLoginHelper;
import helpers.AnonymousSignInListener;
import helpers.SharedPrefsHelper;
import helpers.TwitterLoginHelper;

import http.GetCustomerStatus;

import java.util.Arrays;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.BlockedSingleton;
import singletons.CustomerSingleton;
import singletons.FriendsSingleton;
import singletons.UserHaveCardHolderSingleton;

import util.GeneralUtils;

/**
 * Acts as the failure listener for the auto-managed Google API client, as the listener for the
 * login dialog and as the click target for the slide-show fragments' sign-in buttons.
 */
public class LoginActivityWl extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener,
        LoginDialogueFragment.OnFragmentInteractionListener,
        SlideShowFragment.OnSocialButtonClick {

    public static final String tag = LoginActivityWl.class.getSimpleName();
    /**
     * Public so that provider helpers can reach it through their activity reference, as the Google
     * failure path does; it is dismissed in onStop.
     */
    public SpinnerDialog spinnerDialog;
    private SlideShowPagerAdapter slideShowAdapter;

    @BindView(R.id.activity_login_splash_iv)
    FitYCropXImageView splashIv;
    @BindView(R.id.slide_show_layout)
    RelativeLayout slideShowLayout;
    @BindView(R.id.slide_show_pager)
    ViewPager slideShowViewPager;
    @BindView(R.id.slide_show_pager_background)
    ImageView slideShowBackgroundImageView;

    private FirebaseAuth.AuthStateListener authStateListener;
    private TwitterLoginHelper twitterLoginHelper;
    private GoogleLoginHelper googleLoginHelper;
    private FacebookLoginHelper facebookLoginHelper;
    private GuestLoginHelper guestLoginHelper;
    /**
     * One field is shared by the Twitter, Facebook, Google and guest handlers, so an accepted
     * click on any of them blocks all four for 5000 ms of elapsedRealtime.
     */
    private long lastClickTime = 0L;
    /**
     * Together with authHandled, this lets the listener start the backend login at most once per
     * activity instance, even though Firebase calls the listener on registration and on every
     * later state change.
     */
    private FirebaseUser firebaseUser;
    private boolean authHandled = false;
    /**
     * Moves the pager one page forward after 5 s; a new timer is made on each page selection and
     * in onResume, and the timer is cancelled in onPause.
     */
    private CountDownTimer slideShowTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGlobals();
        ForceUpdateChecker.checkForUpdate(LoginActivityWl.this);
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public final void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                final FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    if (firebaseUser == null && !authHandled) {
                        // Set before handleLogin, so a second callback, for example after the
                        // listener is registered again in onStart, does not start another backend
                        // login.
                        authHandled = true;
                        firebaseUser = user;
                        handleLogin(true);
                    }
                } else {
                    // Any signed-out state, including the one that follows the sign-out in
                    // clearUserSession, shows the slide show again.
                    showSlideShow();
                }
            }
        };

        googleLoginHelper = new GoogleLoginHelper();
        FirebaseAuth googleAuth = FirebaseAuth.getInstance();
        googleLoginHelper.activity = LoginActivityWl.this;
        googleLoginHelper.firebaseAuth = googleAuth;
        // The ID token requested with the web client id is what onActivityResult exchanges for a
        // Firebase credential.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestIdToken(googleLoginHelper.activity.getString(R.string.default_web_client_id)).build();
        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // connection failures to onConnectionFailed.
        googleLoginHelper.googleApiClient = new GoogleApiClient.Builder(googleLoginHelper.activity)
                .enableAutoManage(googleLoginHelper.activity, googleLoginHelper.activity).addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions).build();

        facebookLoginHelper = new FacebookLoginHelper();
        FirebaseAuth facebookAuth = FirebaseAuth.getInstance();
        facebookLoginHelper.activity = LoginActivityWl.this;
        facebookLoginHelper.firebaseAuth = facebookAuth;
        // This callback manager receives the results forwarded from onActivityResult, and
        // FacebookLoginCallback gets the outcome.
        facebookLoginHelper.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookLoginHelper.callbackManager, new FacebookLoginCallback(facebookLoginHelper));

        spinnerDialog = new SpinnerDialog(LoginActivityWl.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseAuth.AuthStateListener listener = authStateListener;
        // Firebase calls the listener right after registration with the current state, so each
        // start checks the sign-in state again.
        firebaseAuth.addAuthStateListener(listener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (authStateListener != null) {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            FirebaseAuth.AuthStateListener listener = authStateListener;
            firebaseAuth.removeAuthStateListener(listener);
        }
        // Dismissed so that the dialog does not stay up once the activity is no longer visible.
        spinnerDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each helper holds this activity and FirebaseAuth; clearing those fields drops the
        // references once the activity is gone.
        authStateListener = null;
        firebaseUser = null;
        if (guestLoginHelper != null) {
            guestLoginHelper.activity = null;
            guestLoginHelper.firebaseAuth = null;
        }
        if (googleLoginHelper != null) {
            googleLoginHelper.activity = null;
            googleLoginHelper.firebaseAuth = null;
        }
        if (twitterLoginHelper != null) {
            twitterLoginHelper.activity = null;
            twitterLoginHelper.firebaseAuth = null;
        }
        if (facebookLoginHelper != null) {
            facebookLoginHelper.activity = null;
            facebookLoginHelper.firebaseAuth = null;
        }
        if (slideShowTimer != null) slideShowTimer = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to each provider helper that exists, not only to the one that
        // started the request.
        if (twitterLoginHelper != null) {
            twitterLoginHelper.authClient.onActivityResult(requestCode, resultCode, data);
        }

        // 9001 is the request code that onGoogleClicked uses to start the Google sign-in screen.
        if (googleLoginHelper != null && requestCode == 9001) {
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            new StringBuilder("handleSignInResult:").append(signInResult.getStatus().isSuccess());
            if (signInResult.getStatus().isSuccess()) {
                GoogleSignInAccount account = signInResult.getSignInAccount();
                // Firebase accepts the Google ID token with a null access token, and
                // SignInCompleteListener handles the outcome; a successful sign-in also fires the
                // auth-state listener.
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                new StringBuilder("account getIdToken ").append(account.getIdToken());
                googleLoginHelper.firebaseAuth.signInWithCredential(credential)
                        .addOnCompleteListener(googleLoginHelper.activity, new SignInCompleteListener(googleLoginHelper));
            } else {
                new StringBuilder("Epic fail Google login ").append(signInResult.getStatus());
                GenericErrorSnackBarHelper.showSnackBar(googleLoginHelper.activity,
                        googleLoginHelper.activity.getString(R.string.google_auth_failure), null);
                googleLoginHelper.activity.spinnerDialog.dismiss();
                // Signs out of Google only when the auto-managed client is connected.
                if (googleLoginHelper.googleApiClient != null && googleLoginHelper.googleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(googleLoginHelper.googleApiClient);
                }
            }
        }

        if (facebookLoginHelper != null && facebookLoginHelper.callbackManager != null)
            facebookLoginHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void setupBaseLayout() {
        // The layout comes from the assets module's R, while the bound view ids come from this
        // module's R.
        setContentView(mivatix.telrivio.com.vtclientmappassets.R.layout.activity_login);

        // The layout's own guest button is hidden, and guest sign-in is reached through
        // onFirstSocialButtonClick instead.
        findViewById(mivatix.telrivio.com.vtclientmappassets.R.id.guest_login_button)
                .setVisibility(View.INVISIBLE);

        // Binding has to follow setContentView, because ButterKnife looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);

        Glide
                .with(this)
                .load(Integer.valueOf(mivatix.telrivio.com.vtclientmappassets.R.drawable.splash_image))
                .into(splashIv);
    }

    /**
     * Overridden with an empty body, so the base class performs no login redirect from this
     * screen.
     */
    @Override
    protected final void checkLoginRedirect() {
        return;
    }

    /**
     * Runs when no user is signed in and after a failed backend login. Each call creates a fresh
     * adapter and replaces any earlier page listener.
     */
    public final void showSlideShow() {
        slideShowLayout.setVisibility(View.VISIBLE);
        slideShowAdapter = new SlideShowPagerAdapter(getSupportFragmentManager());
        // Keeps up to three pages alive on each side of the current page.
        slideShowViewPager.setOffscreenPageLimit(3);
        slideShowViewPager.setAdapter(slideShowAdapter);
        Glide
                .with(this)
                .load(Integer.valueOf(mivatix.telrivio.com.vtclientmappassets.R.drawable.slide_bg_ip))
                .asBitmap()
                .thumbnail(0.5f)
                .into(slideShowBackgroundImageView);
        // Cleared first so that repeated calls leave exactly one page listener in place.
        slideShowViewPager.clearOnPageChangeListeners();
        slideShowViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Each selection, whether from a swipe or from the timer, restarts the 5 s countdown
            // from the newly selected position.
            @Override
            public void onPageSelected(int position) {

                ((SlideShowFragment) slideShowAdapter.getItem(position))
                        .onFragmentSelected();

                // Cancelled before it is replaced, so the old timer cannot fire and jump forward
                // from an out-of-date position.
                slideShowTimer.cancel();
                slideShowTimer = createSlideTimer(position);
                slideShowTimer.start();
            }
        });
    }

    /**
     * Returns true only when the customer-status request was queued; the Firebase path returns
     * false and leaves the rest to BackEndLoginHelper, which receives this activity.
     */
    public final boolean handleLogin(boolean firebaseLogin) {
        boolean result = false;
        if (!firebaseLogin) {
            GetCustomerStatus customerStatusRequest = new GetCustomerStatus(
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String customerJsonString) {
                            CustomerSingleton.getInstance().loadCustomer(customerJsonString);
                            // A customer with a null or empty nickname is rejected. The session is
                            // cleared, and its Firebase sign-out brings the slide show back
                            // through the listener while that listener is registered.
                            if (CustomerSingleton.getInstance().getNickname() == null
                                    || CustomerSingleton.getInstance().getNickname().isEmpty()) {
                                Toast.makeText(LoginActivityWl.this,
                                        "Sorry, we aren't taking new sign-ups at this time.",
                                        Toast.LENGTH_LONG).show();

                                clearUserSession();
                                spinnerDialog.dismiss();
                                return;
                            }
                            proceedToApp();
                        }
                    }, GenericErrorSnackBarHelper.createErrorListener(this,
                    new LoginErrorCallback() {
                        @Override
                        public void onLoginError() {
                            // When the request fails, the slide show is shown again so that the
                            // user can retry.
                            showSlideShow();
                        }

                        @Override
                        public void onErrorDismissed() {
                        }
                    }));

            customerStatusRequest.setTag("login 401");
            // Uses an 8000 ms timeout, 0 retries and a backoff of 0, so there is one attempt that
            // fails after 8 s.
            customerStatusRequest.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 0.0F));
            VolleyManager.getInstance().addToRequestQueue(customerStatusRequest);
            result = true;
        } else {
            // Uses the current Firebase user, which the auth-state listener has just seen as
            // non-null.
            BackEndLoginHelper.getToken(FirebaseAuth.getInstance().getCurrentUser(), LoginActivityWl.this);
        }
        return result;
    }

    @Override
    public final void onEmailTextClicked() {
        // Email sign-in opens its own activity and is not rate-limited the way the provider
        // buttons are.
        if (GeneralUtils.isNetworkAvailable(this)) {
            if (GeneralUtils.isNetworkAvailable(this)) {
                startActivity(new Intent(this, SignInByEmailActivity.class));
            } else {
                showNetworkError();
            }
        } else {
            showNetworkError();
        }
    }

    @Override
    public final void onTwitterClicked() {
        // Ignores clicks within 5 s of the last accepted click. For example, after a click at 9000
        // ms, a click at 12000 ms is dropped and a click at 14000 ms passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 5000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (GeneralUtils.isNetworkAvailable(this)) {
            // A new helper is made for each attempt. An existing Twitter session skips the
            // authorize screen; otherwise the auth client's result comes back through
            // onActivityResult.
            twitterLoginHelper = new TwitterLoginHelper(this, FirebaseAuth.getInstance());
            TwitterSession session = Twitter.getSessionManager().getActiveSession();
            if (session != null) {
                twitterLoginHelper.signInWithSession(session);
            } else {
                twitterLoginHelper.authClient = new TwitterAuthClient();
                twitterLoginHelper.authClient.authorize(twitterLoginHelper.activity, new TwitterLoginHelper.SessionCallback(twitterLoginHelper));
            }
        } else {
            showNetworkError();
        }
    }

    @Override
    public final void onFacebookClicked() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 5000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        if (GeneralUtils.isNetworkAvailable(this)) {
            // The result comes back through onActivityResult into the callback manager registered
            // in onCreate.
            LoginManager.getInstance().logInWithReadPermissions(facebookLoginHelper.activity,
                    Arrays.asList(new String[]{"public_profile", "user_friends"}));
        } else {
            showNetworkError();
        }
    }

    @Override
    public final void onGoogleClicked() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 5000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (GeneralUtils.isNetworkAvailable(this)) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleLoginHelper.googleApiClient);
            // Started for a result with code 9001, which is matched in onActivityResult.
            googleLoginHelper.activity.startActivityForResult(signInIntent, 9001);
        } else
            showNetworkError();
    }

    @Override
    public final void onFirstSocialButtonClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 5000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (GeneralUtils.isNetworkAvailable(this)) {
            guestLoginHelper = new GuestLoginHelper(this, FirebaseAuth.getInstance());
            FirebaseAuth firebaseAuth = guestLoginHelper.firebaseAuth;
            Task signInTask;
            // signInAnonymously reuses an existing anonymous user instead of creating a new one.
            signInTask = firebaseAuth.signInAnonymously();
            // AnonymousSignInListener gets the outcome, and a successful sign-in also fires the
            // auth-state listener.
            signInTask.addOnCompleteListener(new AnonymousSignInListener(guestLoginHelper));
        } else {
            showNetworkError();
        }
    }

    @Override
    public final void onSecondSocialButtonClick() {
        if (getSupportFragmentManager() != null)
            LoginDialogueFragment.newInstance().show(getSupportFragmentManager(), "LoginWindow");
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        new StringBuilder("Epic fail in connectionResult ").append(connectionResult);
        googleLoginHelper.activity.spinnerDialog.dismiss();
    }

    /**
     * Public for the provider helpers, and does nothing if the dialog has not been created.
     */
    public final void showSpinner() {
        if (spinnerDialog != null)
            spinnerDialog.show();
    }

    private void showNetworkError() {
        GenericErrorSnackBarHelper.showSnackBar(this,
                getString(mivatix.telrivio.com.vtclientmappassets.R.string.network_down_error_message),
                null);
    }

    private void proceedToApp() {
        // If an update is required, nothing happens here and the user stays on this screen.
        if (!ForceUpdateChecker.isUpdateRequired(this)) {
            ((NotificationManager) getSystemService("notification")).cancelAll();
            OneSignal.sendTag("cid", String.valueOf(CustomerSingleton.getInstance().getCustomerId()));
            OneSignal.clearOneSignalNotifications();
            Crashlytics.setUserIdentifier(String.valueOf(CustomerSingleton.getInstance().getCustomerId()));
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                boolean isAnonymous = FirebaseAuth.getInstance().getCurrentUser().isAnonymous();
                // A stored nickname of the customer id plus "_notsetyet", for example
                // "42_notsetyet" for id 42, sends a non-anonymous user to choose a nickname.
                // Everyone else goes to the main screen, and with no Firebase user nothing
                // happens.
                if (SharedPrefsHelper.getNickname().equals(CustomerSingleton.getInstance().getCustomerId() + "_notsetyet")
                        && !isAnonymous) {
                    startActivity(new Intent(this, NicknameActivity.class));
                } else {
                    Intent intent = new Intent(this, ClassHelper.resolveClass(VtActivity.class));
                    // The login screen is dropped from the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Wipes the in-memory singletons, the stored preferences and the data-loading flags, and signs
     * out of Firebase last, which raises a signed-out state change for the listener.
     */
    private static void clearUserSession()
    {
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the auto-advance while the activity is paused; onResume builds a new timer from
        // the current page.
        slideShowTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new StringBuilder("ViewPagerPosition slideShowViewPager.getCurrentItem()")
                .append(slideShowViewPager.getCurrentItem());
        slideShowTimer = createSlideTimer(slideShowViewPager.getCurrentItem());
        slideShowTimer.start();
    }

    /**
     * A one-shot 5 s timer whose 1 s ticks do nothing. For example, a timer made at page 2 selects
     * page 3, and that page's onPageSelected starts the next timer. Past the last page, ViewPager
     * keeps the last page, so no selection fires and the auto-advance stops there.
     */
    private CountDownTimer createSlideTimer(final int position) {
        return new CountDownTimer(5000L, 1000L) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                slideShowViewPager.setCurrentItem(position + 1);
                new StringBuilder("onFinish() ViewPagerPosition slideShowViewPager.getCurrentItem()")
                        .append(slideShowViewPager.getCurrentItem());
            }
        };
    }
}
