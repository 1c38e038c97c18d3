package com.belvaria.vtwhitelabel.objects;

import android.opengl.GLES20;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.objects.TradingCardDrawableObject;
import com.belvaria.vtappengine.opengl.GLRenderer;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.template.TemplateCompositor;
import com.belvaria.vtappengine.template.TemplateCompositorParameters;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.Constants;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;
import com.belvaria.vtwhitelabel.template.AlbumCompositionRunnable;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

/**
 * Album tile in the GL scene. Its front is composited from a template with the collection logo and
 * a progress overlay. It is composited again from draw() when setPercentage supplies a progress
 * that differs from the stored one.
 */
public class AlbumCardObject extends TradingCardDrawableObject implements GLRenderer.GLRendererListener,TemplateCompositor.TemplateCompositorListener
{




	/**
	 * Front texture id captured when the parameters are built; refreshImage deletes this texture
	 * before allocating a new one.
	 */
	private int textureId;





	/* ALBUM CARD CONSTANTS */

	/** The normalised size of the album card */
	public static final float ALBUM_CARD_TEMPLATE_P_WIDTH = 0.4f;
	public static final float ALBUM_CARD_TEMPLATE_P_HEIGHT = 0.4f;

	private static final String TAG = AlbumCardObject.class.getSimpleName();

	/**
	 * Cache key of this card's image, "ALBUM_CARD_<id>". It stays empty until parameters are built
	 * or a refresh runs.
	 */
	private String fileKey = "";

	/* ALBUM CARD METHODS */
	public AlbumCardObject(BaseLayoutParameters pParameters)
	{
		// The layout index is part of the object id, so each album card on screen gets a distinct
		// id.
		super("album_card"+String.valueOf(pParameters.iIndex), pParameters);
	}

	@Override
	protected void getTextureId()
	{
		// The placeholder stays visible, at full alpha, when getAlbumCardParameters returns null
		// because the collection has no logo.
		iFrontTextureId = iParameters.iPlaceholderTextureId;

		// Get the parameters for the template
		TemplateCompositorParameters tcp = getAlbumCardParameters(this);
		if(tcp != null)
		{
			// Stores the progress under the cache key and drops the cached image if the progress
			// changed, so compositing cannot reuse an outdated picture. The return value is not
			// needed here.
			updateAlbumImage(tcp.percentage,tcp.iCacheKey);
			// Composite the card
			TemplateCompositor.compositeAlbumTemplate(new AlbumCompositionRunnable(this));

			// While we wait for the card to be composited, we don't draw anything.
			setiAlpha(0.0f);
		}
	}

	@Override
	public void setSecondaryPositionFromScreenCoordinates(float pX, float pY){

	}



	@Override
	public void notifyCardFrontCompositedFromTemplateLevel(String pUUID,int pFrontTextureId)
	{
		this.iFrontTextureId = pFrontTextureId;
	}

	@Override
	public void notifySurfaceCreated()
	{

	}

	@Override
	public void setScale(float scale)
	{

	}

	@Override
	public void notifyTextureIdsGenerated(String pUUID, int[] pTextureIds, TemplateCompositor.CompositionData pCompositionData){

	}

	@Override
	public void notifyNativeBackFacesCompositedFromTemplateLevel(String pUUID){

	}

	@Override
	public void notifyTextureGenerated(GLRenderer.TextureData pTextureData)
	{
		// We will get this callback every time that we generate a texture (including for the normal card objects).
		// To make sure that we have the texture we expected for the album cards we check the texture id.
		if(pTextureData.iTextureId == iParameters.iFrontTextureId)
		{
			// If we have a bitmap, we apply it to our card
			if(pTextureData.iBitmap != null)
			{
				iFrontTextureId = iParameters.iFrontTextureId;
			}

		}
	}

	@Override
	public void notifyCardCompositionFailed(String pUUID)
	{
		VTLog.d(TAG, "Failed compositing " + pUUID);
	}

	public void refreshImage()
	{
		// Runs only after setPercentage has been given a value. draw() calls this every frame, so
		// it does nothing while percentage is null.
		if (percentage != null) {
			fileKey = getAlbumImageHashKey(iParameters.iId);
			// Nothing is recomposited when the stored progress already equals the new value.
			if (updateAlbumImage(percentage,fileKey)) {
				if (!fileKey.equals("")) {
					// Delete the old texture
					int[] textures = {textureId};
					// The previous texture is freed before a new id is written into the parameters
					// that the compositor renders into.
					GLES20.glDeleteTextures(1, textures, 0);
					// Generate a new texture id

					int[] tempTextureIds = GLTools.getTextureIds(1);
					iParameters.iFrontTextureId = tempTextureIds[0];

					// Display the placeholder while loading
					iFrontTextureId = iParameters.iPlaceholderTextureId;

					// Composite the card
					TemplateCompositor.compositeAlbumTemplate(new AlbumCompositionRunnable(this));
				}
			}
			// Cleared whether or not the image changed, so each value set is handled once.
			percentage = null;
		}
	}

	/**
	 * True when the progress stored for pFilename differs from pPercentage. For example, stored
	 * "50" and new "60" deletes the cached image, stores "60" and returns true.
	 */
	public static boolean updateAlbumImage(String pPercentage,String pFilename)
	{
		boolean imageChanged = false;
		String progress = SharedPrefsHelper.getAlbumProgress(pFilename);
		if (!progress.equals(pPercentage)) {
			imageChanged = true;
			MiscUtils.deleteCachedImage(pFilename);
			SharedPrefsHelper.setAlbumProgress(pPercentage, pFilename);
		}
		return imageChanged;
	}


	/**
	 * Placeholder parameters use a fixed cache key, so every album card shares one composited
	 * placeholder image.
	 */
	public static TemplateCompositorParameters getAlbumPlaceholderCardParameters(AlbumCardObject pObject)
	{
		TemplateCompositorParameters tcp = new TemplateCompositorParameters();

		tcp.iUuid = UUID.randomUUID().toString();

		// Subscribe ourselves to the notifications for when a texture id is generated so that we know when to start drawing the texture
		tcp.iListener = pObject;
		tcp.iTemplateLevel = pObject.iParameters.iTemplateLevel;
		tcp.iCacheKey = Constants.ALBUM_PLACEHOLDER_CARD_CACHE_KEY;
		return tcp;
	}

	/**
	 * Returns null when the logo key is "null.png". As a side effect it sets the object's fileKey
	 * and textureId.
	 */
	public static TemplateCompositorParameters getAlbumCardParameters(AlbumCardObject pObject)
	{
		// The overall parameters
		TemplateCompositorParameters tcp = null;

		// The name-value pair overlays
		ArrayList overlays = null;

		// Get the id
		int id = pObject.getCollectionId();

		// Get the key for the foreground image
		String key = getAlbumLogoKey(id);

		// Check that the key is valid
		if(!key.equalsIgnoreCase("null.png"))
		{
			// Create and populate the model

			tcp = new TemplateCompositorParameters();

			tcp.iTemplateLevel = pObject.iParameters.iTemplateLevel;
			tcp.iListener = pObject;
			tcp.iFrontTid = pObject.iParameters.iFrontTextureId;

			// Create the overlays
			overlays = new ArrayList<>();
			overlays.add(new BasicNameValuePair("album_card_foreground",key));

			// The Realm instance is opened only for the progress lookup and is closed straight
			// after it.
			Realm realmLDB = LocalDBHelper.getRealmInstance();

			// Calculate the album image percentage key
			String progress = Utils.getAlbumProgressPercentage(id,LDBCollection.getCollectionCardNumber(id,realmLDB), realmLDB);

			realmLDB.close();

			// Add the percentage
			overlays.add(new BasicNameValuePair("album_card_percentage_complete","alb_progress_part"+progress));

			// Add the cache key associated with the album card
			tcp.iCacheKey = "ALBUM_CARD_"+String.valueOf(id);
			// Recorded on the object so refreshImage can compare progress under the same key and
			// delete this texture later.
			pObject.fileKey = tcp.iCacheKey;
			pObject.textureId = tcp.iFrontTid;
			// Set the actual overlays
			tcp.iNVP = overlays;

			// Generate a new uuid to ensure that each card we are compositing is being treated separately
			tcp.iUuid = UUID.randomUUID().toString();

			// Passed back so getTextureId can store this progress against the cache key.
			tcp.percentage = progress;
			tcp.setTemplateSize(ALBUM_CARD_TEMPLATE_P_WIDTH,ALBUM_CARD_TEMPLATE_P_HEIGHT);
			tcp.setPlaceholderDrawableId(R.drawable.alb_icon_base);
		}

		// Return the parameters
		return tcp;
	}

	public int getCollectionId()
	{
		return iParameters.iId;
	}


	/**
	 * For -22 the drawable is cached again under a fixed key on every call. Any other id uses the
	 * collection's image hash key plus an image file extension.
	 */
	public static String getAlbumLogoKey(int pCollectionId)
	{
		String key;

		// See if this is a bookmark collection image. We want a particular image in this case
		if (pCollectionId == -22)
		{
			String keyValue = "bookmarks_collection_image";
			Utils.cacheDrawableInCache(keyValue, EngineGlobals.favouritesCollectionDrawableId);
			key = keyValue;

		} else
			{
			// Get the key associated with the collection
			key = MiscUtils.addImageFileExtension(LDBCollection.getCollectionImageHashKey(pCollectionId));
		}

		return key;
	}

	/**
	 * Must match the key built in getAlbumCardParameters, or refreshImage would compare progress
	 * stored under a different key.
	 */
	public static String getAlbumImageHashKey(int pCollectionId){return "ALBUM_CARD_"+String.valueOf(pCollectionId);}

	private String percentage;
	public void setPercentage(String pPercentage) { percentage = pPercentage;}

	/**
	 * The refresh happens after drawing, so a pending progress change starts compositing while the
	 * current image stays on screen.
	 */
	@Override
	public void draw() {

		super.draw();
		refreshImage();
	}
}
