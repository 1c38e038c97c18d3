package com.belvaria.vtappengine.opengl.newopengl;

/**
 * Holds the front texture settings of a rectangle
 */
public class RectangleParameters {
    private String frontTextureResourceName;
    private int frontTextureSizeMode; //Determines the mode to use to resize the image
    private int frontTextureScaleMode; //Determines the mode to use to scale the image onto the mesh


    public String getFrontTextureResourceName() {
        return frontTextureResourceName;
    }

    /**
     * Arguments are name, size mode, scale mode. TexturedRectangle treats size mode 0 as
     * fullscreen and scale mode 0 as crop to fill.
     */
    public void setFrontTexture(String frontTextureResourceName, int frontTextureSizeMode, int frontTextureScaleMode) {
        this.frontTextureResourceName = frontTextureResourceName;
        this.frontTextureScaleMode = frontTextureScaleMode;
        this.frontTextureSizeMode = frontTextureSizeMode;
    }


    public int getFrontTextureSizeMode() {
        return this.frontTextureSizeMode;
    }


    public int getFrontTextureScaleMode() {
        return this.frontTextureScaleMode;
    }
}
