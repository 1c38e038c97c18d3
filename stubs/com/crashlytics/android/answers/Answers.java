// Stand-in for the Answers analytics kit (com.crashlytics.android.answers.Answers). Nothing is sent;
// the events logged are kept in memory.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Answers extends Kit {

    final List<PurchaseEvent> purchases = new ArrayList<>();

    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logPurchase(PurchaseEvent event) {
        purchases.add(event);
    }
}
