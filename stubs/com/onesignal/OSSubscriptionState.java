// Stand-in for OneSignal's subscription state (com.onesignal.OSSubscriptionState): the user's own
// setting, as last given to OneSignal.setSubscription.
package com.onesignal;

public class OSSubscriptionState {

    private final boolean userSubscriptionSetting;

    OSSubscriptionState(boolean userSubscriptionSetting) {
        this.userSubscriptionSetting = userSubscriptionSetting;
    }

    public boolean getUserSubscriptionSetting() {
        return userSubscriptionSetting;
    }
}
