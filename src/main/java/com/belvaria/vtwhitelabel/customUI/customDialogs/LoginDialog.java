/*
 * Builds the sign-in screen: one tappable row per social network, plus a guest option and an email
 * option. Each is routed to login calls on MainActivity or its MainActivityHelper. A tap
 * highlights the row and may log an analytics event. Most options also dismiss the dialog and show
 * the shared spinner, and the loginClicked flag then blocks further taps until show() clears it.
 * autoLogin replays the network type saved in shared preferences without user input. Cancelling
 * the dialog finishes the root activity.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.helpers.MainActivityHelper;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;

public class LoginDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = LoginDialog.class.getSimpleName();
    private View googlePlusLayout;

    private View facebooklayout;

    private View twitterlayout;

    private View instagramlayout;

    private TextView guestlayout;

    private View maillayout;

    private TextView googlePlusText;

    private TextView facebookText;

    private TextView twitterText;

    private TextView instagramText;

    private TextView mailText;
    private DialogueSignInByEmail dialogueSignInByEmail;
    private MainActivityHelper activityHelper;
    /**
     * Blocks a second login request. onClick sets it for every option that shows the spinner, and
     * show() and cancel clear it.
     */
    private boolean loginClicked = false;

    /**
     * EngineGlobals.iRootActivity must be a MainActivity, because the helper is taken from it.
     * Every findViewById below depends on setContentView having run first.
     */
    public LoginDialog() {
        super(EngineGlobals.iRootActivity);
        setContentView(R.layout.dialog_login);
        activityHelper = ((MainActivity)EngineGlobals.iRootActivity).activityHelper;

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Outside touches cannot cancel the dialog, so only back cancels it. That ends the whole
        // root activity, not just this dialog.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            	loginClicked = false;
                EngineGlobals.iRootActivity.finish();
            }
        });

        googlePlusLayout = findViewById(R.id.dialog_social_gplus_layout);
        googlePlusLayout.setOnClickListener(this);
        facebooklayout = findViewById(R.id.dialog_social_facebook_layout);
        facebooklayout.setOnClickListener(this);
        twitterlayout = findViewById(R.id.dialog_social_twitter_layout);
        twitterlayout.setOnClickListener(this);
        instagramlayout = findViewById(R.id.dialog_social_instagram_layout);
        instagramlayout.setOnClickListener(this);
        // The guest option is itself a TextView rather than a layout holding one, so
        // resetLayoutStates recolours it directly.
        guestlayout = (TextView) findViewById(R.id.dialog_social_guest_text);
        guestlayout.setOnClickListener(this);
        maillayout = findViewById(R.id.dialog_social_email_layout);
        maillayout.setOnClickListener(this);

        googlePlusText = ((TextView) findViewById(R.id.dialog_social_gplus_text));
        facebookText = ((TextView) findViewById(R.id.dialog_social_facebook_text));
        twitterText = ((TextView) findViewById(R.id.dialog_social_twitter_text));
        instagramText = ((TextView) findViewById(R.id.dialog_social_instagram_text));
        mailText = ((TextView) findViewById(R.id.dialog_social_email_text));

        ((Button) findViewById(R.id.dialog_social_continue_button)).setOnClickListener(this);
        loginClicked = false;
    }

    /**
     * Undoes the highlight that onClick applies: every row returns to a transparent background
     * with white text. show() calls it, so a reopened dialog starts with nothing selected.
     */
    public void resetLayoutStates() {
        int white = EngineGlobals.iResources.getColor(R.color.white);

        googlePlusLayout.setBackgroundColor(Color.TRANSPARENT);
        facebooklayout.setBackgroundColor(Color.TRANSPARENT);
        twitterlayout.setBackgroundColor(Color.TRANSPARENT);
        guestlayout.setBackgroundColor(Color.TRANSPARENT);
        instagramlayout.setBackgroundColor(Color.TRANSPARENT);
        maillayout.setBackgroundColor(Color.TRANSPARENT);

        googlePlusText.setTextColor(white);
        facebookText.setTextColor(white);
        twitterText.setTextColor(white);
        guestlayout.setTextColor(white);
        instagramText.setTextColor(white);
        mailText.setTextColor(white);
    }

    /**
     * Resumes the network saved in preferences. The stored customer id is loaded first, then the
     * spinner is shown on the UI thread, then the matching login starts. With no saved type
     * nothing happens. An unrecognised type still loads the id and shows the spinner, but starts
     * no login.
     */
    public void autoLogin() {
        final MainActivity activity = (MainActivity) EngineGlobals.iRootActivity;

        String lastNetworkType = SharedPrefsHelper.getSocialNetworkType();
        if (lastNetworkType != null) {
        	Customer.getInstance().loadCustomerIdFromPreferences();
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SpinnerDialogMainActivity.getInstance().setCancelable(true);
                    SpinnerDialogMainActivity.showDialog();
                }
            });

            switch (lastNetworkType) {
                case "facebook":
                    activityHelper.loginFacebook();
                    break;
                case "google":
                    activity.clickGooglePlusLogin();
                    break;
                case "twitter":
                    activityHelper.loginTwitter();
                    break;
                case "guest":
                    activityHelper.loginGuest();
                    break;
                case "stormpath":
                    // The returned email dialog is kept so that hideEmailDialogue can close it
                    // later.
                    dialogueSignInByEmail = activityHelper.loginEmail(this);
                    break;
            }
        }
    }

    /**
     * Recolours the view itself if it is a TextView. Otherwise it treats the view as a group and
     * recolours its direct TextView children only; text nested deeper keeps its colour.
     */
    private void setTextViewsTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else {
            ViewGroup viewGroup = (ViewGroup) view;
            int itemCount = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(color);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    	// Once a login has started, taps are ignored until show() runs again.
    	if (loginClicked)
    		return;
        // Highlights the tapped row as white with black text, the inverse of resetLayoutStates.
        v.setBackgroundColor(EngineGlobals.iResources.getColor(R.color.white));
        setTextViewsTextColor(v, EngineGlobals.iResources.getColor(R.color.black));

        final MainActivity activity = (MainActivity) EngineGlobals.iRootActivity;

        // These are separate ifs, but each compares against a different view id, so at most one
        // login call runs per tap.
        if (v.getId() == R.id.dialog_social_facebook_layout) {
            activityHelper.loginFacebook();
            FlurryAgent.logEvent("ftue_step_1_fblogin");
        }
        if (v.getId() == R.id.dialog_social_gplus_layout) {
            activity.clickGooglePlusLogin();
            FlurryAgent.logEvent("ftue_step_1_googlogin");
        }
        if (v.getId() == R.id.dialog_social_twitter_layout) {
            activityHelper.loginTwitter();
            FlurryAgent.logEvent("ftue_step_1_twitlogin");
        }
        // Guest login logs no analytics event, unlike the three networks above.
        if (v.getId() == R.id.dialog_social_guest_text) {
            activityHelper.loginGuest();
        }
        // Email opens its own dialog, so the guard stays clear and no spinner is shown. Instagram
        // starts no login and leaves the dialog open. Every other option marks the login as
        // started and shows the spinner.
        if (v.getId() == R.id.dialog_social_email_layout) {
            dialogueSignInByEmail = activityHelper.loginEmail(this);
            FlurryAgent.logEvent("ftue_step_1_pannlogin");
            dismiss();
        }else if (v.getId() != R.id.dialog_social_instagram_layout) {

            loginClicked = true;
            dismiss();
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The spinner can be cancelled, so the user can back out of a slow login.
                    SpinnerDialogMainActivity.getInstance().setCancelable(true);
                    SpinnerDialogMainActivity.showDialog();
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();

        // Each reopening re-arms the options and clears the highlight left by the previous tap.
        loginClicked = false;

        resetLayoutStates();
    }

    /**
     * Closes the email sign-in dialog kept from loginEmail, but only while it is on screen. A null
     * field means email login was never started from here.
     */
    public void hideEmailDialogue() {
        if (dialogueSignInByEmail != null && dialogueSignInByEmail.isShowing()) {
            dialogueSignInByEmail.dismissWithoutShowingLoginDialogue();
        }
    }

}
