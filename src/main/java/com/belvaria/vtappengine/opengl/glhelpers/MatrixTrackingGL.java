/*
 * Forwards each GL10 call to the GL given at construction, with the same arguments in the same
 * order, and hands back the wrapped call's result for the two methods that return one. The wrapped
 * GL is the only state: nothing is cached, counted or checked, so the effect of every call, its
 * errors and its threading rules are those of the wrapped context. Calls must come from the thread
 * on which that context is current, and they reach it in exactly the order callers make them.
 */
package com.belvaria.vtappengine.opengl.glhelpers;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL that BaseActivity's GLSurfaceView.GLWrapper hands to the renderer. GLSurfaceView casts
 * what the wrapper returns to GL10, so every GL10 call is passed on to the wrapped GL. The engine
 * draws through GLES20 and keeps its own matrices (GLRenderer, BaseDrawableObject), so the
 * fixed-function matrix calls reach the wrapped GL unchanged.
 */
public class MatrixTrackingGL implements GL10 {

    /**
     * Set once in the constructor and never replaced, so every call made on this object for its
     * whole life reaches the same context.
     */
    private final GL10 iGL;

    public MatrixTrackingGL(GL gl) {
        // A GL that does not implement GL10 fails here with a ClassCastException rather than on a
        // later call; a null GL passes the cast, and the first forwarded call then throws
        // NullPointerException.
        iGL = (GL10) gl;
    }

    @Override
    public void glActiveTexture(int arg0) {
        iGL.glActiveTexture(arg0);
    }

    @Override
    public void glAlphaFunc(int arg0, float arg1) {
        iGL.glAlphaFunc(arg0, arg1);
    }

    @Override
    public void glAlphaFuncx(int arg0, int arg1) {
        iGL.glAlphaFuncx(arg0, arg1);
    }

    /**
     * The binding is made in the wrapped context and not recorded here, so this class cannot
     * report which texture is bound.
     */
    @Override
    public void glBindTexture(int arg0, int arg1) {
        iGL.glBindTexture(arg0, arg1);
    }

    /**
     * arg0 is the source factor and arg1 the destination factor; GL_SRC_ALPHA with
     * GL_ONE_MINUS_SRC_ALPHA gives ordinary transparency.
     */
    @Override
    public void glBlendFunc(int arg0, int arg1) {
        iGL.glBlendFunc(arg0, arg1);
    }

    /**
     * arg0 is a bitmask of the buffers to clear, such as GL_COLOR_BUFFER_BIT |
     * GL_DEPTH_BUFFER_BIT.
     */
    @Override
    public void glClear(int arg0) {
        iGL.glClear(arg0);
    }

    @Override
    public void glClearColor(float arg0, float arg1, float arg2, float arg3) {
        iGL.glClearColor(arg0, arg1, arg2, arg3);
    }

    /**
     * The x-suffixed calls take 16.16 fixed-point values and pass them on without conversion, so
     * 1.0 must be given as 65536 and 0.5 as 32768.
     */
    @Override
    public void glClearColorx(int arg0, int arg1, int arg2, int arg3) {
        iGL.glClearColorx(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glClearDepthf(float arg0) {
        iGL.glClearDepthf(arg0);
    }

    @Override
    public void glClearDepthx(int arg0) {
        iGL.glClearDepthx(arg0);
    }

    @Override
    public void glClearStencil(int arg0) {
        iGL.glClearStencil(arg0);
    }

    @Override
    public void glClientActiveTexture(int arg0) {
        iGL.glClientActiveTexture(arg0);
    }

    @Override
    public void glColor4f(float arg0, float arg1, float arg2, float arg3) {
        iGL.glColor4f(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glColor4x(int arg0, int arg1, int arg2, int arg3) {
        iGL.glColor4x(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glColorMask(boolean arg0, boolean arg1, boolean arg2, boolean arg3) {
        iGL.glColorMask(arg0, arg1, arg2, arg3);
    }

    /**
     * arg0 is the number of components per colour, arg1 the type, arg2 the stride in bytes and
     * arg3 the data; the data is read when drawing happens, so the caller must keep the buffer
     * unchanged until then.
     */
    @Override
    public void glColorPointer(int arg0, int arg1, int arg2, Buffer arg3) {
        iGL.glColorPointer(arg0, arg1, arg2, arg3);
    }

    /**
     * arg6 is the byte size of the compressed data in arg7; any mismatch between the two is
     * reported by the wrapped context through glGetError.
     */
    @Override
    public void glCompressedTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, Buffer arg7) {
        iGL.glCompressedTexImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }

    @Override
    public void glCompressedTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8) {
        iGL.glCompressedTexSubImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
    }

    @Override
    public void glCopyTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {
        iGL.glCopyTexImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }

    @Override
    public void glCopyTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {
        iGL.glCopyTexSubImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }

    @Override
    public void glCullFace(int arg0) {
        iGL.glCullFace(arg0);
    }

    /**
     * Reads arg0 names from arg1 starting at index arg2; for example (2, ids, 1) deletes ids[1]
     * and ids[2].
     */
    @Override
    public void glDeleteTextures(int arg0, int[] arg1, int arg2) {
        iGL.glDeleteTextures(arg0, arg1, arg2);
    }

    /**
     * Reads arg0 names from the buffer, starting at its current position.
     */
    @Override
    public void glDeleteTextures(int arg0, IntBuffer arg1) {
        iGL.glDeleteTextures(arg0, arg1);
    }

    @Override
    public void glDepthFunc(int arg0) {
        iGL.glDepthFunc(arg0);
    }

    @Override
    public void glDepthMask(boolean arg0) {
        iGL.glDepthMask(arg0);
    }

    /**
     * Maps normalised depth to window depth; the defaults are 0 for near and 1 for far.
     */
    @Override
    public void glDepthRangef(float arg0, float arg1) {
        iGL.glDepthRangef(arg0, arg1);
    }

    @Override
    public void glDepthRangex(int arg0, int arg1) {
        iGL.glDepthRangex(arg0, arg1);
    }

    @Override
    public void glDisable(int arg0) {
        iGL.glDisable(arg0);
    }

    @Override
    public void glDisableClientState(int arg0) {
        iGL.glDisableClientState(arg0);
    }

    /**
     * arg0 is the primitive mode, arg1 the first vertex and arg2 the vertex count;
     * (GL_TRIANGLE_STRIP, 0, 4) draws one quad from four vertices.
     */
    @Override
    public void glDrawArrays(int arg0, int arg1, int arg2) {
        iGL.glDrawArrays(arg0, arg1, arg2);
    }

    /**
     * arg2 gives the index type, and GL_UNSIGNED_SHORT matches index data from a short[], such as
     * the buffers GLTools.buildShortBuffer makes.
     */
    @Override
    public void glDrawElements(int arg0, int arg1, int arg2, Buffer arg3) {
        iGL.glDrawElements(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glEnable(int arg0) {
        iGL.glEnable(arg0);
    }

    @Override
    public void glEnableClientState(int arg0) {
        iGL.glEnableClientState(arg0);
    }

    /**
     * Blocks until the wrapped context has finished every earlier command, whereas glFlush below
     * only sends them on without waiting.
     */
    @Override
    public void glFinish() {
        iGL.glFinish();
    }

    @Override
    public void glFlush() {
        iGL.glFlush();
    }

    @Override
    public void glFogf(int arg0, float arg1) {
        iGL.glFogf(arg0, arg1);
    }

    @Override
    public void glFogfv(int arg0, float[] arg1, int arg2) {
        iGL.glFogfv(arg0, arg1, arg2);
    }

    @Override
    public void glFogfv(int arg0, FloatBuffer arg1) {
        iGL.glFogfv(arg0, arg1);
    }

    @Override
    public void glFogx(int arg0, int arg1) {
        iGL.glFogx(arg0, arg1);
    }

    @Override
    public void glFogxv(int arg0, int[] arg1, int arg2) {
        iGL.glFogxv(arg0, arg1, arg2);
    }

    @Override
    public void glFogxv(int arg0, IntBuffer arg1) {
        iGL.glFogxv(arg0, arg1);
    }

    @Override
    public void glFrontFace(int arg0) {
        iGL.glFrontFace(arg0);
    }

    /**
     * arg0 to arg5 are left, right, bottom, top, near and far, in that order.
     */
    @Override
    public void glFrustumf(float arg0, float arg1, float arg2, float arg3, float arg4, float arg5) {
        iGL.glFrustumf(arg0, arg1, arg2, arg3, arg4, arg5);
    }

    @Override
    public void glFrustumx(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
        iGL.glFrustumx(arg0, arg1, arg2, arg3, arg4, arg5);
    }

    /**
     * Writes arg0 new names into arg1 starting at index arg2; with (1, ids, 0) the single new name
     * lands in ids[0].
     */
    @Override
    public void glGenTextures(int arg0, int[] arg1, int arg2) {
        iGL.glGenTextures(arg0, arg1, arg2);
    }

    @Override
    public void glGenTextures(int arg0, IntBuffer arg1) {
        iGL.glGenTextures(arg0, arg1);
    }

    /**
     * Returns the wrapped context's error code and, as GL defines, clears that flag, so a caller
     * polling through this wrapper consumes an error that other callers would otherwise see.
     */
    @Override
    public int glGetError() {
        return iGL.glGetError();
    }

    /**
     * Writes the queried values into arg1 from index arg2; the array must have room for as many
     * values as the queried name yields.
     */
    @Override
    public void glGetIntegerv(int arg0, int[] arg1, int arg2) {
        iGL.glGetIntegerv(arg0, arg1, arg2);
    }

    @Override
    public void glGetIntegerv(int arg0, IntBuffer arg1) {
        iGL.glGetIntegerv(arg0, arg1);
    }

    /**
     * Returns the wrapped context's string unchanged, for example for GL_VERSION or GL_EXTENSIONS.
     */
    @Override
    public String glGetString(int arg0) {
        return iGL.glGetString(arg0);
    }

    @Override
    public void glHint(int arg0, int arg1) {
        iGL.glHint(arg0, arg1);
    }

    @Override
    public void glLightModelf(int arg0, float arg1) {
        iGL.glLightModelf(arg0, arg1);
    }

    @Override
    public void glLightModelfv(int arg0, float[] arg1, int arg2) {
        iGL.glLightModelfv(arg0, arg1, arg2);
    }

    @Override
    public void glLightModelfv(int arg0, FloatBuffer arg1) {
        iGL.glLightModelfv(arg0, arg1);
    }

    @Override
    public void glLightModelx(int arg0, int arg1) {
        iGL.glLightModelx(arg0, arg1);
    }

    @Override
    public void glLightModelxv(int arg0, int[] arg1, int arg2) {
        iGL.glLightModelxv(arg0, arg1, arg2);
    }

    @Override
    public void glLightModelxv(int arg0, IntBuffer arg1) {
        iGL.glLightModelxv(arg0, arg1);
    }

    @Override
    public void glLightf(int arg0, int arg1, float arg2) {
        iGL.glLightf(arg0, arg1, arg2);
    }

    @Override
    public void glLightfv(int arg0, int arg1, float[] arg2, int arg3) {
        iGL.glLightfv(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glLightfv(int arg0, int arg1, FloatBuffer arg2) {
        iGL.glLightfv(arg0, arg1, arg2);
    }

    @Override
    public void glLightx(int arg0, int arg1, int arg2) {
        iGL.glLightx(arg0, arg1, arg2);
    }

    @Override
    public void glLightxv(int arg0, int arg1, int[] arg2, int arg3) {
        iGL.glLightxv(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glLightxv(int arg0, int arg1, IntBuffer arg2) {
        iGL.glLightxv(arg0, arg1, arg2);
    }

    @Override
    public void glLineWidth(float arg0) {
        iGL.glLineWidth(arg0);
    }

    @Override
    public void glLineWidthx(int arg0) {
        iGL.glLineWidthx(arg0);
    }

    /**
     * Acts on whichever matrix stack glMatrixMode last selected in the wrapped context; this class
     * keeps no copy of any matrix.
     */
    @Override
    public void glLoadIdentity() {
        iGL.glLoadIdentity();
    }

    /**
     * Reads 16 floats in column-major order from arg0, starting at index arg1.
     */
    @Override
    public void glLoadMatrixf(float[] arg0, int arg1) {
        iGL.glLoadMatrixf(arg0, arg1);
    }

    @Override
    public void glLoadMatrixf(FloatBuffer arg0) {
        iGL.glLoadMatrixf(arg0);
    }

    @Override
    public void glLoadMatrixx(int[] arg0, int arg1) {
        iGL.glLoadMatrixx(arg0, arg1);
    }

    @Override
    public void glLoadMatrixx(IntBuffer arg0) {
        iGL.glLoadMatrixx(arg0);
    }

    @Override
    public void glLogicOp(int arg0) {
        iGL.glLogicOp(arg0);
    }

    @Override
    public void glMaterialf(int arg0, int arg1, float arg2) {
        iGL.glMaterialf(arg0, arg1, arg2);
    }

    @Override
    public void glMaterialfv(int arg0, int arg1, float[] arg2, int arg3) {
        iGL.glMaterialfv(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glMaterialfv(int arg0, int arg1, FloatBuffer arg2) {
        iGL.glMaterialfv(arg0, arg1, arg2);
    }

    @Override
    public void glMaterialx(int arg0, int arg1, int arg2) {
        iGL.glMaterialx(arg0, arg1, arg2);
    }

    @Override
    public void glMaterialxv(int arg0, int arg1, int[] arg2, int arg3) {
        iGL.glMaterialxv(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glMaterialxv(int arg0, int arg1, IntBuffer arg2) {
        iGL.glMaterialxv(arg0, arg1, arg2);
    }

    @Override
    public void glMatrixMode(int arg0) {
        iGL.glMatrixMode(arg0);
    }

    /**
     * Multiplies the current matrix by the 16 floats at arg0[arg1] to arg0[arg1 + 15]; the product
     * is held only by the wrapped context.
     */
    @Override
    public void glMultMatrixf(float[] arg0, int arg1) {
        iGL.glMultMatrixf(arg0, arg1);
    }

    @Override
    public void glMultMatrixf(FloatBuffer arg0) {
        iGL.glMultMatrixf(arg0);
    }

    @Override
    public void glMultMatrixx(int[] arg0, int arg1) {
        iGL.glMultMatrixx(arg0, arg1);
    }

    @Override
    public void glMultMatrixx(IntBuffer arg0) {
        iGL.glMultMatrixx(arg0);
    }

    /**
     * arg0 is the texture unit, such as GL_TEXTURE0, and arg1 to arg4 are the s, t, r and q
     * coordinates.
     */
    @Override
    public void glMultiTexCoord4f(int arg0, float arg1, float arg2, float arg3, float arg4) {
        iGL.glMultiTexCoord4f(arg0, arg1, arg2, arg3, arg4);
    }

    @Override
    public void glMultiTexCoord4x(int arg0, int arg1, int arg2, int arg3, int arg4) {
        iGL.glMultiTexCoord4x(arg0, arg1, arg2, arg3, arg4);
    }

    @Override
    public void glNormal3f(float arg0, float arg1, float arg2) {
        iGL.glNormal3f(arg0, arg1, arg2);
    }

    @Override
    public void glNormal3x(int arg0, int arg1, int arg2) {
        iGL.glNormal3x(arg0, arg1, arg2);
    }

    @Override
    public void glNormalPointer(int arg0, int arg1, Buffer arg2) {
        iGL.glNormalPointer(arg0, arg1, arg2);
    }

    /**
     * Takes the same order as glFrustumf: left, right, bottom, top, near and far.
     */
    @Override
    public void glOrthof(float arg0, float arg1, float arg2, float arg3, float arg4, float arg5) {
        iGL.glOrthof(arg0, arg1, arg2, arg3, arg4, arg5);
    }

    @Override
    public void glOrthox(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
        iGL.glOrthox(arg0, arg1, arg2, arg3, arg4, arg5);
    }

    @Override
    public void glPixelStorei(int arg0, int arg1) {
        iGL.glPixelStorei(arg0, arg1);
    }

    @Override
    public void glPointSize(float arg0) {
        iGL.glPointSize(arg0);
    }

    @Override
    public void glPointSizex(int arg0) {
        iGL.glPointSizex(arg0);
    }

    @Override
    public void glPolygonOffset(float arg0, float arg1) {
        iGL.glPolygonOffset(arg0, arg1);
    }

    @Override
    public void glPolygonOffsetx(int arg0, int arg1) {
        iGL.glPolygonOffsetx(arg0, arg1);
    }

    /**
     * Pops and pushes pair up on the wrapped context's stack; popping past the bottom is reported
     * there as GL_STACK_UNDERFLOW, not here.
     */
    @Override
    public void glPopMatrix() {
        iGL.glPopMatrix();
    }

    @Override
    public void glPushMatrix() {
        iGL.glPushMatrix();
    }

    /**
     * arg0 and arg1 give the lower-left corner, arg2 and arg3 the size, and arg4 and arg5 the
     * format and type; the buffer must hold width times height times bytes per pixel, for example
     * 4 × 4 × 4 = 64 bytes for a 4×4 RGBA unsigned-byte read.
     */
    @Override
    public void glReadPixels(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, Buffer arg6) {
        iGL.glReadPixels(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
    }

    /**
     * arg0 is the angle in degrees and arg1 to arg3 are the axis of rotation.
     */
    @Override
    public void glRotatef(float arg0, float arg1, float arg2, float arg3) {
        iGL.glRotatef(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glRotatex(int arg0, int arg1, int arg2, int arg3) {
        iGL.glRotatex(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glSampleCoverage(float arg0, boolean arg1) {
        iGL.glSampleCoverage(arg0, arg1);
    }

    @Override
    public void glSampleCoveragex(int arg0, boolean arg1) {
        iGL.glSampleCoveragex(arg0, arg1);
    }

    @Override
    public void glScalef(float arg0, float arg1, float arg2) {
        iGL.glScalef(arg0, arg1, arg2);
    }

    @Override
    public void glScalex(int arg0, int arg1, int arg2) {
        iGL.glScalex(arg0, arg1, arg2);
    }

    /**
     * Takes window coordinates with the origin at the lower left, unlike the touch points given to
     * TouchDetectionManager, whose y grows downward; the rectangle takes effect only while
     * GL_SCISSOR_TEST is enabled.
     */
    @Override
    public void glScissor(int arg0, int arg1, int arg2, int arg3) {
        iGL.glScissor(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glShadeModel(int arg0) {
        iGL.glShadeModel(arg0);
    }

    @Override
    public void glStencilFunc(int arg0, int arg1, int arg2) {
        iGL.glStencilFunc(arg0, arg1, arg2);
    }

    @Override
    public void glStencilMask(int arg0) {
        iGL.glStencilMask(arg0);
    }

    @Override
    public void glStencilOp(int arg0, int arg1, int arg2) {
        iGL.glStencilOp(arg0, arg1, arg2);
    }

    @Override
    public void glTexCoordPointer(int arg0, int arg1, int arg2, Buffer arg3) {
        iGL.glTexCoordPointer(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glTexEnvf(int arg0, int arg1, float arg2) {
        iGL.glTexEnvf(arg0, arg1, arg2);
    }

    @Override
    public void glTexEnvfv(int arg0, int arg1, float[] arg2, int arg3) {
        iGL.glTexEnvfv(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glTexEnvfv(int arg0, int arg1, FloatBuffer arg2) {
        iGL.glTexEnvfv(arg0, arg1, arg2);
    }

    @Override
    public void glTexEnvx(int arg0, int arg1, int arg2) {
        iGL.glTexEnvx(arg0, arg1, arg2);
    }

    @Override
    public void glTexEnvxv(int arg0, int arg1, int[] arg2, int arg3) {
        iGL.glTexEnvxv(arg0, arg1, arg2, arg3);
    }

    @Override
    public void glTexEnvxv(int arg0, int arg1, IntBuffer arg2) {
        iGL.glTexEnvxv(arg0, arg1, arg2);
    }

    /**
     * arg2 is the internal format, arg3 and arg4 are the width and height, arg5 is the border,
     * arg6 and arg7 are the format and type, and arg8 holds the pixels, read from the buffer's
     * position.
     */
    @Override
    public void glTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8) {
        iGL.glTexImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
    }

    /**
     * Applies to the texture currently bound to target arg0, so it must follow the glBindTexture
     * it is meant for, as GLTools.setParameters follows its bind.
     */
    @Override
    public void glTexParameterf(int arg0, int arg1, float arg2) {
        iGL.glTexParameterf(arg0, arg1, arg2);
    }

    @Override
    public void glTexParameterx(int arg0, int arg1, int arg2) {
        iGL.glTexParameterx(arg0, arg1, arg2);
    }

    /**
     * arg2 and arg3 give the offset inside the existing texture, which must already have storage
     * at least that large.
     */
    @Override
    public void glTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8) {
        iGL.glTexSubImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
    }

    @Override
    public void glTranslatef(float arg0, float arg1, float arg2) {
        iGL.glTranslatef(arg0, arg1, arg2);
    }

    @Override
    public void glTranslatex(int arg0, int arg1, int arg2) {
        iGL.glTranslatex(arg0, arg1, arg2);
    }

    /**
     * The vertex data is read at draw time, like the colour and texture-coordinate pointers, so
     * the buffer must stay unchanged until the draw call.
     */
    @Override
    public void glVertexPointer(int arg0, int arg1, int arg2, Buffer arg3) {
        iGL.glVertexPointer(arg0, arg1, arg2, arg3);
    }

    /**
     * TouchDetectionManager maps touches against the screen size held in EngineGlobals, so its
     * rays line up with what is drawn only while the viewport covers that whole size.
     */
    @Override
    public void glViewport(int arg0, int arg1, int arg2, int arg3) {
        iGL.glViewport(arg0, arg1, arg2, arg3);
    }
}
