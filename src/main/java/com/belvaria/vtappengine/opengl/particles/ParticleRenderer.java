/*
 * Builds and runs the shader program that draws the ParticleManager's points. init compiles and
 * links the inline shaders, loads the point texture, looks up the attribute and uniform locations,
 * and seeds the particles at the origin. onDrawFrame then selects that program, sets additive
 * blending, binds the texture, advances the manager's time and has it draw. GL calls need a
 * current context, so init and onDrawFrame run on the GL thread, with init first. touched stores
 * an x value that is sent on the next frame.
 */
package com.belvaria.vtappengine.opengl.particles;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import android.graphics.BitmapFactory;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.R;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ParticleRenderer {
    int iProgId;
    int iPosition;
    int iPosition2;
    int iColor;
    int iMove;
    int iTimes;
    int iLife;
    int iAge;
    int iTexId;
    int iTexture;
    int iGeneratorLocation;
    float fVertex[] = new float[]{0f, 0f, 0f};
    FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(this.fVertex.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private ParticleManager particleManager;
    /**
     * Last x passed to touched, sent each frame as the generatorPosition uniform.
     */
    private float sourceX = 0;

    public ParticleRenderer(ParticleManager particleManager) {
        this.vertexBuffer.put(this.fVertex).position(0);
        this.particleManager = particleManager;
    }

    /**
     * The vertex shader fades each particle as alpha = life - time*10*age. Once alpha goes
     * negative, it wraps time by the period td = life/age/10. For example, life 0.8 and age 0.1
     * give td 0.8; at a_time 2.0, df = 2.5 truncates to 2, time = 2.0 - 1.6 = 0.4 and alpha = 0.4.
     * The position is the start plus time*move*0.5 plus the generator attribute, with w forced to
     * 1. The fragment shader tints the texture sampled at gl_PointCoord by the particle color and
     * replaces the alpha.
     */
    public void init() {
        //Vertex shader
        String vertexShader =
                "precision mediump float;" +
                        "uniform float generatorPosition;" +
                        "attribute vec4 a_Position;" +
                        "attribute vec4 a_Position2;" +
                        "attribute vec4 a_move;" +
                        "uniform float a_time;" +
                        "attribute vec4 a_color;" +
                        "varying vec4 v_color;" +
                        "attribute float a_life;" +
                        "attribute float a_age;" +
                        "varying float alpha;" +
                        "float time;" +
                        "void main(){" +
                        "alpha = a_life - (a_time * 10.0 * a_age);" +
                        "time = a_time;" +
                        "if (alpha < 0.0){" +
                        "float td = a_life/a_age;" +
                        "td /= 10.0;" +
                        "float df = a_time/td;" +
                        "int div = int(df);" +
                        "df = float(div);" +
                        "td *= df;" +
                        "time = a_time - td;" +
                        "alpha = a_life - (time * 10.0 * a_age);" +
                        "}" +
                        "gl_PointSize = 10.0;" +
                        "v_color = a_color;" +
                        "gl_Position = a_Position;" +
                        "gl_Position += (time * a_move * 0.5);" +
                        "gl_Position += a_Position2;" +
                        "gl_Position.w = 1.0;" +
                        "}";

        //Fragment shader
        String fragmentShader =
                "precision mediump float;" +
                        "uniform sampler2D u_texture;" +
                        "varying vec4 v_color;" +
                        "varying float alpha;" +

                        "void main(){" +
                        "vec4 tex = texture2D(u_texture, gl_PointCoord);" +
                        "gl_FragColor = v_color * tex;" +
                        "gl_FragColor.w = alpha;" +
                        "}";

        // loadProgram returns 0 if compiling or linking fails.
        this.iProgId = loadProgram(vertexShader, fragmentShader);
        this.iTexId = loadTexture(R.drawable.logo_nfl);
        this.iGeneratorLocation = GLES20.glGetUniformLocation(this.iProgId, "generatorPosition");
        GLESHelper.checkGlError("glGetUniformLocation", this.iProgId);
        this.iPosition = GLES20.glGetAttribLocation(this.iProgId, "a_Position");
        this.iPosition2 = GLES20.glGetAttribLocation(this.iProgId, "a_Position2");
        this.iTexture = GLES20.glGetUniformLocation(this.iProgId, "u_texture");
        this.iColor = GLES20.glGetAttribLocation(this.iProgId, "a_color");
        //Vector to move the particles
        this.iMove = GLES20.glGetAttribLocation(this.iProgId, "a_move");
        //float for current time
        this.iTimes = GLES20.glGetUniformLocation(this.iProgId, "a_time");
        //Lifetime of each particle
        this.iLife = GLES20.glGetAttribLocation(this.iProgId, "a_life");
        //Any added time to modify how quickly the age takes effect
        this.iAge = GLES20.glGetAttribLocation(this.iProgId, "a_age");
        // Every particle starts at the origin; the a_Position2 generator value is added on top of
        // it in the shader.
        this.particleManager.setup(0.0f, 0.0f, 0.0f);
    }


    /**
     * Decodes the drawable, creates one texture name, binds it with linear filtering and uploads
     * level 0, leaving it bound to GL_TEXTURE_2D. Any exception is only logged, and nTextures[0]
     * is still returned; it stays 0 if the failure came before glGenTextures. The bitmap is
     * recycled after the upload because GL holds its own copy of the pixels.
     */
    public static int loadTexture(int nResID) {
        Log.d("Utils", "Loadtexture");


        Bitmap bmParticle = null;
        int[] nTextures = new int[1];

        try {
            bmParticle = BitmapFactory.decodeResource(EngineGlobals.iResources, nResID);
            GLES20.glGenTextures(1, nTextures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nTextures[0]);

            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmParticle, 0);
            Log.d("LoadTexture", "Loaded texture:H:" + bmParticle.getHeight() + ":W:" + bmParticle.getWidth());
        } catch (Exception e) {
            Log.d("LoadTexture", e.toString() + ":" + e.getMessage() + ":" + e.getLocalizedMessage());
        }
        if (bmParticle != null) {
            bmParticle.recycle();
        }

        return nTextures[0];
    }

    /**
     * Depth testing is turned off so overlapping points do not hide each other. The blend function
     * SRC_ALPHA, ONE adds each fragment's color, scaled by its alpha, to the frame, so dense areas
     * brighten. The texture is bound to unit 0 and the sampler is pointed at that unit.
     */
    public void onDrawFrame(GL10 gl) {
        //Select the particle program
        GLES20.glUseProgram(this.iProgId);
        //Disable depth testing
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        //additive blending
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.iTexId);
        GLES20.glUniform1i(this.iTexture, 0);

        GLES20.glUniform1f(this.iGeneratorLocation, this.sourceX);


        // Time advances before draw, so this frame renders the new time.
        this.particleManager.update();

        this.particleManager.draw(iPosition, iMove, iTimes, iColor, iLife, iAge, iPosition2);

    }

    /************************   OPENGL Specific   **********************************************/
    private static int loadProgram(String pVertexSource, String pFragmentSource) {
        // Compiles the vertex shader and then the fragment shader, returning 0 at the first
        // failure. It then links them and checks the link status. The shaders are deleted only
        // after a good link; the program keeps them attached, so the deletion does not affect it.
        Log.d("Utils", "LoadProgram");

        int iVShader;
        int iFShader;
        int iProgId;
        int[] iLink = new int[1];
        iVShader = loadShader(pVertexSource, GLES20.GL_VERTEX_SHADER);
        if (iVShader == 0) {
            Log.d("Load Program", "Vertex Shader Failed");
            return 0;
        }
        iFShader = loadShader(pFragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (iFShader == 0) {
            Log.d("Load Program", "Fragment Shader Failed");
            return 0;
        }

        iProgId = GLES20.glCreateProgram();

        GLES20.glAttachShader(iProgId, iVShader);
        GLES20.glAttachShader(iProgId, iFShader);

        GLES20.glLinkProgram(iProgId);

        GLES20.glGetProgramiv(iProgId, GLES20.GL_LINK_STATUS, iLink, 0);
        // GL_LINK_STATUS is GL_TRUE (1) or GL_FALSE (0), so any value of 0 or below is treated as
        // a failed link.
        if (iLink[0] <= 0) {
            Log.d("Load Program", "Linking Failed");
            return 0;
        }
        GLES20.glDeleteShader(iVShader);
        GLES20.glDeleteShader(iFShader);
        return iProgId;
    }

    /**
     * Returns the shader name, or 0 after logging the compiler's info log if compilation fails.
     */
    public static int loadShader(String pSource, int iType) {
        Log.d("Utils", "LoadShader");
        int iShader;
        int[] iCompiled = new int[1];
        iShader = GLES20.glCreateShader(iType);
        GLES20.glShaderSource(iShader, pSource);
        GLES20.glCompileShader(iShader);
        GLES20.glGetShaderiv(iShader, GLES20.GL_COMPILE_STATUS, iCompiled, 0);
        if (iCompiled[0] == 0) {
            Log.d("Load Shader Failed", "Compilation\n" + GLES20.glGetShaderInfoLog(iShader));
            return 0;
        }
        return iShader;
    }

    /**
     * Gives callers the shared manager, for example to move the generator through
     * updateParticlePosition.
     */
    public ParticleManager getParticleManager() {
        return this.particleManager;
    }

    /**************************  Event Handlers   *********************************************/
    public void touched(float fX) {
        // Only stored here; onDrawFrame sends it as the generatorPosition uniform on the next
        // frame.
        this.sourceX = fX;
    }
}
