package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.view.View;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.Product;
import com.belvaria.vtwhitelabel.helpers.ShareHelper;

/**
 * Shown in the shop once a product bought with coins is confirmed. OK closes it; Share opens the
 * app picker for the purchase, and the shop closes the dialog when the share returns (request
 * code 40).
 */
public class PurchaseSuccessDialog extends ShareDialog {

    public PurchaseSuccessDialog(final Product product) {
        super(EngineGlobals.iRootActivity, EngineGlobals.iResources
                .getString(R.string.shop_product_purchase_success_msg, product.getLocaleTitleShort()), false);

        setOnShareClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ShareHelper(EngineGlobals.iRootActivity).shareEventProductBought(product);
            }
        });
    }
}
