// Stand-in for the Twitter Kit's intent helper (com.twitter.sdk.android.core.IntentUtils): starts an
// activity only when some activity can handle the intent.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {

    /** Returns whether the intent was started. */
    public static boolean safeStartActivity(Context context, Intent intent) {
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
