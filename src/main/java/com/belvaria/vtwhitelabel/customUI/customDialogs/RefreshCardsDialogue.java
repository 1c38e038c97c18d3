/*
 * Non-cancelable, transparent dialog in DialogTheme showing the refresh-cards layout. It has no
 * controls of its own, so whoever creates it must dismiss it.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Activity;
import android.app.Dialog;

import com.belvaria.vtwhitelabel.R;

public class RefreshCardsDialogue extends Dialog {
    public RefreshCardsDialogue(Activity activity) {
        super(activity, R.style.DialogTheme);
        setContentView(R.layout.dialogue_refresh_cards);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
    }
}
