/*
 * Runnable that shows a short toast over the engine's root activity saying pack images are
 * unavailable.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import android.widget.Toast;

import com.belvaria.vtappengine.EngineGlobals;

final class PackImagesUnavailableToast implements Runnable {
    @Override
    public void run() {
        Toast.makeText(EngineGlobals.iRootActivity, "Pack images not available", Toast.LENGTH_SHORT).show();
    }
}
