/*
 * Keeps one lazily created spinner dialog on the engine's root activity, with a no-dim theme and a
 * transparent window background, which the user cannot cancel. The static show and dismiss helpers
 * post their work to the root activity's UI thread, so any thread may call them. Either helper
 * creates the instance if none exists yet.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;

public class SpinnerDialogMainActivity extends Dialog {

    /**
     * Created on the first getInstance call and never cleared, so it stays bound to whichever
     * activity was root at that moment.
     */
    private static SpinnerDialogMainActivity singleton = null;

    private SpinnerDialogMainActivity() {
        super(EngineGlobals.iRootActivity, R.style.DialogNoDimTheme);
        setContentView(R.layout.dialog_spinner);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
    }

    public static SpinnerDialogMainActivity getInstance() {
        if(singleton == null) {
            singleton = new SpinnerDialogMainActivity();
        }
        return singleton;
    }

    /**
     * Show the Progress dialog on the UI thread
     */
    public static void showDialog() {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().show();
            }
        });
    }

    /**
     * Hide the Progress dialog on the UI Thread
     */
    public static void dismissDialog() {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().dismiss();
            }
        });
    }
}
