/*
 * Signs a user in with email and password through Firebase Auth. setupBaseLayout sets this
 * screen's layout and binds the annotated views. checkLoginRedirect is overridden with an empty
 * body, so nothing runs in that step here. Taps reach the annotated click methods: back closes the
 * screen, two links open the password dialog or the sign-up screen, and the login button runs a
 * throttled, validated sign-in that closes the screen on success.
 */
package activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;

import dialog.ForgotYourPasswordDialog;

import helpers.GenericErrorSnackBarHelper;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.GeneralUtils;

public class SignInByEmailActivity extends BaseActivity {

    /**
     * Elapsed-realtime of the last accepted login tap. Because it starts at 0, the first tap
     * passes once the device has been up at least five seconds.
     */
    private long lastLoginAttemptTime = 0;

    @BindView(R.id.login_header_email_address_et)
    EditText mEmailEt;
    @BindView(R.id.login_header_password_et) EditText mPasswordEt;
    @BindView(R.id.login_header_forgot_password_tv)
    TextView mForgotYourPasswordTv;
    @BindView(R.id.login_header_create_new_account_tv)
    TextView mCreateNewAccountTv;
    @BindView(R.id.sign_in_by_email_log_in_bt)
    Button mLogInBt;
    @BindView(R.id.login_header_back_tv)
    TextView mLoginHeaderBackTv;
    @BindView(R.id.login_header_back_iv)
    ImageView mLoginHeaderBackIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_RESIZE shrinks the window when the keyboard opens, and STATE_HIDDEN keeps the
        // keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // mPasswordEt must already be bound here. The only binding shown is ButterKnife.bind in
        // setupBaseLayout, so that must have run during super.onCreate.
        mPasswordEt.setTransformationMethod(new PasswordTransformationMethod());
    }

    @Override
    protected final void setupBaseLayout() {
        setContentView(R.layout.activity_sign_in_by_email);
        ButterKnife.bind(this);
    }

    @Override
    protected final void checkLoginRedirect() {
    }

    @OnClick(R.id.login_header_back_tv)
    public void onClickBack() {
        finish();
    }

    @OnClick(R.id.login_header_forgot_password_tv)
    public void onClickForgotPassword() {
        new ForgotYourPasswordDialog(SignInByEmailActivity.this).show();
    }

    @OnClick(R.id.login_header_create_new_account_tv)
    public void onClickCreateAccount() {
        startActivity(new Intent(SignInByEmailActivity.this, SignUpByEmailActivity.class));
    }

    /**
     * Signs in with the entered email and password, at most once every five seconds.
     */
    @OnClick(R.id.sign_in_by_email_log_in_bt)
    public void onClickLogin() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime counts from boot and ignores wall-clock changes. Example: an accepted
        // tap at 100000 ms blocks a tap at 103000 ms (3000 < 5000) but allows one at 105000 ms.
        // The time is stored before the network and field checks, so a rejected attempt also
        // starts the five-second wait.
        if (now - lastLoginAttemptTime >= 5000L) {
            lastLoginAttemptTime = SystemClock.elapsedRealtime();
            if (!GeneralUtils.isNetworkAvailable(SignInByEmailActivity.this)) {
                GenericErrorSnackBarHelper.showSnackBar(this,  getString(R.string.network_down_error_message), null);
            }
            else {
                String email = mEmailEt.getText().toString();
                String password = mPasswordEt.getText().toString();

                // Checks run in order and only the first failure is reported, so the password is
                // checked only after the email passes.
                if (!GeneralUtils.isNonBlank(email) || ! GeneralUtils.isValidEmail(email)) {
                    Toast.makeText(SignInByEmailActivity.this, "Invalid email", Toast.LENGTH_SHORT).show();
                } else if (!GeneralUtils.isNonBlank(password)) {
                    Toast.makeText(SignInByEmailActivity.this, "Invalid Password", Toast.LENGTH_SHORT).show();
                } else {
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    firebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public final void onComplete(Task<AuthResult> task) {
                            // On success the screen just closes, returning to whatever started it.
                            if (task.isSuccessful()) {
                                finish();
                            } else {
                                new StringBuilder("Epic fail: ").append(task.getException().toString());
                                Exception exception = task.getException();
                                // Invalid credentials are reported as a wrong password and an
                                // invalid user as a missing account. Any other exception gets a
                                // generic retry message.
                                if (exception instanceof FirebaseAuthInvalidCredentialsException) {
                                    Toast.makeText(SignInByEmailActivity.this, "Wrong password", Toast.LENGTH_SHORT).show();
                                }
                                else if (exception instanceof FirebaseAuthInvalidUserException) {
                                    Toast.makeText(SignInByEmailActivity.this, "User doesn't exist", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    Toast.makeText(SignInByEmailActivity.this, "Sign in failed, please try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }

        }
    }
}
