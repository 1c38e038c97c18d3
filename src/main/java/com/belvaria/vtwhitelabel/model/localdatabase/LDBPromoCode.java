package com.belvaria.vtwhitelabel.model.localdatabase;

import io.realm.RealmObject;

/**
 * A promo code the user has redeemed, stored against the customer's display id so the same code is
 * not sent twice.
 */
public class LDBPromoCode extends RealmObject {

    private String userId;
    private String promoCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }
}
