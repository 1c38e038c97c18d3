/*
 * Builds a drawable pack that registers itself with the object manager and with the scene layout
 * at z-order 5. When given a PackModel, it loads the front, back and top-strip images into three
 * newly allocated GL textures, each padded with a one-pixel transparent border. Three extra
 * textures are attached for the strip overlays, and halfWidth/halfHeight serve as the pivot for
 * transform(), which rotates the model about the object's centre. draw() is skipped while loading
 * is flagged as failed. The static getOpenPackLayoutParameters builds the layout parameters a
 * caller passes to the constructor, deriving the aspect from the front image when none is given.
 */
package com.belvaria.vtwhitelabel.objects;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.ExtraTexture;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.scenes.SceneObject;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.helpers.BitmapHelper;
import com.belvaria.vtwhitelabel.model.PackModel;

public class OpenPackObject extends BaseDrawableObject
{
    public final static String TAG = OpenPackObject.class.getSimpleName();
    /**
     * Fraction of the screen applied to both width and height when sizing the bitmaps requested
     * from the image loader; e.g. a 1920-pixel-high screen gives 960.
     */
    public final static float PACK_HEIGHT_IN_PERCENTAGE = 0.5f;
	
    /**
     * Set when the layout aspect is zero or when any image step throws NullPointerException;
     * draw() then renders nothing, and callers can read it through isFailedToLoadTextures().
     */
    private boolean failedToLoadTextures = false;
    
    //---------------------------------------------------------------------------------------------------------
    //---PUBLIC METHODS----------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------------------    
	public OpenPackObject(String aObjectName, BaseDrawableObject.BaseDrawableObjectListener aListener, String aSceneName, String aSceneObjectName, BaseLayoutParameters aLayoutParameters)
	{
		super(aObjectName, aLayoutParameters);

        // Registers the object but loads no textures: extraTextures and halfWidth/halfHeight are
        // only assigned in getOpenPackTextureIds, which this constructor does not call.
        init(aListener, aSceneName, aSceneObjectName, aObjectName);
	}

    public OpenPackObject(String aObjectName, BaseDrawableObject.BaseDrawableObjectListener aListener, String aSceneName, String aSceneObjectName, BaseLayoutParameters aLayoutParameters, PackModel aPackModel)
    {
        super(aObjectName, aLayoutParameters);

        init(aListener, aSceneName, aSceneObjectName, aObjectName);
        // Reads the layout parameters set by super; with a zero iAspect it flags failure but still
        // attempts the load.
        getOpenPackTextureIds(aPackModel);
    }

    /**
     * The object is added to the scene before its SceneObject is looked up by scene and object
     * name, so the lookup finds the entry just created; it is then raised to z-order 5 and bound
     * here, and the object name doubles as its group.
     */
    private void init(BaseDrawableObject.BaseDrawableObjectListener aListener, String aSceneName, String aSceneObjectName, String aObjectName)
    {
        addListener(aListener);

        ObjectManager.addObject(this);
        SceneLayoutManager.getInstance().addObjectToScene(aSceneName, aSceneObjectName, getLayoutParameters(), aObjectName, true);

        SceneObject sceneObject = SceneLayoutManager.getInstance().getSceneObject(aSceneName, aSceneObjectName);
        sceneObject.setZOrder(5);
        setSceneObject(sceneObject);
        setGroup(aObjectName);
    }

    /**
     * Allocates three texture ids (front, back, top strip), fills them from the pack's images and
     * builds extraTextures. The finally block runs even when loading fails and returns early, so
     * extraTextures and the half sizes are set whether or not loading succeeds.
     */
    protected void getOpenPackTextureIds(PackModel aPackModel)
    {
        setiAlpha(1.0f);
        ExtraTexture lTopStripTexture;

        // Requested bitmap size: width is half the screen width divided by the aspect, height is
        // half the screen height; e.g. 1080x1920 with aspect 1.5 gives 540/1.5 = 360 by 960.
        int lWidth = (int)((((float)EngineGlobals.iScreenWidth)*PACK_HEIGHT_IN_PERCENTAGE)/iParameters.iAspect);
        int lHeight = (int)(((float)EngineGlobals.iScreenHeight)*PACK_HEIGHT_IN_PERCENTAGE);

        int[] lTextureIds = GLTools.getTextureIds(3);
        iFrontTextureId = lTextureIds[0];
        iBackTextureId = lTextureIds[1];
        int lTopStripTextureId = lTextureIds[2];

        // A zero aspect marks the object as failed, but loading below still runs and nothing
        // clears the flag afterwards.
        if(getLayoutParameters().iAspect == 0)
        {
            failedToLoadTextures = true;
        }

        try 
        {
            // Load the front, back and top strip textures
            Bitmap lFrontBitmap = EngineGlobals.imageLoader.getImageFromMemory(MiscUtils.addImageFileExtension(aPackModel.getPackFrontImage()));
            // The front image is fetched with getImageFromMemory and no size, whereas the back and
            // strip images are requested at lWidth x lHeight.
            Bitmap lBackBitmap = EngineGlobals.imageLoader.getImage(MiscUtils.addImageFileExtension(aPackModel.getPackBackImage()), lWidth, lHeight, null, true, true);
            Bitmap lTopStripBitmap;
            // An empty back-top name falls back to the front-top image for the strip; a null name
            // throws here and is handled by the catch as a load failure.
            if(aPackModel.getPackBackTop().equals(""))
            {
                lTopStripBitmap = EngineGlobals.imageLoader.getImage(MiscUtils.addImageFileExtension(aPackModel.getPackFrontTop()), lWidth, lHeight, null, true, true);
            }
            else
            {
                lTopStripBitmap = EngineGlobals.imageLoader.getImage(MiscUtils.addImageFileExtension(aPackModel.getPackBackTop()), lWidth, lHeight, null, true, true);
            }
            // Each bitmap gets a one-pixel transparent border before upload into the ids allocated
            // above.
            GLTools.loadTextureFromBitmapClamp(BitmapHelper.createBitmapWithTransparentBorder(lFrontBitmap, 1), iFrontTextureId);
            GLTools.loadTextureFromBitmapClamp(BitmapHelper.createBitmapWithTransparentBorder(lBackBitmap, 1), iBackTextureId);
            GLTools.loadTextureFromBitmapClamp(BitmapHelper.createBitmapWithTransparentBorder(lTopStripBitmap, 1), lTopStripTextureId);
        }
        catch(NullPointerException e)
        {
            // Any null bitmap or pack field ends up here; the return takes effect only after the
            // finally block has built extraTextures.
            failedToLoadTextures = true;
            e.printStackTrace();
            return;
        }
        finally
        {
            // Strip overlays: slots 0 and 1 use the layout's back-stats texture with first
            // arguments 0 and 1, and slot 2 uses the loaded top strip; setStripTextureVisible
            // toggles only slot 0.
            extraTextures = new ExtraTexture[3];

            lTopStripTexture = new OpenPackTopStripExtraTexture(0, getLayoutParameters().iAspect, getLayoutParameters().iBackStatsTextureId);
            extraTextures[0] = lTopStripTexture;

            lTopStripTexture = new OpenPackTopStripExtraTexture(1, getLayoutParameters().iAspect, getLayoutParameters().iBackStatsTextureId);
            extraTextures[1] = lTopStripTexture;

            lTopStripTexture = new OpenPackTopStripExtraTexture(1, getLayoutParameters().iAspect, lTopStripTextureId);
            extraTextures[2] = lTopStripTexture;

            // These half sizes are the pivot transform() uses to rotate about the centre.
            halfWidth = iWidth/2.0f;
            halfHeight = iHeight/2.0f;
        }
    }

    @Override
    public void draw()
    {
        if(!failedToLoadTextures)
        {
            super.draw();
        }
    }

    @Override
    public void removing()
    {
        // Base cleanup runs before the front and back GL textures are deleted.
        super.removing();
        int[] lTextures = { iFrontTextureId, iBackTextureId};
        GLES20.glDeleteTextures(lTextures.length, lTextures, 0);
    }
    

    @Override
    protected float[] getFrontTextureUVs()
    {
        // Both faces share this UV window; the vertical bounds 0.0738 and 0.9262 are symmetric
        // about 0.5, while the horizontal span is the full 0 to 1.
        return GLESHelper.getTextureUVsFromPercentages(0f, .07376963f, 1f, .9262304f, true);
    }

    @Override
    protected float[] getBackTextureUVs()
    {
        return getFrontTextureUVs();
    }
    
    public void setStripTextureVisible(boolean aVisible)
    {
        // Guards against calls made before getOpenPackTextureIds has built the array, e.g. when
        // the first constructor was used.
        if(extraTextures != null && extraTextures[0] != null)
        {
        	extraTextures[0].setDraw(aVisible);
        }
    }
    
	@Override
	protected void transform()
	{
        super.transform();

        // Translate to the centre, rotate about z, then translate back, so the pack spins around
        // (halfWidth, halfHeight) instead of the model origin; the order must stay as written
        // because matrix operations do not commute.
        Matrix.translateM(iModelMatrix, 0, halfWidth, halfHeight, 0);
        Matrix.rotateM(iModelMatrix, 0, zRotationAngle, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(iModelMatrix, 0, -1.0f*halfWidth, -1.0f*halfHeight, 0);
	}

    public boolean isFailedToLoadTextures()
    {
        return failedToLoadTextures;
    }
    
    
    //--------------------------------------------------------------------------------------------------------
	//---STATIC METHODS---------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------

    public static BaseLayoutParameters getOpenPackLayoutParameters(String aObjectName, PackModel aPackModel, float aHeight, float aAspect, int aBackStatsTextureId)
    {
        // Builds percentage-based layout parameters of height aHeight at the origin with z 100,
        // leaving the width at 0 and setting an explicit aspect.
        BaseLayoutParameters lParams = new BaseLayoutParameters();


        // setup base object values
        int[] lDims = {0, 0};
        // Unlike the instance method, the width here is half the screen width without dividing by
        // an aspect.
        int lWidth = (int)((((float)EngineGlobals.iScreenWidth)*PACK_HEIGHT_IN_PERCENTAGE));
        int lHeight = (int)(((float)EngineGlobals.iScreenHeight)*PACK_HEIGHT_IN_PERCENTAGE);
        try
        {
            Bitmap frontCampaignBackground = EngineGlobals.imageLoader.getImage(MiscUtils.addImageFileExtension(aPackModel.getPackFrontImage()), lWidth, lHeight, null, true, true);
            lDims[0] = frontCampaignBackground.getWidth();
            lDims[1] = frontCampaignBackground.getHeight();
        }
        catch (NullPointerException e)
        {
            // After a failed load, lDims stays {0, 0}.
            e.printStackTrace();
        }
        finally
        {
            // Because the return sits in finally, lParams is returned even after a caught load
            // failure, and any other exception thrown in the try is discarded.
            lParams.iBackStatsTextureId = aBackStatsTextureId;
            lParams.iDimensionType = EngineEnums.EDimensionType.EPercentage;
            lParams.iOnScreenX = 0;
            lParams.iOnScreenY = 0;
            lParams.iOnScreenZ = 100;
            lParams.iSecondaryOnScreenX = 0;
            lParams.iSecondaryOnScreenY = 0;
            lParams.iSecondaryOnScreenZ = 100;
            lParams.iHeight = aHeight;
            lParams.iWidth = 0;
            // A zero aAspect is replaced by the front image's height over width, e.g. 300x450
            // gives 1.5; if lDims is still {0, 0}, this division yields NaN.
            lParams.iAspect = (aAspect == 0 ? lDims[1]/((float)lDims[0]) : aAspect);
            lParams.iOnScreenY = 0f;
            lParams.iIndex = 0;
            lParams.iTotal = 1;
            lParams.iId = 1;
            lParams.iObjectName = aObjectName;
            lParams.iFadeDirection = EngineEnums.EFadeDirection.ENone;

            return lParams;
        }
    }

}
