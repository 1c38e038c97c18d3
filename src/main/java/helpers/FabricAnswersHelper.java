/*
 * Reports one completed purchase to Answers as a PurchaseEvent that is always marked successful,
 * carrying price, currency, item name and item id.
 */
package helpers;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;

import java.math.BigDecimal;
import java.util.Currency;

public class FabricAnswersHelper {

    public static final String TAG = FabricAnswersHelper.class.getSimpleName();

    public static void logPurchaseEvent(String currencyCode, float revenue, String localeTitleLong, String contentId) {
        // Going through Float.toString keeps the float's short decimal text, so 0.99f becomes 0.99
        // rather than a long binary expansion.
        Answers.getInstance().logPurchase(new PurchaseEvent()
                .putItemPrice(new BigDecimal(Float.toString(revenue)))
                .putCurrency(Currency.getInstance(currencyCode))

                .putItemName(localeTitleLong)
                .putItemId(contentId)

                .putSuccess(true));
    }
}
