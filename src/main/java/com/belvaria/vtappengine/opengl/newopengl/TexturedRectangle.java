package com.belvaria.vtappengine.opengl.newopengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.belvaria.vtappengine.EngineConstants;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.opengl.GLRenderer;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.nio.FloatBuffer;

/**
 * Rectangle that draws a texture on its front and, if one is set, on its back
 */
public class TexturedRectangle extends Rectangle {
    /**
     * Size mode and scale mode are tested in separate switches, so both 0 constants match
     * independently.
     */
    public static final int TEXTURE_SCALE_CROP_TO_FILL = 0;
    public static final int TEXTURE_FULLSCREEN = 0; //Full Screen texture
    /**
     * 16 / 9.
     */
    public final static float ASPECT_RATIO_16_9 = 1.7777777778f;
    public static final String ASPECT_RATIO_16_9_FILENAME = "_16_9";
    public static final String ASPECT_RATIO_4_3_FILENAME = "_4_3";
    /**
     * One u,v pair per vertex, in the same V1 to V4 order as the vertex buffer; V1 (top left)
     * takes 0,0.
     */
    float frontUvs[] = new float[]{
            0.0f, 0.0f, //bottom left
            0.0f, 1.0f,  //top left
            1.0f, 1.0f,  //top right
            1.0f, 0.0f}; //bottom right
    //These are the texture coordinates from the back  so they
    //must be mirrored from the front
    float backUvs[] = new float[]{
            1.0f, 0.0f, //bottom right
            1.0f, 1.0f,  //top right
            0.0f, 1.0f,  //top left
            0.0f, 0.0f}; //bottom left
    private FloatBuffer iUvBufferFront;
    private FloatBuffer iUvBufferBack;
    /**
     * -1 means no texture; the back pass and deleteGlTextures both test for it.
     */
    private int frontTextureHandle = -1;
    private int backTextureHandle = -1;
    private boolean isLoadFrontTexture = false;

    /**
     * loadTexture must run before init. It sets width and height from the image ratio, and init
     * then scales them and builds the vertices. In the other order the quad would be built from
     * the default 1 by 1 size.
     */
    public TexturedRectangle(RectangleParameters rectangleParameters) {
        super(rectangleParameters);
        this.iUvBufferFront = GLTools.buildFloatBuffer(this.frontUvs);
        this.iUvBufferBack = GLTools.buildFloatBuffer(this.backUvs);
        this.isLoadFrontTexture = false;
        this.frontTextureHandle = -1;
        this.backTextureHandle = -1;
        this.loadTexture();
        this.init();
    }


    @Override
    protected void drawTextures(GLRenderer renderer) {
        //Load the front texture
        if (this.isLoadFrontTexture) {
            // Cleared before loading, so a load whose exception is caught inside loadTexture is
            // not retried every frame.
            this.isLoadFrontTexture = false;
            // The reload happens here, during drawing, where GL calls are made; changeFrontTexture
            // only raises the flag.
            this.loadTexture();
        }
        // The front pass culls front faces and the back pass culls back faces, so each side of the
        // quad shows only one of the two textures.
        GLES20.glCullFace(GLES20.GL_FRONT);
        //Finish drawing the colored triangle. We are going to draw the texture next.
        GLES20.glEnableVertexAttribArray(renderer.mTextureCoordinateHandle);
        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.frontTextureHandle);

        // Tell the texture uniform sampler to use this texture in the
        // shader by binding to texture unit 0.
        GLES20.glUniform1i(renderer.mTextureUniformHandle, 0);

        //Tell the shader that we are going to draw the texture
        GLES20.glUniform1f(renderer.mDrawTexture, 1.0f);
        // Pass in the texture coordinate information for the front
        GLES20.glVertexAttribPointer(renderer.mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, this.iUvBufferFront);
        GLES20.glEnableVertexAttribArray(renderer.mTextureCoordinateHandle);

        this.drawTriangles();


        //Draw the back
        if (this.backTextureHandle != -1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.backTextureHandle);
            //Cull the back face while drawing the back texture.
            GLES20.glCullFace(GLES20.GL_BACK);
            GLES20.glVertexAttribPointer(renderer.mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, this.iUvBufferBack);

            this.drawTriangles();
        }

        //clean up
        GLES20.glDisableVertexAttribArray(renderer.mTextureCoordinateHandle);
    }


    private void loadTexture() {

        try {

            //Load the front texture
            switch (this.getRectangleParameters().getFrontTextureSizeMode()) {
                case TEXTURE_FULLSCREEN:
                    // The stored name is replaced with the aspect-ratio version, so every later
                    // lookup and the comparison in changeFrontTexture use that version.
                    this.getRectangleParameters().setFrontTexture(MiscUtils.addAspectRatioToResourceName(this.getRectangleParameters().getFrontTextureResourceName()),
                            this.getRectangleParameters().getFrontTextureSizeMode(),
                            this.getRectangleParameters().getFrontTextureScaleMode());
                    Bitmap bmParticle = null;
                    // With compression on, an image already in memory is tried first, then an ETC1
                    // resource. With compression off, the plain resource is loaded, reusing the
                    // current handle.
                    if (EngineConstants.USE_TEXTURE_COMPRESSION)
                        bmParticle = EngineGlobals.imageLoader.getImageFromMemory(this.getRectangleParameters().getFrontTextureResourceName());
                    if (bmParticle != null) {
                        this.frontTextureHandle = GLTools.loadTextureFromBitmap(bmParticle, this.frontTextureHandle, this.getRectangleParameters().getFrontTextureResourceName());
                    } else if (EngineConstants.USE_TEXTURE_COMPRESSION) {
                        Log.d(TAG, "Loading etc1 texture");
                        int newFrontTextureHandle = GLTools.loadEtcTextureFromResource(this.getRectangleParameters().getFrontTextureResourceName(), EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight);
                        if (this.frontTextureHandle != -1 && this.frontTextureHandle != newFrontTextureHandle)
                            GLTools.deleteTexture(this.frontTextureHandle);
                        this.frontTextureHandle = newFrontTextureHandle;
                    } else {
                        this.frontTextureHandle = GLTools.loadTextureFromResource(this.getRectangleParameters().getFrontTextureResourceName(), this.frontTextureHandle, EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight);
                    }
                    break;
            }


            switch (this.getRectangleParameters().getFrontTextureScaleMode()) {
                case TEXTURE_SCALE_CROP_TO_FILL:
                    //Set the ratio based on the width of the image
                    int imageSize[] = MiscUtils.getResourceImageSize(this.getRectangleParameters().getFrontTextureResourceName());
                    // The cast comes before the division so an integer quotient is not truncated.
                    // A 1080 x 1920 image gives 0.5625.
                    float fImageRatio = (float) imageSize[0] / imageSize[1];
                    this.height = 1;
                    this.width = fImageRatio;

                    //Create the texture to cover the entire size of the screen.
                    if (this.width < EngineGlobals.aspectRatio) {
                        float ratio = (EngineGlobals.aspectRatio / this.width);
                        this.width = this.width * ratio;
                        this.height = this.height * ratio;
                    }
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void changeFrontTexture(String resourceName, int textureFullscreen, int textureScaleCropToFill) {
        // Compares the stored aspect-ratio name with the new name's aspect-ratio version, so the
        // same image is not reloaded. Stores the plain name; loadTexture adds the suffix. Throws
        // if no front name was ever set.
        if (!this.getRectangleParameters().getFrontTextureResourceName().equals(MiscUtils.addAspectRatioToResourceName(resourceName))) {
            this.getRectangleParameters().setFrontTexture(resourceName, textureFullscreen, textureScaleCropToFill);
            this.isLoadFrontTexture = true;
        }
    }

    public void deleteGlTextures() {
        if (this.frontTextureHandle != -1)
            GLTools.deleteTexture(this.frontTextureHandle);
        if (this.backTextureHandle != -1)
            GLTools.deleteTexture(this.backTextureHandle);
    }

}
