/*
 * Two-button dialog on the shop's not-enough-coins layout. The right button, labelled with the
 * disagree string, only dismisses. The left button, labelled with the agree string, does nothing
 * until a caller attaches a handler through setBuyCoinsBtnClickListener.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;

public class NotEnoughCoinsDialog extends Dialog {

    Button buyCoinsBtn;

    public NotEnoughCoinsDialog() {
        super(EngineGlobals.iRootActivity);

        setContentView(R.layout.dialog_shop_not_enough_coins);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        buyCoinsBtn = (Button) findViewById(R.id.left_button);
        buyCoinsBtn.setText(EngineGlobals.iResources.getString(R.string.general_agree_btn));

        Button cancelBtn = (Button) findViewById(R.id.right_button);
        cancelBtn.setText(EngineGlobals.iResources.getString(R.string.general_disagree_btn));

        findViewById(R.id.right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The given listener is the button's only handler, so it must dismiss the dialog itself if
     * that is wanted.
     */
    public void setBuyCoinsBtnClickListener(View.OnClickListener onClickListener) {
        buyCoinsBtn.setOnClickListener(onClickListener);
    }

}
