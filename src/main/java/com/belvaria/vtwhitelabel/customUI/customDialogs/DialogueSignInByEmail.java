/*
 * Runs email-and-password sign-in against Stormpath in a dialogue and, once it succeeds, hands the
 * account's email, names, id and refresh token to the main activity's social helper. Each request
 * starts with a fresh random UUID tag kept in a field, and notifySuccess and notifyFailure route
 * every reply by comparing its tag with those fields. A successful login chains three requests: a
 * secret token, then the user id from the token's account href, then the user details by email. A
 * stored refresh token lets show() skip straight to the details request, and a failed login clears
 * that token and, depending on the error code, offers a password reset, a verification email or
 * sign-up.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.helpers.StormpathHelper;
import com.belvaria.vtwhitelabel.http.GetStormpathRetrieveUserId;
import com.belvaria.vtwhitelabel.http.GetStormpathUserDetails;
import com.belvaria.vtwhitelabel.http.PostStormpathGetSecretToken;
import com.belvaria.vtwhitelabel.http.PostStormpathResetPassword;
import com.belvaria.vtwhitelabel.http.PostStormpathSendEmailVerification;
import com.belvaria.vtwhitelabel.model.stormpath.Item;
import com.belvaria.vtwhitelabel.model.stormpath.StormpathAccessTokenResponse;
import com.belvaria.vtwhitelabel.model.stormpath.StormpathUserDetailsResponse;
import com.belvaria.vtwhitelabel.model.stormpath.StormpathUserIdResponse;

import java.io.InputStreamReader;
import java.util.UUID;

public class DialogueSignInByEmail extends Dialog implements View.OnClickListener, VtHttp.VtHttpListener {
    private final static String TAG = DialogueSignInByEmail.class.getSimpleName();
    /**
     * Set to null by dismissWithoutShowingLoginDialogue so that the overridden dismiss does not
     * show the login dialogue again.
     */
    private LoginDialog loginDialog;
    private EditText userEmailEditText;
    private EditText userPasswordEditText;

    /**
     * Tag of the latest request of each kind. A reply is handled by the branch whose field equals
     * its tag. Starting a new request of the same kind replaces the tag, so replies to older
     * requests no longer match any branch.
     */
    private String getTokenUuid = "";
    private String getUserIdUuid = "";
    private String getUserDetailsUuid = "";
    private String sendEmailVerificationUuid = "";
    private String resetPasswordUuid = "";

    /**
     * Filled in by setUserDetails after the sign-up dialogue creates an account.
     */
    private String name = "";
    private String surname = "";
    private long userDateOfBirth = 0l;


    /**
     * Constructor method
     *
     * @param dialog the login dialogue shown again when this one is dismissed
     */
    public DialogueSignInByEmail(final LoginDialog dialog) {
        // Built on the engine's root activity, which the callbacks below also cast to MainActivity
        // and use for runOnUiThread.
        super(EngineGlobals.iRootActivity);

        setContentView(R.layout.dialogue_sign_in_email);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.loginDialog = dialog;

        // Set edit texts
        userEmailEditText = (EditText) findViewById(R.id.dialogue_sign_in_email_user_mail_edittext);
        userPasswordEditText = (EditText) findViewById(R.id.dialogue_sign_in_email_user_password_edittext);

        // Set buttons
        View buttonsLayout = findViewById(R.id.dialogue_sign_in_email_common_buttons_layout);
        // The shared button bar is reused with left as login and right as cancel. Both buttons go
        // to onClick, which tells them apart by view id.
        Button bLeft = (Button) buttonsLayout.findViewById(R.id.left_button);
        Button bRight = (Button) buttonsLayout.findViewById(R.id.right_button);
        bLeft.setText(R.string.email_login_login_btn);
        bRight.setText(R.string.email_login_cancel_btn);
        bLeft.setOnClickListener(this);
        bRight.setOnClickListener(this);

        Button b = (Button) findViewById(R.id.dialogue_sign_in_email_create_account_button);
        b.setOnClickListener(this);

        //set/restore users email
        userEmailEditText.setText(SharedPrefsHelper.getStormpathUserEmail());
    }


    /**
     *
     *
     * @see View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The create-account, cancel and login buttons all share this listener and are told apart
        // by view id.
        switch (v.getId()) {

            case R.id.dialogue_sign_in_email_create_account_button:
                FlurryAgent.logEvent("ftue_step_2a_panncreate");
                // Sign-up is given both the login dialogue and this dialogue, so that a newly
                // created account can be prefilled here through setUserDetails.
                new DialogueSignUpByEmail(loginDialog, this).show();
                break;

            case R.id.right_button:
                // This goes through the overridden dismiss, so the login dialogue is shown again.
                dismiss();
                break;

            case R.id.left_button:
                FlurryAgent.logEvent("ftue_step_2b_pannsignup");
                // The credentials are sent exactly as typed, and the server's reply decides
                // between the token branch of notifySuccess and the error handling in
                // notifyFailure.
                String userEmailStringToVerify = userEmailEditText.getText().toString();
                String userPasswordStringToVerify = userPasswordEditText.getText().toString();

                VTLog.d(TAG, "Token doesn't exist, retrieving");
                // A new tag for each attempt means only the reply to the latest login attempt
                // reaches the token branch of notifySuccess.
                getTokenUuid = UUID.randomUUID().toString();
                PostStormpathGetSecretToken.getInstance(this, getTokenUuid, userEmailStringToVerify, userPasswordStringToVerify).start();
                // notifyFailure dismisses this spinner on any failed request, and notifySuccess
                // dismisses it when a reply does not parse.
                SpinnerDialogMainActivity.showDialog();
                break;
        }
    }


    /**
     * @param userEmail the new userEmail from sign up window.
     */
    public void setUserDetails(String userEmail, String pName, String pSurname, long pDateOfBirth) {
        userEmailEditText.setText(userEmail);
        name = pName;
        surname = pSurname;
        userDateOfBirth = pDateOfBirth;
    }

    /**
     * Logs in directly when a refresh token is stored, otherwise shows the dialogue
     *
     * @see Dialog#show()
     */
    @Override
    public void show() {
        // A non-empty stored refresh token counts as a remembered login: the dialogue stays hidden
        // and only the user-details request runs, using the stored email.
        if (SharedPrefsHelper.getStormpathRefreshToken().length() > 0) {
            VTLog.d(TAG, "Token exists, logging in");
            getUserDetails(SharedPrefsHelper.getStormpathUserEmail());
        } else {
            super.show();
        }
    }

    /**
     * Starts the last step of the login chain. Its reply is handled by the getUserDetailsUuid
     * branch of notifySuccess.
     */
    private void getUserDetails(String email) {
        getUserDetailsUuid = UUID.randomUUID().toString();
        GetStormpathUserDetails.getInstance(this, getUserDetailsUuid, email).start();
    }

    /**
     * Dismisses this dialogue without showing the login dialogue again
     */
    public void dismissWithoutShowingLoginDialogue() {
        // Clearing the reference first makes the overridden dismiss skip re-showing the login
        // dialogue.
        loginDialog = null;
        this.dismiss();
    }

    @Override
    public void dismiss() {
        // Returning to the login dialogue is the default for every dismiss, including the one from
        // the cancel button.
        if (loginDialog != null) {
            loginDialog.show();
        }
        super.dismiss();
    }

    @Override
    public void notifySuccess(String tag, String response) {
        // One Gson instance parses whichever response class the matched tag expects. A body that
        // does not fit that class throws JsonSyntaxException, which is caught below.
        Gson gson = new Gson();
        try {
            VTLog.d(TAG, "Response received");

            if (tag.equals(getTokenUuid)) {
                StormpathAccessTokenResponse answer = gson.fromJson(response, StormpathAccessTokenResponse.class);
                // The refresh token and the typed email are saved here, so a later show() can log
                // in without displaying the dialogue.
                SharedPrefsHelper.setStormpathRefreshToken(answer.getRefreshToken());
                SharedPrefsHelper.setStormpathUserEmail(userEmailEditText.getText().toString());
                VTLog.d(TAG, "Got refresh token");
                // The user-id request is given the account href taken from the token response.
                final String accountHref = answer.getStormpathAccessTokenHref();
                getUserIdUuid = UUID.randomUUID().toString();
                GetStormpathRetrieveUserId.getInstance(this, getUserIdUuid, accountHref).start();
            } else if (tag.equals(getUserIdUuid)) {
                StormpathUserIdResponse answer = gson.fromJson(response, StormpathUserIdResponse.class);
                VTLog.d(TAG, "Got user id response = " + answer.getAccount().getHref());
                // The id taken from the account href is logged, and the chain then continues with
                // a details lookup by the email in the text field.
                String userIdString = getUserProviderIdFromHref(answer.getAccount().getHref());
                VTLog.d(TAG, "User id is = " + userIdString);

                getUserDetails(userEmailEditText.getText().toString());

            } else if (tag.equals(getUserDetailsUuid)) {
                FlurryAgent.logEvent("ftue_step_2c_pannconnect");
                StormpathUserDetailsResponse answer = gson.fromJson(response, StormpathUserDetailsResponse.class);
                VTLog.d(TAG, "Got user details response = " + answer.getHref());
                // Only the first item is used, and an empty list ends the chain without posting
                // anything.
                if (answer.getItems().size() > 0) {
                    Item answerItem = answer.getItems().get(0);
                    // The provider id is the last href segment, so an href ending in
                    // /accounts/abc123 gives abc123. It is posted together with the item's email
                    // and names, the stored refresh token and the provider name stormpath.
                    String userId = getUserProviderIdFromHref(answerItem.getHref());

                    ((MainActivity) EngineGlobals.iRootActivity).socialHelper.postUserSocialAccountDetails(answerItem.getEmail(),
                            answerItem.getSurname(),
                            answerItem.getGivenName(),
                            String.valueOf(userId),
                            SharedPrefsHelper.getStormpathRefreshToken(),
                            "stormpath",
                            null);

                    VTLog.d(TAG, "User's name = " + answerItem.getGivenName());


                }
            } else if (tag.equals(sendEmailVerificationUuid)) {
                // The confirmation is built through runOnUiThread so it is created on the UI
                // thread, whichever thread delivers this callback. The spinner is dismissed right
                // after the dialogue is posted.
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new SimpleOkDialogMainActivity(R.string.email_login_verification_sent_msg).show();
                    }
                });
                SpinnerDialogMainActivity.dismissDialog();
            } else if (tag.equals(resetPasswordUuid)) {
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new SimpleOkDialogMainActivity(R.string.email_login_reset_password_sent_msg).show();
                    }
                });
                SpinnerDialogMainActivity.dismissDialog();
            }
        } catch (JsonSyntaxException e) {
            // A reply that does not match the expected class is only logged. The wait ends without
            // any message to the user.
            VTLog.d(TAG, "Response does not match class");
            SpinnerDialogMainActivity.dismissDialog();
        }

    }

    /**
     * Use this method to retrieve the user provider id to identify unique users
     *
     * @param userHref is the href on the response message from Stormpath containing the user provider id
     * @return a string containing the user provider id
     */
    private String getUserProviderIdFromHref(String userHref) {
        // Splitting on / and taking the final element gives the trailing path segment. Java's
        // split drops trailing empty strings, so an href ending in a slash still yields the
        // segment before it, and an href with no slash comes back whole.
        String[] userHrefSplit = userHref.split("/");
        return userHrefSplit[userHrefSplit.length - 1];
    }

    @Override
    public void notifyFailure(String requestTag, int errorCode, String errorMessage, InputStreamReader inputStreamReader) {
        // Every failure ends the spinner first, whichever request it belongs to.
        SpinnerDialogMainActivity.dismissDialog();
        VTLog.d(TAG, "Error = " + errorMessage);
        // Failures of the reset and verification requests only show a message. Every other tag is
        // treated as a failed login.
        if (requestTag.equals(resetPasswordUuid)) {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SimpleOkDialogMainActivity(R.string.email_login_reset_password_failed_msg).show();
                }
            });
        } else if (requestTag.equals(sendEmailVerificationUuid)) {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SimpleOkDialogMainActivity(R.string.email_login_verification_failed_msg).show();
                }
            });
        } else {
            // The shared helper is given the error body and returns Stormpath's numeric error
            // code, which chooses the follow-up dialogue below.
            int stormpathError = StormpathHelper.handleStormpathErrorResponse(inputStreamReader);
            // The stored token is cleared first, so the show() below presents the form instead of
            // retrying the remembered login.
            SharedPrefsHelper.setStormpathRefreshToken("");

            // If the failure came from a remembered login, the dialogue was never shown, so it is
            // shown now. The overridden show finds the token already cleared and calls
            // super.show().
            if (!this.isShowing()) {
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogueSignInByEmail.this.show();
                    }
                });
            }

            // Kept for the anonymous listeners below, where this would refer to the listener
            // rather than to the dialogue.
            final DialogueSignInByEmail dialogueSignInByEmail = this;

            // Each handled code offers one follow-up through a yes/no dialogue. Any other code
            // only clears the token and shows the form.
            switch (stormpathError) {
                //incorrect password
                case 7100:
                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final TwoButtonDialog resetPasswordDialogue = new TwoButtonDialog(EngineGlobals.iRootActivity, EngineGlobals.iResources.getString(R.string.email_login_incorrect_password_msg), R.string.general_yes_btn, R.string.general_no_btn);
                            resetPasswordDialogue.setOnLeftButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resetPasswordDialogue.dismiss();
                                    // The reset uses the current text of the email field and its
                                    // own fresh tag, so its outcome reaches the resetPasswordUuid
                                    // branches of both callbacks.
                                    resetPasswordUuid = UUID.randomUUID().toString();
                                    PostStormpathResetPassword.getInstance(dialogueSignInByEmail, resetPasswordUuid, userEmailEditText.getText().toString()).start();
                                    SpinnerDialogMainActivity.showDialog();
                                }
                            });
                            resetPasswordDialogue.setOnRightButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resetPasswordDialogue.dismiss();
                                }
                            });

                            resetPasswordDialogue.show();
                        }
                    });
                    break;
                //account not verified
                case 7102:
                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final TwoButtonDialog sendVerificationDialogue = new TwoButtonDialog(EngineGlobals.iRootActivity, EngineGlobals.iResources.getString(R.string.email_login_account_not_verified_msg), R.string.general_yes_btn, R.string.general_no_btn);
                            sendVerificationDialogue.setOnLeftButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendVerificationDialogue.dismiss();
                                    // The verification request uses its own fresh tag, so its
                                    // outcome reaches the sendEmailVerificationUuid branches of
                                    // both callbacks.
                                    sendEmailVerificationUuid = UUID.randomUUID().toString();
                                    PostStormpathSendEmailVerification.getInstance(dialogueSignInByEmail, sendEmailVerificationUuid, userEmailEditText.getText().toString()).start();
                                    SpinnerDialogMainActivity.showDialog();
                                }
                            });
                            sendVerificationDialogue.setOnRightButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendVerificationDialogue.dismiss();
                                }
                            });

                            sendVerificationDialogue.show();

                        }
                    });

                    break;
                //account does not exist
                case 7104:
                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final TwoButtonDialog accountDoesNotExistDialogue = new TwoButtonDialog(EngineGlobals.iRootActivity, EngineGlobals.iResources.getString(R.string.email_login_account_do_not_exist_msg), R.string.general_yes_btn, R.string.general_no_btn);
                            accountDoesNotExistDialogue.setOnLeftButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Yes opens sign-up with the current login dialogue reference
                                    // and this dialogue, just as the create-account button does.
                                    new DialogueSignUpByEmail(loginDialog, dialogueSignInByEmail).show();
                                    accountDoesNotExistDialogue.dismiss();
                                }
                            });
                            accountDoesNotExistDialogue.setOnRightButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    accountDoesNotExistDialogue.dismiss();
                                }
                            });

                            accountDoesNotExistDialogue.show();
                        }
                    });
                    break;

                default:
                    break;
            }
        }

    }
}
