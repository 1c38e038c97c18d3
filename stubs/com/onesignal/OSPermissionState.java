// Stand-in for OneSignal's notification permission state (com.onesignal.OSPermissionState): whether
// the system lets the app show notifications.
package com.onesignal;

public class OSPermissionState {

    private final boolean enabled;

    OSPermissionState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
