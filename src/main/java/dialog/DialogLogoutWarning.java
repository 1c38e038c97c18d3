/*
 * Asks the user to confirm logging out. Confirming calls logout on the hosting SettingsActivity
 * and closes; cancelling only closes.
 */
package dialog;

import activities.SettingsActivity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class DialogLogoutWarning extends Dialog implements View.OnClickListener {
    private Button cancelButton;
    private Button logoutButton;
    /**
     * Kept so the confirm button can reach SettingsActivity, and released once the window
     * detaches.
     */
    private Context context;

    public DialogLogoutWarning(Context context) {
        super(context);
        this.context = context;

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        setContentView(R.layout.dialog_logout_are_you_sure);

        cancelButton = findViewById(R.id.dialog_logout_cancel_button);
        logoutButton = findViewById(R.id.dialog_logout_are_you_sure_button);

        cancelButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelButton.getId()) {
            dismiss();
        } else if (v.getId() == logoutButton.getId()) {
            // Under any other context the logout button does nothing and the dialog stays open.
            if (context instanceof SettingsActivity) {
                ((SettingsActivity) context).logout();
                dismiss();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the reference stops the dialog from holding the activity after it leaves the
        // screen.
        context = null;
    }
}
