/*
 * Shows a one-button message dialog on a context the caller passes in. The constructor stores the
 * text and calls init, which loads the shared generic layout over a transparent window, sets the
 * message, makes the left button an OK button that dismisses the dialog, and hides the right
 * button.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvaria.vtwhitelabel.R;

public class SimpleOkDialogVt extends Dialog {

    private String text;

    //UI elements
    private TextView textView;
    private Button okBtn;

    public SimpleOkDialogVt(Context context, String text) {
        super(context);

        this.text = text;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_generic);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        textView = (TextView) findViewById(R.id.dialog_text);
        textView.setText(text);

        okBtn = (Button) findViewById(R.id.left_button);
        okBtn.setText(R.string.general_ok_btn);
        okBtn.setBackgroundResource(R.drawable.positive_button_selector);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //hide the right button
        Button rightBtn = (Button) findViewById(R.id.right_button);
        rightBtn.setVisibility(View.GONE);
    }

    /**
     * Overrides the dismiss listener set in init, so an OK click no longer closes the dialog
     * unless the new listener does.
     */
    public void setOnOkButtonClickListener(View.OnClickListener listener) {
        okBtn.setOnClickListener(listener);
    }

    public void setDialogText(String str) {
        textView.setText(str);
    }
}
