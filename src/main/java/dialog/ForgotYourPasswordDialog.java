/*
 * Shows a password-reset dialog that reads an email address, checks it with
 * GeneralUtils.isValidEmail, and asks Firebase Auth to send a reset email to it. The constructor
 * inflates the layout and wires both buttons to onClick, which either dismisses the dialog or runs
 * the send path. A five-second guard on lastSendTime drops repeated sends, and the Firebase
 * completion callback reports the outcome in a toast and closes the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.GeneralUtils;

public class ForgotYourPasswordDialog extends Dialog implements View.OnClickListener {

    private Button cancelButton, sendButton;
    private EditText emailEditText;
    /**
     * Elapsed-realtime timestamp in milliseconds of the last accepted send tap; it is set before
     * the address is validated, so an invalid entry also starts the wait.
     */
    private long lastSendTime = 0;

    public ForgotYourPasswordDialog(Context context) {
        super(context);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        setContentView(R.layout.dialog_forgot_your_password);

        cancelButton = (Button) findViewById(R.id.dialog_forgot_your_password_cancel_button);
        sendButton = (Button) findViewById(R.id.dialog_forgot_your_password_send_button);
        emailEditText = (EditText) findViewById(R.id.forgot_your_password_email_address_edit_text);

        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == cancelButton.getId()) {
            dismiss();
        }
        else if (view.getId() == sendButton.getId()) {
            // Ignores taps within 5000 ms of the last accepted one: a tap at 12000 after one at
            // 9000 differs by 3000, so it returns without sending.
            if (SystemClock.elapsedRealtime() - lastSendTime < 5000) {
                return;
            }
            lastSendTime = SystemClock.elapsedRealtime();

            String emailAddress = emailEditText.getText().toString();

            if (GeneralUtils.isValidEmail(emailAddress)) {
                FirebaseAuth auth = FirebaseAuth.getInstance();
                // Builds and sends the password reset request through Firebase Auth
                auth.sendPasswordResetEmail(emailAddress).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Both outcomes dismiss the dialog; any unsuccessful task shows the
                        // not-found message whatever the cause.
                        if (task.isSuccessful()) {
                            Toast.makeText(getContext(), "Email Sent", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                        else {
                            Toast.makeText(getContext(), "Email not found", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    }
                });
            }
            else {
                Toast.makeText(getContext(), "Please enter a valid email address", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
