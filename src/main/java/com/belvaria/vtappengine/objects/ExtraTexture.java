/*
 * Describes an additional texture for an object: its GL texture id, the face it belongs to,
 * whether it is drawn, and texture coordinates packed into a FloatBuffer at construction.
 */
package com.belvaria.vtappengine.objects;

import android.opengl.GLES20;

import com.belvaria.vtappengine.opengl.GLTools;

import java.nio.FloatBuffer;

public class ExtraTexture
{
  protected float[] textureUvs;
  protected FloatBuffer textureUvsBuffer;
  private boolean draw = true;
  private int textureId;
  private int textureSide;

  public static final int TEXTURE_BACK = 1;
  public static final int TEXTURE_FRONT = 0;
  /**
   * TEXTURE_CLAMP shares the value 1 with TEXTURE_BACK, so passing it to the constructor selects
   * the back side.
   */
  public static final int TEXTURE_CLAMP = 1;
  public static final int TEXTURE_FILL_PARENT = 0;

  public ExtraTexture(int textureSide, float textureHeightFillParent, int textureId)
  {
    this.textureSide = textureSide;

    this.textureId = textureId;
    // The side constant is replaced by a GLES20 face constant: TEXTURE_FRONT maps to GL_BACK,
    // TEXTURE_BACK maps to GL_FRONT, and any other value falls back to GL_BACK.
    switch (textureSide)
    {
      case TEXTURE_FRONT:
        this.textureSide = GLES20.GL_BACK;
        break;
      case TEXTURE_BACK:
        this.textureSide = GLES20.GL_FRONT;
        break;

      default:
        this.textureSide = GLES20.GL_BACK;
        break;
    }

    initUvs(textureHeightFillParent);
  }

  protected void initUvs(float textureHeightFillParent)
  {
    // Example: a fill height of 2 gives top = 5 + 2 + 1 = 8 and bottom -0.1, so the v values span
    // -0.1 to 8 and the u values span -0.1 to 5.
    float top = 5.0f + textureHeightFillParent + 1;
    float bottom = 0;
    final float pixelAdjustmentFactor = -0.1f;
    bottom += pixelAdjustmentFactor;

    // y flipped
    textureUvs = new float[]
    { bottom, top, bottom, bottom, // x,y
        5.0f, bottom, // x,y
        5.0f, top // x,y
    };

    textureUvsBuffer = GLTools.buildFloatBuffer(textureUvs);
  }

  public int getTextureId()
  {
    return textureId;
  }

  public void setTextureId(int textureId)
  {
    this.textureId = textureId;
  }

  public float[] getTextureUvs()
  {
    return textureUvs;
  }

  public int getTextureSide()
  {
    return textureSide;
  }

  public FloatBuffer getTextureUvsBuffer()
  {
    return textureUvsBuffer;
  }

  public boolean isDraw()
  {
    return draw;
  }

  public void setDraw(boolean draw)
  {
    this.draw = draw;
  }

}
