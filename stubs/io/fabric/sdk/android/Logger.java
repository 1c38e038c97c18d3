// Stand-in for Fabric's logger (io.fabric.sdk.android.Logger): writes to the Android log.
package io.fabric.sdk.android;

import android.util.Log;

public class Logger {

    public void e(String tag, String text) {
        Log.e(tag, text);
    }
}
