/*
 * Shows a one-button message dialog. The text comes from a string resource, and the shared
 * two-button layout is reused with its right button hidden and its left button relabelled OK,
 * which dismisses the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class SimpleOkDialog extends Dialog
{
    private String message;
    private TextView messageText;
    private Button okButton;

    public SimpleOkDialog(int messageResId, Context context)
    {
        super(context);

        message = context.getResources().getString(messageResId);
        setContentView(R.layout.dialogue_generic);
        // A transparent window lets only the layout's own background show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        messageText = (TextView) findViewById(R.id.dialog_text);
        messageText.setText(message);

        okButton = (Button) findViewById(R.id.left_button_dialog);
        okButton.setText(R.string.ok);
        okButton.setBackgroundResource(R.drawable.button_blue);

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        // The layout always contains a second button; hiding it with GONE leaves no empty space
        // for it.
        Button secondButton = (Button) findViewById(R.id.right_button_dialog);
        secondButton.setVisibility(View.GONE);
    }

}
