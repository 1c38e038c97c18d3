/*
 * Generic text dialog with an OK button and a share button. It is built from either a plain string
 * or a string resource, and both constructors run the same init. OK dismisses by default, and a
 * caller can replace that handler. The share button does nothing until setOnShareClickListener
 * gives it a handler. When the dialog is made cancellable, cancelling it forwards a back press to
 * the current scene.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;

public class ShareDialog extends Dialog {

    private Button okBtn;
    private Button checkBtn;

    public ShareDialog(Context context, String dialogText, boolean isCancellable) {
        super(context);
        init(dialogText, isCancellable);
    }

    public ShareDialog(Context context, int resId, boolean isCancellable) {
        super(context);
        init(EngineGlobals.iResources.getString(resId), isCancellable);
    }

    private void init(String dialogText, boolean isCancellable) {
        setContentView(R.layout.dialog_generic);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // A false flag only skips this listener. The dialog can still be cancelled by back, but
        // the scene is not told.
        if (isCancellable) {
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SceneManager.getCurrentScene().onBackPressed();
                }
            });
        }

        ((TextView) findViewById(R.id.dialog_text)).setText(dialogText);

        okBtn = (Button) findViewById(R.id.left_button);

        okBtn.setText(R.string.general_ok_btn);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The generic layout's right button becomes the share action, restyled with the positive
        // selector and its own text colour, and made visible.
        checkBtn = (Button) findViewById(R.id.right_button);
        checkBtn.setBackgroundResource(R.drawable.positive_button_selector);
        checkBtn.setText(R.string.general_share_btn);
        checkBtn.setTextColor(EngineGlobals.iResources.getColor(R.color.terms_dialog_button_text_colour));
        checkBtn.setVisibility(View.VISIBLE);
    }

    /**
     * This replaces the default dismiss, so a custom handler must close the dialog itself.
     */
    public void setOnOkClickListener(View.OnClickListener onOkClick) {
        okBtn.setOnClickListener(onOkClick);
    }

    public void setOnShareClickListener(View.OnClickListener onShareClick) {
        checkBtn.setOnClickListener(onShareClick);
    }
}
