package com.belvaria.vtappengine.helpers;

import android.util.Log;

/**
 * The engine's debug log. Callers often pass an exception's getMessage(), which may be null, so
 * the message is logged through String.valueOf.
 */
public class VTLog {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
