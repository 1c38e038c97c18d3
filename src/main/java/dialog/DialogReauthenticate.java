/*
 * Collects an email and password in the email sign-in layout, checks them locally, and
 * reauthenticates the current Firebase user with an email credential. On success it calls the
 * listener and closes. On failure it shows a message chosen by the exception type. Login presses
 * are accepted at most once every five seconds.
 */
package dialog;

import activities.SettingsActivity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.GeneralUtils;

/**
 * Reuses the email sign-in layout to ask for credentials again, then notifies the listener when
 * the attempt succeeds.
 */
public class DialogReauthenticate extends Dialog
        implements View.OnClickListener {
    static final String TAG = DialogReauthenticate.class.getSimpleName();

    private EditText emailField;
    private EditText passwordField;
    private TextView headerText;
    private FirebaseAuth auth;
    OnDialogReauthentificationComplete reauthListener;
    private Context context;
    /**
     * Holds the SystemClock.elapsedRealtime() value of the last accepted login press, which the
     * five-second gate in onClick compares against.
     */
    private long lastAttemptTime = 0;

    public DialogReauthenticate(Context context, OnDialogReauthentificationComplete listener) {
        super(context);
        this.setContentView(R.layout.dialogue_sign_in_by_email);
        this.context = context;
        auth = FirebaseAuth.getInstance();
        reauthListener = listener;
        // The window fills the screen over a transparent background resource.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent_dialogs);
        emailField = findViewById(R.id.dialogue_sign_in_by_email_email_tv);
        passwordField = findViewById(R.id.dialogue_sign_in_by_email_password_tv);
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        headerText = findViewById(R.id.email_dialogue_header);
        headerText.setVisibility(View.VISIBLE);
        View commonButtonsContainer = findViewById(R.id.dialogue_sign_in_email_common_buttons_layout);

        // In this layout the left button is login and the right button is cancel, which matches
        // the ids onClick checks.
        Button loginButton = commonButtonsContainer.findViewById(R.id.left_button_dialog);
        Button cancelButton = commonButtonsContainer.findViewById(R.id.right_button_dialog);

        loginButton.setText(R.string.email_login_login_btn);
        cancelButton.setText(R.string.email_login_cancel_btn);

        loginButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        TextView createAccountButton = findViewById(R.id.dialogue_sign_in_email_create_account_button);
        createAccountButton.setVisibility(View.GONE);
        createAccountButton.setOnClickListener(this);

        auth = FirebaseAuth.getInstance();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.right_button_dialog) {
            dismiss();
        } else if (i == R.id.left_button_dialog) {
            final String email = emailField.getText().toString();
            String password = passwordField.getText().toString();

            // The time is recorded before validation, so even a press rejected for a bad email
            // blocks the next press. Example: presses at 10,000 ms and 13,000 ms; the second is
            // only 3000 ms later and returns here.
            if (SystemClock.elapsedRealtime() - lastAttemptTime < 5000) {
                return;
            }

            lastAttemptTime = SystemClock.elapsedRealtime();

            // The email must be non-blank and pass GeneralUtils.isValidEmail. Each error appears
            // in a SimpleOkDialog over this one.
            if (!GeneralUtils.isNonBlank(email) || !GeneralUtils.isValidEmail(email)) {
                new SimpleOkDialog(R.string.email_sing_up_email_error_msg, getContext()).show();
                return;
            }

            if (!GeneralUtils.isNonBlank(password)) {
                new SimpleOkDialog(R.string.email_sing_up_password_error_msg, getContext()).show();
                return;
            }
            AuthCredential credential = EmailAuthProvider.getCredential(email, password);
            // The completion listener is scoped to the context cast to SettingsActivity, so the
            // dialog must be created with that activity. A signed-in current user is also
            // required.
            auth.getCurrentUser().reauthenticate(credential).addOnCompleteListener((SettingsActivity) context, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Only success is acted on here; failures are handled by the listener added
                    // below.
                    if (task.isSuccessful()) {
                        reauthListener.onReauthenticationComplete();
                        dismiss();
                    }
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            new StringBuilder("linkWithCredential:onFailure: ").append(e.toString());
                            // These are separate checks, so an exception of any other type shows
                            // no message.
                            if(e instanceof FirebaseAuthInvalidCredentialsException)
                            {
                                new SimpleOkDialog(R.string.wrong_password, getContext()).show();
                            }
                            if(e instanceof FirebaseAuthInvalidUserException)
                            {
                                new SimpleOkDialog(R.string.wrong_username, getContext()).show();
                            }
                            if(e instanceof FirebaseAuthUserCollisionException)
                            {
                                new SimpleOkDialog(R.string.email_in_use, getContext()).show();
                            }
                        }
                    });
        }
    }

    public interface OnDialogReauthentificationComplete {
        void onReauthenticationComplete();
    }

    @Override
    public void show() {
        super.show();
    }
}
