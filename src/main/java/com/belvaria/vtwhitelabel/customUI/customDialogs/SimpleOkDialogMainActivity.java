/*
 * Shows a one-button message dialog on the engine's root activity, with its text taken either from
 * a string resource id or given directly. Both constructors store the text and then run init,
 * which loads the shared generic layout over a transparent window, fills in the message, makes the
 * left button an OK button that dismisses the dialog, and hides the right button. Callers can
 * later replace the OK action or the message.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;

public class SimpleOkDialogMainActivity extends Dialog {

    private String text;

    //UI elements
    private TextView textView;
    private Button okBtn;

    public SimpleOkDialogMainActivity(int resourceId) {
        super(EngineGlobals.iRootActivity);

        text = EngineGlobals.iResources.getString(resourceId);
        init();
    }

    public SimpleOkDialogMainActivity(String text) {
        super(EngineGlobals.iRootActivity);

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
     * Replaces the dismiss listener set in init, so the dialog stays open after the click unless
     * the new listener calls dismiss itself.
     */
    public void setOnOkButtonClickListener(View.OnClickListener listener) {
        okBtn.setOnClickListener(listener);
    }

    public void setDialogText(String str) {
        textView.setText(str);
    }
}
