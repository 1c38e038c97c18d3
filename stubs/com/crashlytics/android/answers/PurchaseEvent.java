// Stand-in for the Answers purchase event (com.crashlytics.android.answers.PurchaseEvent): it keeps
// what it is given.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Only stores each value as given, null included, without the library's checks.
 */
public class PurchaseEvent {

    BigDecimal itemPrice;
    Currency currency;
    String itemName;
    String itemId;
    boolean success;

    public PurchaseEvent putItemPrice(BigDecimal itemPrice) {
        this.itemPrice = itemPrice;
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        this.currency = currency;
        return this;
    }

    public PurchaseEvent putItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public PurchaseEvent putItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
