/*
 * Shows a message dialog with two visible buttons on the shared generic layout. The constructor
 * first sets Ok and Cancel labels, then swaps in any resource ids that are not null. It registers
 * the dialog itself as the listener for both buttons, so either click dismisses the dialog. The
 * setters replace that listener for a single button.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvaria.vtwhitelabel.R;

/**
 * Dialog with two buttons and a message. If the button texts are not set, the defaults are "Ok" and "Cancel"
 */
public class TwoButtonDialog extends Dialog implements View.OnClickListener {

    private Button leftBtn;
    private Button rightBtn;

    public TwoButtonDialog(Context context, String text, Integer leftTextResourceId,
                           Integer rightTextResourceId) {
        super(context);
        setContentView(R.layout.dialog_generic);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView textView = (TextView) findViewById(R.id.dialog_text);
        textView.setText(text);

        leftBtn = (Button) findViewById(R.id.left_button);
        rightBtn = (Button) findViewById(R.id.right_button);
        // Shown explicitly rather than left to the layout's default visibility.
        rightBtn.setVisibility(View.VISIBLE);

        leftBtn.setText(R.string.general_ok_btn);
        rightBtn.setText(R.string.general_cancel_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        // A null id keeps the default label. For example, passing null and R.string.general_ok_btn
        // gives two buttons that both read Ok.
        if(leftTextResourceId != null) {
            leftBtn.setText(leftTextResourceId.intValue());
        }

        if(rightTextResourceId != null) {
            rightBtn.setText(rightTextResourceId.intValue());
        }
    }

    /**
     * After this call, a left click no longer dismisses the dialog unless the listener calls
     * dismiss.
     */
    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
