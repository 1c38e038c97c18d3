/*
 * Collects a name, surname, email, password and date of birth in a dialogue and creates a
 * Stormpath account from them. The sign-up button checks the four text fields in order; when all
 * pass, it posts them together with the picked date and shows the spinner. On success the form is
 * cleared and closed, and the new details go to the sign-in dialogue through setUserDetails. On
 * failure the error body goes to StormpathHelper and the form stays open. Closing while any field
 * holds text asks for confirmation first.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.StormpathHelper;
import com.belvaria.vtwhitelabel.http.PostStormpathCreateAccount;
import com.belvaria.vtwhitelabel.model.stormpath.StormpathCreateAccountResponse;

import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

public class DialogueSignUpByEmail extends Dialog implements View.OnClickListener, VtHttp.VtHttpListener {
    private static final String TAG = DialogueSignUpByEmail.class.getSimpleName();

    /**
     * Age in years that caps the date picker, so no birth date later than today minus this many
     * years can be picked.
     */
    private final int MINIMUM_ALLOWED_AGE = 13;
    private LoginDialog loginDialog;
    private DatePicker datePicker;
    /**
     * The sign-in dialogue that receives the created account's details through setUserDetails.
     */
    private DialogueSignInByEmail dialogueSignInByEmail;
    private EditText nameEditText;
    private EditText surnameEditText;
    private EditText emailEditText;
    private EditText passwordEditText;

    /**
     * Constructor method
     *
     * @param dialog the login dialogue
     */
    public DialogueSignUpByEmail(final LoginDialog dialog, final DialogueSignInByEmail dialogueSignInByEmail) {
        super(EngineGlobals.iRootActivity);
        setContentView(R.layout.dialogue_sign_up_email_layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.loginDialog = dialog;
        this.dialogueSignInByEmail = dialogueSignInByEmail;

        // latest selectable date of birth is today minus the minimum allowed age
        datePicker = (DatePicker) findViewById(R.id.dialogue_sign_up_email_date_picker);
        // The result is the same month and day as today, MINIMUM_ALLOWED_AGE years earlier. This
        // instant is both the picker's maximum and its initial selection.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - MINIMUM_ALLOWED_AGE);
        datePicker.setMaxDate(calendar.getTimeInMillis());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // set buttons
        View buttonsLayout = findViewById(R.id.dialogue_sign_up_email_common_buttons_layout);
        // Left is sign up and right is cancel; both go to onClick.
        Button bLeft = (Button) buttonsLayout.findViewById(R.id.left_button);
        Button bRight = (Button) buttonsLayout.findViewById(R.id.right_button);
        bLeft.setOnClickListener(this);
        bRight.setOnClickListener(this);
        bRight.setText(R.string.email_sign_up_cancel_btn);
        bLeft.setText(R.string.email_sign_up_sign_up_btn);
        //set edit texts
        nameEditText = (EditText) findViewById(R.id.dialogue_sign_up_email_name_edittext);
        surnameEditText = (EditText) findViewById(R.id.dialogue_sign_up_email_surname_edittext);
        emailEditText = (EditText) findViewById(R.id.dialogue_sign_up_email_user_email_edittext);
        passwordEditText = (EditText) findViewById(R.id.dialogue_sign_up_email_password_edittext);
    }

    /**
     * onClick method maps the bLeft & bRight button clicks to method calls
     *
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View pView) {
        String emailString;
        String passwordString;

        switch (pView.getId()) {
            case R.id.right_button:
                // The overridden dismiss asks for confirmation first if any field has text.
                dismiss();
                break;

            case R.id.left_button:
                String nameString = nameEditText.getText().toString();
                String surnameString = surnameEditText.getText().toString();
                emailString = emailEditText.getText().toString();
                passwordString = passwordEditText.getText().toString();
                // The fields are checked in the order name, surname, email, password. The first
                // one that fails MiscUtils.checkString shows its own error message, and nothing is
                // sent.
                if (MiscUtils.checkString(nameString) == false) {
                    SimpleOkDialogMainActivity nameNullDialogue = new SimpleOkDialogMainActivity(R.string.email_sing_up_name_error_msg);
                    nameNullDialogue.show();

                } else if (MiscUtils.checkString(surnameString) == false) {
                    SimpleOkDialogMainActivity nameNullDialogue = new SimpleOkDialogMainActivity(R.string.email_sing_up_surname_error_msg);
                    nameNullDialogue.show();

                } else if (MiscUtils.checkString(emailString) == false) {
                    SimpleOkDialogMainActivity nameNullDialogue = new SimpleOkDialogMainActivity(R.string.email_sing_up_email_error_msg);
                    nameNullDialogue.show();

                } else if (MiscUtils.checkString(passwordString) == false) {
                    SimpleOkDialogMainActivity nameNullDialogue = new SimpleOkDialogMainActivity(R.string.email_sing_up_password_error_msg);
                    nameNullDialogue.show();

                } else {
                    // DatePicker months are zero-based, hence the +1. The three values are picked
                    // by explicit argument index as year, month and day and are joined by slashes
                    // with no padding, so month index 2 and day 7 give the year followed by /3/7.
                    String date = String.format("%0001$d/%02$d/%03$d", datePicker.getYear(), (datePicker.getMonth() + 1), datePicker.getDayOfMonth());
                    // The tag is a fresh UUID that is not stored, because this dialogue starts
                    // only one kind of request and neither callback compares tags.
                    PostStormpathCreateAccount.getInstance(this, UUID.randomUUID().toString(), nameString, surnameString, emailString, passwordString, date)
                            .start();
                    SpinnerDialogMainActivity.showDialog();
                }
                break;

        }
    }


    @Override
    public void notifySuccess(String tag, String response) {
        Gson gson = new Gson();
        try {
            // The reply is parsed before the Runnable is posted so the Runnable can read it. A
            // parse failure skips the whole UI update.
            final StormpathCreateAccountResponse wsResponse = gson.fromJson(response, StormpathCreateAccountResponse.class);
            final DialogueSignUpByEmail self = this;
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the form comes before dismiss, so the overridden dismiss finds
                    // every field empty and closes without asking for confirmation.
                    clearSignUpForm();
                    self.dismiss();
                    // The birth date is rebuilt from the picker rather than from the reply. Only
                    // the year, month and day are set, so the current time of day is kept.
                    Calendar tempCalendar = GregorianCalendar.getInstance();
                    tempCalendar.set(Calendar.YEAR, datePicker.getYear());
                    tempCalendar.set(Calendar.MONTH, datePicker.getMonth());
                    tempCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    dialogueSignInByEmail.setUserDetails(wsResponse.getEmail(),
                            wsResponse.getGivenName(),
                            wsResponse.getSurname(),
                            tempCalendar.getTimeInMillis());
                    new SimpleOkDialogMainActivity(R.string.email_sing_up_account_created_success_msg).show();
                }
            });
        } catch (JsonSyntaxException e) {
            VTLog.d(TAG, "Response does not match class");
        } finally {
            // The spinner is dismissed whether or not parsing succeeded.
            SpinnerDialogMainActivity.dismissDialog();
        }
    }

    @Override
    public void notifyFailure(String requestTag, int errorCode, String errorMessage, InputStreamReader inputStreamReader) {
        // The dialogue stays open with its fields intact, and the shared helper is given the error
        // body.
        VTLog.d(TAG, "Failure - " + errorMessage);
        SpinnerDialogMainActivity.dismissDialog();
        StormpathHelper.handleStormpathErrorResponse(inputStreamReader);
    }

    /**
     * Clear the sign up details in the dialogue
     */
    private void clearSignUpForm() {
        nameEditText.setText("");
        surnameEditText.setText("");
        emailEditText.setText("");
        passwordEditText.setText("");
    }

    /**
     * Check if any text boxes have an input before exiting
     *
     * @see Dialog#dismiss()
     */
    @Override
    public void dismiss() {
        String nameString = nameEditText.getText().toString();
        String surnameString = surnameEditText.getText().toString();
        String emailString = emailEditText.getText().toString();
        String passwordString = passwordEditText.getText().toString();
        // Any field that passes MiscUtils.checkString counts as unsaved input and opens the
        // are-you-sure dialogue instead of closing.
        if (MiscUtils.checkString(nameString) || MiscUtils.checkString(surnameString) || MiscUtils.checkString(emailString)
                || MiscUtils.checkString(passwordString)) {
            final TwoButtonDialog areYouSureDialogue = new TwoButtonDialog(EngineGlobals.iRootActivity, EngineGlobals.iResources
                    .getString(R.string.email_sing_up_cancel_warning_msg), R.string.general_yes_btn, R.string.general_no_btn);
            final DialogueSignUpByEmail self = this;
            areYouSureDialogue.setOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the form before calling dismiss again lets that second call reach
                    // super.dismiss; otherwise the prompt would appear again.
                    clearSignUpForm();
                    areYouSureDialogue.dismiss();
                    self.dismiss();
                }
            });

            areYouSureDialogue.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No keeps this dialogue open with its input.
                    areYouSureDialogue.dismiss();
                }
            });
            areYouSureDialogue.show();
        } else {
            super.dismiss();
        }
    }
}
