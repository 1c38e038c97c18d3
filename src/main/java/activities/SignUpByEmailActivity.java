/*
 * Runs the email sign-up screen. Each text field is validated when it loses focus, each field has
 * its own validity flag, and the register button is recoloured and enabled only while all six
 * flags are true. The date of birth comes from a picker dialog and is judged with
 * GeneralUtils.isExpired. Registering checks the network, clears focus so the field being edited
 * gets validated, then creates the account through FirebaseAuth. Success shows a toast and opens
 * LoginActivityWl in a fresh task, and failure shows the exception message.
 */
package activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import helpers.GenericErrorSnackBarHelper;

import java.util.Calendar;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.GeneralUtils;

public class SignUpByEmailActivity extends BaseActivity {
    @BindView(R.id.login_header_back_arrow)
    ImageView mLoginHeaderBackIv;
    @BindView(R.id.login_back_text)
    TextView mLoginHeaderBackTv;
    @BindView(R.id.log_in_text_view)
    TextView mLoginInNowTv;
    @BindView(R.id.first_name_edit_text)
    EditText mNameEt;
    @BindView(R.id.surname_name_edit_text)
    EditText mSurnameEt;
    @BindView(R.id.email_edit_text)
    EditText mEmailEt;
    @BindView(R.id.password_edit_text)
    EditText mPasswordEt;
    @BindView(R.id.confirm_password_edit_text)
    EditText mConfirmPasswordEt;
    @BindView(R.id.date_of_birth_text_view)
    TextView mDateOfBirthTv;
    /**
     * Feedback icons are set to a green tick or a red cross by the validation code; until a field
     * is checked they show whatever the layout defines.
     */
    @BindView(R.id.first_name_feedback_image_view)
    ImageView mNameFeedbackIv;
    @BindView(R.id.surname_feedback_image_view)
    ImageView mSurnameFeedbackIv;
    @BindView(R.id.email_feedback_image_view)
    ImageView mEmailFeedbackIv;
    @BindView(R.id.password_feedback_image_view)
    ImageView mPasswordFeedbackIv;
    @BindView(R.id.confirm_password_feedback_image_view)
    ImageView mConfirmPasswordFeedbackIv;
    @BindView(R.id.date_of_birth_feedback_image_view)
    ImageView mDateOfBirthFeedbackIv;
    @BindView(R.id.date_of_birth_image_view)
    ImageView mDateOfBirthIv;
    @BindView(R.id.register_button)
    Button mRegisterBt;
    @BindView(R.id.date_container)
    RelativeLayout mDateContainer;
    /**
     * Date-of-birth parts, using Calendar's numbering, so month is 0-based. They start at today's
     * month and day, 13 years back, and are overwritten by each date picked.
     */
    protected int year;
    protected int month;
    protected int dayOfMonth;
    /**
     * Shared with the date listener, which sets its year, month and day to the picked date before
     * passing its time to isExpired; it is created in onCreate with the current time.
     */
    protected Calendar calendar;
    // Validations
    protected boolean nameValid = false;
    /**
     * This and the other five flags start false, so the register button can be enabled only after
     * every field has passed its check; each re-check overwrites its flag, so a field can turn
     * from valid back to invalid.
     */
    protected boolean surnameValid = false;
    protected boolean emailValid = false;
    protected boolean passwordValid = false;
    protected boolean confirmPasswordValid = false;
    protected boolean dateOfBirthValid = false;
    /**
     * Obtained in onCreate; registerWithFirebase depends on it being set.
     */
    protected FirebaseAuth auth;
    /**
     * Set to the activity itself in onCreate and used for the toasts.
     */
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Resetting the typeface gives the password fields the default font, and the
        // transformation method keeps their characters masked.
        mPasswordEt.setTypeface(Typeface.DEFAULT);
        mPasswordEt.setTransformationMethod(new PasswordTransformationMethod());
        mConfirmPasswordEt.setTypeface(Typeface.DEFAULT);
        mConfirmPasswordEt.setTransformationMethod(new PasswordTransformationMethod());

        auth = FirebaseAuth.getInstance();
        calendar = Calendar.getInstance();
        // If today is day D of month index M in year Y, the picker's starting date becomes day D,
        // month M, year Y−13; only the year is shifted.
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR) - 13;
    }

    @Override
    protected final void checkLoginRedirect() {
        // Nothing
    }

    @Override
    protected final void setupBaseLayout() {
        // ButterKnife.bind finds the generated SignUpByEmailActivity_ViewBinding and fills the
        // fields and the click and focus handlers; it must come after setContentView so the ids
        // exist in the window.
        setContentView(R.layout.activity_sign_up_by_email);
        ButterKnife.bind(this);
    }

    /**
     * Bound to both the back arrow and the back text.
     */
    @OnClick({R.id.login_header_back_arrow, R.id.login_back_text})
    public void onClickBack() {
        finish();
    }

    @OnClick(R.id.log_in_text_view)
    public void onClickLogin() {
        // Finishing after starting sign-in removes this screen from the back stack.
        startActivity(new Intent(this, SignInByEmailActivity.class));
        finish();
    }

    @OnClick(R.id.date_container)
    public void onClickDate() {
        final DatePickerDialog.OnDateSetListener testDateListener =
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
                        SignUpByEmailActivity.this.year = year;
                        dayOfMonth = day;
                        SignUpByEmailActivity.this.month = month;

                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        // Clearing focus here validates any field still being edited, through
                        // onFocusChange, before the button is re-evaluated below.
                        clearInputFocus();
                        // set() changes only the date fields, so calendar keeps the time of day
                        // from its creation; its millisecond value alone decides the tick or cross
                        // and dateOfBirthValid.
                        boolean isOf18 = GeneralUtils.isExpired(calendar.getTimeInMillis());
                        // Month is shown one higher because Calendar months start at 0: picking
                        // month index 0, day 5 in year Y shows 1/5/Y.
                        mDateOfBirthTv.setText((SignUpByEmailActivity.this.month + 1) + "/" + SignUpByEmailActivity.this.dayOfMonth + "/" + SignUpByEmailActivity.this.year);
                        mDateOfBirthFeedbackIv.setImageResource(isOf18 ? R.drawable.green_tick_icon : R.drawable.red_cross_icon);
                        dateOfBirthValid = isOf18;
                        updateRegisterButton();
                    }
                };
        final DatePickerDialog datePickerDialog =
                new DatePickerDialog(this, testDateListener, year, month, dayOfMonth);
        // Below API 21 the picker's calendar view is hidden, leaving its spinner controls.
        if (Build.VERSION.SDK_INT < 21) {
            datePickerDialog.getDatePicker().setCalendarViewShown(false);
        }
        datePickerDialog.setTitle("Date of Birth");
        datePickerDialog.show();
        // This runs after show() and re-initialises the picker at the stored date. A stored year Y
        // opens at Y with the stored month and day.
        datePickerDialog.getDatePicker().init(year, month, dayOfMonth, null);
    }

    @OnClick(R.id.register_button)
    public void onClickRegister() {
        register();
    }

    /**
     * Acts only when a field loses focus, and gaining focus does nothing. The view is matched by
     * id against each edit text, and after any branch updateRegisterButton recomputes the button
     * from all six flags.
     */
    @OnFocusChange({R.id.first_name_edit_text, R.id.surname_name_edit_text, R.id.email_edit_text,
            R.id.password_edit_text, R.id.confirm_password_edit_text})
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            int cross = R.drawable.red_cross_icon;
            int tick = R.drawable.green_tick_icon;
            if (view.getId() == mNameEt.getId()) {
                boolean valid = GeneralUtils.isNonBlank(mNameEt.getText().toString());
                mNameFeedbackIv.setImageResource(valid ? tick : cross);
                nameValid = valid;
            } else if (view.getId() == mSurnameEt.getId()) {
                boolean valid = GeneralUtils.isNonBlank(mSurnameEt.getText().toString());
                mSurnameFeedbackIv.setImageResource(valid ? tick : cross);
                surnameValid = valid;
            } else if (view.getId() == mEmailEt.getId()) {
                // Email
                String email = mEmailEt.getText().toString();
                // isNonBlank is checked first, so isValidEmail is not called for blank text.
                boolean valid = GeneralUtils.isNonBlank(email) && GeneralUtils.isValidEmail(email);
                mEmailFeedbackIv.setImageResource(valid ? tick : cross);
                emailValid = valid;
            } else if (view.getId() == mPasswordEt.getId()) {
                // Password
                String password = mPasswordEt.getText().toString();
                String confirmPassword = mConfirmPasswordEt.getText().toString();
                boolean valid;
                // With the confirm field empty, only the password is checked and the confirm icon
                // and flag are left alone. Once both are filled, both icons and both flags take
                // the combined result, so two differing texts put a cross on both fields whatever
                // isValidUsername returns.
                if (confirmPassword.isEmpty()) {
                    valid = GeneralUtils.isValidUsername(password);
                } else {
                    valid = GeneralUtils.isValidUsername(password) && GeneralUtils.isEqual(password, confirmPassword);
                    mConfirmPasswordFeedbackIv.setImageResource(valid ? tick : cross);
                    confirmPasswordValid = valid;
                }
                mPasswordFeedbackIv.setImageResource(valid ? tick : cross);
                passwordValid = valid;
            } else if (view.getId() == mConfirmPasswordEt.getId()) {
                // Confirm
                String password = mPasswordEt.getText().toString();
                String confirmPassword = mConfirmPasswordEt.getText().toString();
                boolean valid;
                // Mirror of the password branch: with the password empty only the confirm text is
                // checked, otherwise the combined result is also shown on the password icon.
                if (password.isEmpty()) {
                    valid = GeneralUtils.isValidUsername(confirmPassword);
                } else {
                    valid = GeneralUtils.isValidUsername(confirmPassword) && GeneralUtils.isEqual(password, confirmPassword);
                    mPasswordFeedbackIv.setImageResource(valid ? tick : cross);
                }
                mConfirmPasswordFeedbackIv.setImageResource(valid ? tick : cross);
                confirmPasswordValid = valid;
            }
            updateRegisterButton();
        }
    }

    protected final void register() {
        // When offline, a snackbar is shown and nothing else runs, not even the focus-driven
        // validation.
        if (!GeneralUtils.isNetworkAvailable(this)) {
            GenericErrorSnackBarHelper.showSnackBar(this, getString(R.string.network_down_error_message), null);
            return;
        }
        // Clearing focus first fires onFocusChange for the field being edited, so its flag is
        // current before the check below. If any flag is false the call ends silently.
        clearInputFocus();
        if (nameValid && surnameValid && emailValid && passwordValid && confirmPasswordValid && dateOfBirthValid) {
            registerWithFirebase(mEmailEt.getText().toString(), mPasswordEt.getText().toString());
        }
    }

    /**
     * Passing this activity to addOnCompleteListener scopes that listener to the activity's
     * lifecycle, while the failure listener is added without one. On failure both run: the
     * completion listener sees an unsuccessful task and does nothing, and the failure listener
     * shows the message.
     */
    protected void registerWithFirebase(String email, String password) {
        // Checks the credentials and submits the account creation request through the auth API
        auth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        new StringBuilder("Was new account generated: ").append(task.isSuccessful());
                        // onRegisterSuccess runs only when the task is successful. A completed task
                        // that is not successful and raises no exception produces no message.
                        if (task.isSuccessful()) {
                            onRegisterSuccess();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                onRegisterFailure(e);
            }
        });
    }


    /**
     * NEW_TASK together with CLEAR_TASK empties the current task before LoginActivityWl starts, so
     * Back does not lead back to the sign-up screen.
     */
    protected final void onRegisterSuccess() {
        try {
            Toast.makeText(context, R.string.email_sign_up_firebase_success, Toast.LENGTH_SHORT).show();
            Intent i = new Intent(SignUpByEmailActivity.this, LoginActivityWl.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } catch (NullPointerException e) {
            new StringBuilder("registerSuccessful: ").append(e.getMessage());
        }
    }

    /**
     * Shows the exception's own message as a short toast, without mapping it to a string resource.
     */
    protected void onRegisterFailure(Exception e) {
        if (context != null) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing focus makes the field that held it receive onFocusChange with hasFocus false, which
     * runs that field's validation and updates the button.
     */
    final void clearInputFocus() {
        mNameEt.clearFocus();
        mSurnameEt.clearFocus();
        mEmailEt.clearFocus();
        mPasswordEt.clearFocus();
        mConfirmPasswordEt.clearFocus();
    }

    /**
     * Background and enabled state use the same six-flag test: with five flags true and
     * dateOfBirthValid false, the button is grey and disabled.
     */
    final void updateRegisterButton() {
        mRegisterBt.setBackground(nameValid && surnameValid && emailValid && passwordValid && confirmPasswordValid && dateOfBirthValid ? ContextCompat
                .getDrawable(this, R.drawable.button_blue) : ContextCompat.getDrawable(this, R.drawable.button_grey));
        mRegisterBt.setEnabled(nameValid && surnameValid && emailValid && passwordValid && confirmPasswordValid && dateOfBirthValid);
    }

}
