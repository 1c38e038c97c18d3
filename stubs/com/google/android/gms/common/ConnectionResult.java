// Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient failed to connect, and
// the screen (a PendingIntent) that may resolve it. The stand-in's clients need no Play services
// app, so they never fail and none is made.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
