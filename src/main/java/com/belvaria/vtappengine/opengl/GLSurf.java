package com.belvaria.vtappengine.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The engine's GL surface: a GLES 2.0 GLSurfaceView drawn by a GLRenderer that reports to the
 * given listener.
 */
public class GLSurf extends GLSurfaceView {

    private final GLRenderer iRenderer;

    public GLSurf(Context context, GLRenderer.GLRendererListener listener) {
        super(context);
        setEGLContextClientVersion(2);
        iRenderer = new GLRenderer(listener);
        setRenderer(iRenderer);
    }

    /**
     * Hands a released touch to the renderer, which tests it against the objects on the next
     * frame it draws.
     */
    public void touchUp(MotionEvent e) {
        iRenderer.glSurfaceTouched(e.getX(), e.getY());
    }

    @Override
    public void onPause() {
        super.onPause();
        iRenderer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        iRenderer.onResume();
    }
}
