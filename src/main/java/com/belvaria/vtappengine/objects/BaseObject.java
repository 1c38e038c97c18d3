/*
 * Base for scene objects, holding a name, group, visibility, position, depth, scale and primary
 * and secondary touch sizes. The width and height setters keep the cached half sizes in step, setZ
 * notifies subclasses through zPosChanged, and draw calls the subclass doDraw only while the
 * object is visible. The hooks for texture reload, deletion and surface changes do nothing here.
 * isInside reports no hit unless a subclass overrides it. ObjectManager stores these objects by
 * name and filters them by the group of their attached SceneObject.
 */
package com.belvaria.vtappengine.objects;

import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.scenes.SceneObject;

public abstract class BaseObject
{
  // miscellaneous variables
  protected String iName;
  protected String iGroup;
  protected boolean iVisible = true;

  // width' height and position - should be moved to some kind of layout data
  public float iWidth;
  public float iHeight;
  protected float iHalfWidth;
  protected float iHalfHeight;
  /**
   * Objects start at the origin, at depth -100 and scale 1, until the setters change them.
   */
  protected float iX = 0f;
  protected float iY = 0f;
  protected float iZ = -100f;
  protected float iScale = 1f;

  // width' height for secondary touch region
  protected float iSecondaryWidth;
  protected float iSecondaryHeight;
  protected float iSecondaryHalfWidth;
  protected float iSecondaryHalfHeight;

  protected SceneObject iSceneObject;
  /**
   * Only setTouched changes this flag; nothing else in the class sets it.
   */
  private boolean touched = false;

  public BaseObject(String aName)
  {
    iName = aName;
  }

  public void reloadTexture()
  {
  }

  public void setX(float aX)
  {
    iX = aX;
  }

  public void setY(float aY)
  {
    iY = aY;
  }

  public void setZ(float aZ)
  {
    iZ = aZ;
    // setZ is the only position setter with a subclass hook; setX and setY simply store the value.
    zPosChanged();
  }

  public void setGroup(String aGroup)
  {
    iGroup = aGroup;
  }

  public void setWidth(float aWidth)
  {
    iWidth = aWidth;
    // The half size is cached for centre-based tests, e.g. a width of 80 stores 40. Writing the
    // public iWidth field directly bypasses this and leaves the half out of step.
    iHalfWidth = aWidth / 2;
  }

  public void setHeight(float aHeight)
  {
    iHeight = aHeight;
    iHalfHeight = aHeight / 2;
  }

  public void setSecondaryWidth(float aSecondaryWidth)
  {
    iSecondaryWidth = aSecondaryWidth;
    iSecondaryHalfWidth = aSecondaryWidth / 2;
  }

  public void setSecondaryHeight(float aSecondaryHeight)
  {
    iSecondaryHeight = aSecondaryHeight;
    iSecondaryHalfHeight = aSecondaryHeight / 2;
  }

  public void setScale(float aScale)
  {
    iScale = aScale;
  }

  public void setVisible(boolean aVisible)
  {
    iVisible = aVisible;
  }

  public final String getName()
  {
    return iName;
  }

  public float getX()
  {
    return iX;
  }

  public float getY()
  {
    return iY;
  }

  public float getZ()
  {
    return iZ;
  }

  public abstract void tick();

  public void draw()
  {
    // Visibility only gates drawing here and does not affect tick.
    if (iVisible)
    {
      doDraw();
    }
  }

  public abstract void doDraw();

  public BaseLayoutParameters.TouchZone.ETouchZonePosition isInside(float aX, float aY, boolean aInDrawSpace)
  {
    // Any point reports ENoHit by default; a subclass must override this to give the object a
    // touchable region.
    BaseLayoutParameters.TouchZone.ETouchZonePosition touchZonePosition =
        BaseLayoutParameters.TouchZone.ETouchZonePosition.ENoHit;
    return touchZonePosition;
  }

  protected void zPosChanged()
  {
  }

  public void onDelete()
  {
  }

  public void notifySurfaceChanged(int aWidth, int aHeight)
  {
  }

  public void setSceneObject(SceneObject sceneObject)
  {
    iSceneObject = sceneObject;
  }

  public SceneObject getSceneObject()
  {
    return iSceneObject;
  }

  public boolean isTouched()
  {
    return touched;
  }

  public void setTouched(boolean touched)
  {
    this.touched = touched;
  }

  /**
   * @return the iName
   */
  public String getiName()
  {
    return iName;
  }

  /**
   * @return the iWidth
   */
  public float getiWidth()
  {
    // Returns the scaled size rather than the raw field, e.g. a width of 100 at scale 0.5 gives
    // 50.
    return iWidth * iScale;
  }

  /**
   * @return the iHeight
   */
  public float getiHeight()
  {
    return iHeight * iScale;
  }

  /**
   * @return the iScale
   */
  public float getScale()
  {
    return iScale;
  }

}
