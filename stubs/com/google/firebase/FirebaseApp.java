// Stand-in for Firebase's FirebaseApp: gives the other Firebase stand-ins the application's
// Context. The real library is set up by a content provider before Application.onCreate; here the
// process's Application is asked for directly.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp instance = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
