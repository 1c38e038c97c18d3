/*
 * Asks the user to confirm a product purchase in a dialog with a transparent window. The title is
 * the product's long localized title, and both buttons go through onClick, which always ends in
 * dismiss. The dismiss override tells the dismiss listener once and then drops both listeners.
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
import callbacks.PurchaseListener;

import model.Product;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class ShopPurchaseDialog extends Dialog implements View.OnClickListener {

    private final String logTag = ShopPurchaseDialog.class.getSimpleName();

    private TextView titleText;
    private Button openButton;
    private Button cancelButton;

    private Product product;
    private PurchaseListener purchaseListener;
    private OnDialogDismissListener dismissListener;

    /**
     * The content is set and the buttons found before the listeners are stored. A null product
     * leaves the title as the layout defines it.
     */
    public ShopPurchaseDialog(Context context,
                              Product product,
                              PurchaseListener purchaseListener,
                              OnDialogDismissListener dismissListener) {
        super(context);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.dialog_mt_shop_buy);

        openButton = (Button) findViewById(R.id.mt_shop_buy_dialog_open_bt);
        cancelButton = (Button) findViewById(R.id.mt_shop_buy_dialog_cancel_bt);
        titleText = (TextView) findViewById(R.id.mt_shop_buy_dialog_title_tv);


        cancelButton.setOnClickListener(this);
        openButton.setOnClickListener(this);

        this.product = product;
        this.purchaseListener = purchaseListener;
        this.dismissListener = dismissListener;

        if (product != null) {
            titleText.setText(this.product.getLocaleTitleLong());
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelButton.getId()) {
            // Dialog.cancel itself dismisses, so dismiss runs twice on this path. Clearing the
            // listener on the first pass means it fires only once.
            cancel();
        }
        else if (v.getId() == openButton.getId()) {
            purchaseListener.onPurchaseRejected(product);
        }

        dismiss();
    }

    @Override
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDialogDismiss();
        }
        dismissListener = null;
        purchaseListener = null;
        super.dismiss();
    }
}
