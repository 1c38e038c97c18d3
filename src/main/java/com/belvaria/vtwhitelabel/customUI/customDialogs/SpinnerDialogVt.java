/*
 * Builds a spinner dialog for the given context with a no-dim theme and a transparent window
 * background, which the user cannot cancel.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.content.Context;

import com.belvaria.vtwhitelabel.R;

public class SpinnerDialogVt extends Dialog {
    public SpinnerDialogVt(Context context) {
        super(context, R.style.DialogNoDimTheme);
        setContentView(R.layout.dialog_spinner);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
    }

}
