package com.belvaria.vtwhitelabel.helpers;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.belvaria.vtappengine.helpers.VTLog;

import java.math.BigDecimal;
import java.util.Currency;

public class FabricAnswersHelper {

    public static final String TAG = FabricAnswersHelper.class.getSimpleName();

    /**
     * Log a purchase event with Fabric Answers.
     *
     * @param currency the currency code of the purchase
     * @param price price of the purchase
     * @param name the name of the purchased item
     * @param productId the id of the purchased product
     *
     */
    public static void logPurchaseEvent(String currency, float price, String name, String productId) {

        Answers.getInstance().logPurchase(new PurchaseEvent()
                .putItemPrice(new BigDecimal(Float.toString(price)))
                .putCurrency(Currency.getInstance(currency))
                .putItemName(name)
                .putItemId(productId)
                .putSuccess(true));

        VTLog.d(TAG, "Currency String " + currency + ", Converted " + Currency.getInstance(currency));
    }

}
