/*
 * Vibrates the device through a vibrator service fetched once when the class loads, so the
 * engine's application context must already be set.
 */
package com.belvaria.vtappengine.utils;

import android.content.Context;
import android.os.Vibrator;

import com.belvaria.vtappengine.EngineGlobals;

public class AndroidUtils {
    
    private static Vibrator vibrator = (Vibrator) EngineGlobals.iApplicationContext.getSystemService(Context.VIBRATOR_SERVICE);
    
    public static void vibrate(long milliseconds) {
        vibrator.vibrate(milliseconds);
    }
}
