/*
 * Shows a two-button prompt about buying coins. When the caller reports the amount as
 * insufficient, it hides the hint and swaps the title, buy label and cancel label for a
 * not-enough-coins wording. The dismiss listener comes from the constructor, while the buy
 * listener is supplied at show time through showWithListener. Every close path goes through the
 * overridden dismiss, which notifies the dismiss listener and then drops both listener references.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import callbacks.OnDialogDismissListener;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class BuyCoinsHintDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = BuyCoinsHintDialog.class.getSimpleName();

    private Button buyCoinsButton;
    private Button cancelButton;

    private BuyCoinsOnClickListener buyCoinsListener;
    private OnDialogDismissListener dismissListener;

    private TextView titleText;
    private TextView hintText;


    /**
     * enoughAmount only chooses the text variant; when it is true, the inflated layout's own texts
     * and hint stay as they are.
     */
    public BuyCoinsHintDialog(Context context, boolean enoughAmount, OnDialogDismissListener dismissListener) {
        super(context);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.dialog_buy_coins_hint);
        this.dismissListener = dismissListener;
        buyCoinsButton = findViewById(R.id.become_vip_dialog_buy_coins_bt);
        cancelButton = findViewById(R.id.mt_shop_buy_dialog_cancel_bt);
        titleText = findViewById(R.id.dialog_buy_coins_title_tv);
        hintText = findViewById(R.id.dialog_buy_coins_hint_tv);
        buyCoinsButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        if (!enoughAmount){
            hintText.setVisibility(View.GONE);
            buyCoinsButton.setText(getContext().getResources().getString(R.string.shop_buy_more_coins));
            titleText.setText(getContext().getResources().getString(R.string.shop_not_enough_coins));
            cancelButton.setText(getContext().getResources().getString(R.string.cancel));
        }
    }

    /**
     * The buy-button handler calls buyCoinsListener directly, and this method is where that
     * listener is put in place before the dialog appears.
     */
    public final void showWithListener(BuyCoinsOnClickListener buyCoinsListener) {
        this.buyCoinsListener = buyCoinsListener;
        super.show();
    }

    public interface BuyCoinsOnClickListener {
        void onBuyCoinsClicked();
    }

    @Override
    public void dismiss() {
        // Both listeners are cleared after the callback, so a repeated dismiss call finds null and
        // does not notify a second time.
        if(dismissListener != null) {
            dismissListener.onDialogDismiss();
        }
        buyCoinsListener = null;
        dismissListener = null;
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by view id. The buy branch runs the caller's listener before
        // closing, which also fires the dismiss listener.
        if (view.getId() == buyCoinsButton.getId()) {
            buyCoinsListener.onBuyCoinsClicked();
            dismiss();
        } else if (view.getId() == cancelButton.getId()) {
            dismiss();
        }
    }
}
