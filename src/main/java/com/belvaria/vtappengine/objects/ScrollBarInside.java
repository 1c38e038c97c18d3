/*
 * Drawable scroll bar fill that loads a fixed 512 by 512 texture resource and stores its id as the
 * front texture.
 */
package com.belvaria.vtappengine.objects;

import android.util.Log;

import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;

public class ScrollBarInside extends BaseDrawableObject
{
  private float iMinY;
  private float iMaxY;

  public ScrollBarInside(String aName, BaseLayoutParameters aLayoutParameters)
  {
    super(aName, aLayoutParameters);
  }

  /**
   * Returns nothing; the id loaded from the fixed resource is written to iFrontTextureId instead.
   */
  @Override
  protected void getTextureId()
  {
      String resourceName = "drawable/com_scroll_bar_fill";
      int width = 512;
      int height = 512;
      int textureId = GLTools.loadTextureFromResource(resourceName, width, height);
      Log.d("Halvard", "Texture id loaded: " + textureId);
      iFrontTextureId = textureId;
  }
}
