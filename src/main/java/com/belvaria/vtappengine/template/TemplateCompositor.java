/*
 * Composites template card faces into bitmaps and hands them to the GL renderer as textures.
 * Callers wrap TemplateCompositorParameters in a CompositionRunnable and queue it on
 * ImageCompositionTasks. buildFace turns a TemplateFace into a CardFace, then
 * buildCompositeTextureCheckCache tries a cached ETC1 file, then a cached or downloaded bitmap,
 * and only then draws every layer in index order onto one canvas. Queued texture jobs share one
 * static listener, which marks the per-face CompositionData complete once the texture exists.
 * CompositionData is the state shared between the compositing thread and those renderer callbacks.
 */
package com.belvaria.vtappengine.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import com.belvaria.vtappengine.EngineConstants;
import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.imageloading.ImageCompositionTasks;
import com.belvaria.vtappengine.opengl.GLRenderer;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.scenes.CardFace;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.util.UUID;

/**
 * Static-only helper; the private constructor at the end keeps it from being instantiated.
 */
public class TemplateCompositor {
    public static String TAG = TemplateCompositor.class.getSimpleName();

    /**
     * One listener instance serves every queued texture job; it holds no fields of its own, so all
     * per-job state travels in CompositionData.
     */
    private static GLRendererListenerImpl iGLRendererListener = new GLRendererListenerImpl();

    /**
     * Reacts only to texture events; the surface callbacks are deliberately empty.
     */
    private static class GLRendererListenerImpl implements GLRenderer.GLRendererListener {

        @Override
        public void notifySurfaceChanged(int w, int h) {
        }

        @Override
        public void notifySurfaceCreated() {
        }

        @Override
        public void notifyTextureIdsGenerated(String uuid, int[] textureIds, CompositionData compositionData) {
            // Only the first generated id is used: it becomes the face's front texture id and the
            // target of a second, non-reduced generation job that uploads the bitmap last stored
            // in iCurrentBitmap under a fresh random UUID.
            if (compositionData != null) {
                GLRenderer.TextureData textureData = new GLRenderer.TextureData(compositionData);
                textureData.iUuid = UUID.randomUUID().toString();
                textureData.iTextureId = textureIds[0];
                textureData.iBitmap = compositionData.iCurrentBitmap;
                textureData.iListener = this;
                compositionData.iFrontTextureId = textureIds[0];
                GLRenderer.queueTextureGeneration(textureData, false);
            }
        }

        @Override
        public void notifyTextureGenerated(GLRenderer.TextureData textureData) {

            // Jobs built without composition data are ignored; otherwise the face is flagged
            // complete, which is the only place the flag is set here.
            CompositionData data = textureData.getCompositionData();

            if (data != null) {
                data.iIsComplete = true;
            }
        }
    }


    /**
     * Interface to notify listeners of render events.
     */
    public interface TemplateCompositorListener {

        /**
         * Notifies that the card has been composited from Template
         *
         * @param uuid the uuid of card that finished compositing
         */
        public void notifyCardFrontCompositedFromTemplateLevel(String uuid, int aFrontTextureId);

        /**
         * Notifies that the back face has been composited from Native Back resources
         *
         * @param uuid the uuid of Card
         */
        public void notifyNativeBackFacesCompositedFromTemplateLevel(String uuid);

        /**
         * Lets listeners hear that a card's composition failed.
         */
        public void notifyCardCompositionFailed(String uuid);
    }

    /**
     * Returns a new runnable on each call; nothing is composited until the task queue runs it.
     */
    public static Runnable getTemplateCompositionRunnable(TemplateCompositorParameters params) {
        return new CompositionRunnable(params);
    }

    /**
     * Returns true regardless of the outcome, since the work only happens later on the card-back
     * queue.
     */
    public static boolean compositeCardBackTemplate(TemplateCompositorParameters params) {
        ImageCompositionTasks.queueCardBackCompositionTask(getTemplateCompositionRunnable(params));
        return true;
    }


    /**
     * The priority is passed straight to the image task queue.
     */
    public static boolean compositeFromTemplateLevelAsync(TemplateCompositorParameters params, int iPriority) {
        ImageCompositionTasks.queueImageTask(getTemplateCompositionRunnable(params), iPriority);
        return true;
    }

    public static boolean compositeAlbumTemplate(Runnable runnable) {
        ImageCompositionTasks.queueAlbumImageCompositionTask(runnable);
        return true;
    }

    /**
     * Open-pack cards go on the general image queue at priority 0.
     */
    public static boolean compositeOpenPackCardTemplate(Runnable runnable) {
        ImageCompositionTasks.queueImageTask(runnable, 0);
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //		Composition Methods
    ///////////////////////////////////////////////////////////////////////////////////////////
    public static class CompositionData {
        /**
         * Set to true only by the shared listener after the renderer reports the texture
         * generated; stays false if composition throws before queuing.
         */
        public boolean iIsComplete = false;
        /**
         * Bitmap most recently handed to the renderer for this face; notifyTextureIdsGenerated
         * reads it back to upload.
         */
        public Bitmap iCurrentBitmap;
        /**
         * Filled from the renderer's generated ids and used as the target id when
         * loadTextureFromBitmap queues a job.
         */
        public int iFrontTextureId;
        public int iBackTextureId;
        /**
         * Set by getCardFace from the face kind; faces that are neither front nor back leave it as
         * it was.
         */
        private boolean currentLayerIsFront;

        /**
         * Whether or not the current bitmap being processed is for front or back.
         *
         * @param currentLayerIsFront
         */
        public void setCurrentLayerIsFront(boolean currentLayerIsFront) {
            this.currentLayerIsFront = currentLayerIsFront;
        }
    }

    /**
     * Relies on enum declaration order: compareTo on enums compares ordinals, so any face declared
     * between SecondaryFront0 and SecondaryFront4 inclusive counts as front.
     */
    public static boolean isFrontFace(TemplateFace aFace) {
        return aFace.getFace().compareTo(TemplateFace.ETemplateFace.EFront) == 0 || (aFace.getFace().compareTo(TemplateFace.ETemplateFace.ETemplateFace_ESecondaryFront0) >= 0 && aFace.getFace()
                .compareTo(TemplateFace.ETemplateFace.ETemplateFace_ESecondaryFront4) <= 0);
    }

    /**
     * Same ordinal-range test as isFrontFace, for EBack and SecondaryBack0 through SecondaryBack4.
     */
    private static boolean isBackFace(TemplateFace aFace) {
        return aFace.getFace().compareTo(TemplateFace.ETemplateFace.EBack) == 0 || (aFace.getFace().compareTo(TemplateFace.ETemplateFace.ETemplateFace_ESecondaryBack0) >= 0 && aFace.getFace().compareTo(
                TemplateFace.ETemplateFace.ETemplateFace_ESecondaryBack4) <= 0);
    }

    public static CardFace getCardFace(TemplateCompositorParameters iTemplateParams, TemplateFace aFace, CompositionData data) {
        // Parent sizes are fractions of the screen, which buildCompositeTextureReturningBitmap
        // later multiplies by the screen size to get pixels.
        float lParentWidth = iTemplateParams.getTemplateWidth();
        float lParentHeight = iTemplateParams.getTemplateHeight();

        // If either dimension is zero, both fall back to the default texture size expressed as a
        // screen fraction; for example, a default width of 540 on a 1080-wide screen gives 0.5,
        // which turns back into a 540-pixel bitmap.
        if (lParentWidth == 0 || lParentHeight == 0) {
            lParentWidth = ((float) EngineConstants.DEFAULT_TEXTURE_WIDTH) / EngineGlobals.iScreenWidth;
            lParentHeight = ((float) EngineConstants.DEFAULT_TEXTURE_HEIGHT) / EngineGlobals.iScreenHeight;
        }
        if (data != null) {
            if (isFrontFace(aFace)) {
                data.setCurrentLayerIsFront(true);
            } else if (isBackFace(aFace)) {
                data.setCurrentLayerIsFront(false);
            }

        }
        // The template is resolved with the parameters' iNVP before the CardFace is built from its
        // template level and face kind.
        aFace.resolveTemplate(iTemplateParams.iNVP);
        CardFace lCardFace = new CardFace(iTemplateParams.iTemplateLevel, aFace.getFace(), lParentWidth, lParentHeight, iTemplateParams.isCardBack, iTemplateParams.isHasAlpha());
        return lCardFace;

    }


    /**
     * Builds a face from the templates.
     *
     * @param iTemplateParams
     * @param iTemplateFace
     * @param data
     */
    public static void buildFace(TemplateCompositorParameters iTemplateParams, TemplateFace iTemplateFace, CompositionData data) {
        // Any exception is only logged, so the caller gets no signal and
        // CompositionData.iIsComplete stays false.
        try {
            CardFace aCardFace = getCardFace(iTemplateParams, iTemplateFace, data);
            if (aCardFace != null) {
                buildCompositeTextureCheckCache(aCardFace, iTemplateParams, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception " + e.toString());
        }
    }

    /**
     * Builds a composite texture id, which stitches together all a face's layers and textures them.
     * Uses the cached bitmap if one exists for the cache key.
     *
     * @param aUuid
     * @param iTemplate
     * @param cacheKey
     * @return the texture id
     */
    public static int buildCompositeTextureCheckCache(String aUuid, CardFace iTemplate, String cacheKey) {
        // Each call gets its own CompositionData. A cache hit loads the texture synchronously on
        // the calling thread and skips composition entirely. A miss composes with aQueue false and
        // no parameters, so a failed composition falls back to the generic placeholder card.
        CompositionData data = new CompositionData();
        if (cacheKey != null) {
            Bitmap bitmapFromCacheOrDownload = MiscUtils.getBitmapFromCacheOrDownload(cacheKey, EngineConstants.DEFAULT_TEXTURE_WIDTH, EngineConstants.DEFAULT_TEXTURE_HEIGHT, false);
            if (bitmapFromCacheOrDownload != null) {
                int lTextureId = GLTools.loadTextureFromBitmap(bitmapFromCacheOrDownload, cacheKey);
                return lTextureId;
            }
        }
        return buildCompositeTexture(aUuid, iTemplate, cacheKey, false, null, data);
    }


    /**
     * Builds a face texture, using cached images where available.
     *
     * @param aCardFace
     * @param aTemplateCompositorParameters
     * @param data
     * @return
     */
    public static int buildCompositeTextureCheckCache(CardFace aCardFace, TemplateCompositorParameters aTemplateCompositorParameters, CompositionData data) {
        // Always returns 0: every path either does nothing (null data), queues a job, or calls
        // buildCompositeTexture with aQueue true, which also queues. The real texture id reaches
        // the caller through the listener and CompositionData.
        int lTextureID = 0;
        if (data != null) {
            if (aTemplateCompositorParameters.iCacheKey != null) {
                // With compression enabled, a cached ".pkm" file under the key means an ETC1
                // texture already exists. Loading and decoding the bitmap is then skipped, and the
                // placeholder card is queued in its place under the cache key's name.
                if (EngineConstants.USE_TEXTURE_COMPRESSION) {
                    // cache key of the etc1 texture
                    String etc1cacheKey = aTemplateCompositorParameters.iCacheKey + ".pkm";
                    Log.d(TAG, "ETC1 cache key = " + etc1cacheKey);
                    boolean isCached = MiscUtils.isCached(etc1cacheKey);
                    if (isCached) { //if already cached, skip loading bitmap and queue the etc1 texture gen
                        Log.d(TAG, "Skip loading bitmap and loading etc1 texture since it's cached");
                        GLRenderer.TextureData lData = new GLRenderer.TextureData(data);
                        lData.iUuid = aTemplateCompositorParameters.iUuid;
                        lData.iName = aTemplateCompositorParameters.iCacheKey;
                        data.iCurrentBitmap = EngineGlobals.imageLoader.getPlaceHolderCard();
                        lData.iBitmap = data.iCurrentBitmap;
                        lData.iListener = iGLRendererListener;
                        // Targets the front texture id supplied in the parameters rather than one
                        // from CompositionData.
                        lData.iTextureId = aTemplateCompositorParameters.iFrontTid;
                        GLRenderer.queueTextureGeneration(lData, aTemplateCompositorParameters.isReduceImageSize());
                        return lTextureID;
                    }
                }
                // Next fallback: a bitmap from cache or download at the default texture size,
                // queued under the same key and target id.
                Bitmap bitmapFromCacheOrDownload = MiscUtils.getBitmapFromCacheOrDownload(aTemplateCompositorParameters.iCacheKey, EngineConstants.DEFAULT_TEXTURE_WIDTH, EngineConstants.DEFAULT_TEXTURE_HEIGHT, false);
                if (bitmapFromCacheOrDownload != null) {
                    GLRenderer.TextureData lData = new GLRenderer.TextureData(data);
                    lData.iUuid = aTemplateCompositorParameters.iUuid;
                    lData.iName = aTemplateCompositorParameters.iCacheKey;
                    lData.iBitmap = bitmapFromCacheOrDownload;
                    data.iCurrentBitmap = bitmapFromCacheOrDownload;
                    lData.iListener = iGLRendererListener;
                    lData.iTextureId = aTemplateCompositorParameters.iFrontTid;
                    GLRenderer.queueTextureGeneration(lData, aTemplateCompositorParameters.isReduceImageSize());
                    return lTextureID;
                }
            }
            // Full layer composition runs only when there is no cache key or neither cache lookup
            // produced anything.
            lTextureID = buildCompositeTexture(aTemplateCompositorParameters.iUuid, aCardFace, aTemplateCompositorParameters.iCacheKey, true, aTemplateCompositorParameters, data);
        }
        return lTextureID;
    }

    /**
     * Stitches together all a face's layers into a bitmap.
     *
     * @param aUuid
     * @param iCard
     * @param aCacheKey
     * @return the composited bitmap, or null if a required layer image is missing
     */
    public static Bitmap buildCompositeTextureReturningBitmap(String aUuid, CardFace iCard, String aCacheKey) {
        // Uses the application context and no fallback URL for layers.
        return buildCompositeTextureReturningBitmap(aUuid, iCard, aCacheKey, null, EngineGlobals.iApplicationContext);
    }


    public static Bitmap buildCompositeTextureReturningBitmap(String aUuid, CardFace iCard, String aCacheKey, Context context) {
        return buildCompositeTextureReturningBitmap(aUuid, iCard, aCacheKey, null, context);
    }


    /**
     * The bitmap size is the parent fraction times the screen size, truncated; for example, 0.5 ×
     * 0.7 on a 1080 × 1920 screen gives 540 × 1344. ARGB_8888 is used when the face needs alpha or
     * compression is off; otherwise it uses RGB_565, which has no alpha channel.
     */
    public static Bitmap buildCompositeTextureReturningBitmap(String aUuid, CardFace iCard, String aCacheKey, String url, Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        CardFace lCard = iCard;
        float lParentWidth = lCard.getParentWidth();
        float lParentHeight = lCard.getParentHeight();
        float lBitmapWidth = lParentWidth * EngineGlobals.iScreenWidth;
        float lBitmapHeight = lParentHeight * EngineGlobals.iScreenHeight;
        Bitmap lComposited = Bitmap.createBitmap((int) lBitmapWidth, (int) lBitmapHeight, iCard.isHasAlpha() || !EngineConstants.USE_TEXTURE_COMPRESSION ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas lCompositedCanvas = new Canvas(lComposited);
        // Clears the bitmap so any area no layer covers stays transparent.
        lComposited.eraseColor(Color.TRANSPARENT);

        // get total number of cores
        int numberOfCores = Runtime.getRuntime().availableProcessors();
        int lNumberOfLayers = lCard.getLayerCount();
        // Layers are drawn in index order, so later layers paint over earlier ones; each gets a
        // fresh two-element array that composeLayer fills with its pixel position.
        for (int i = 0; i < lNumberOfLayers; i++) {
            float position[] = new float[2];
            Object lImage = composeLayer((int) lBitmapWidth, (int) lBitmapHeight, paint, i, url, aCacheKey, lCompositedCanvas, lCard, position, context);
            EngineEnums.ELayerType lLayerType = lCard.getLayerType(i);
            // When a cache key is given and an image-type layer (cache, resource,
            // resource-to-extend or no-cache) yields nothing, the whole face is abandoned and null
            // is returned, so an incomplete composite is never saved. ENoCacheCanBeNull and the
            // layers that draw directly are exempt. Without a cache key, missing layers are simply
            // skipped.
            if (lImage == null && aCacheKey != null && (lLayerType.equals(EngineEnums.ELayerType.ECache) || lLayerType.equals(EngineEnums.ELayerType.EResource) || lLayerType.equals(EngineEnums.ELayerType.EResourceToExtend) || lLayerType.equals(EngineEnums.ELayerType.ENoCache))) {
                Log.d(TAG, "Layer Image null, will not save...\tImage key\t" + aCacheKey + "\t" + lCard.getResourceName(i) + "\tType\t" + lCard.getLayerType(i));
                return null;
            }
            // Layer size fractions are converted to pixels here in the same way as the position;
            // for example, a width of 0.25 on a 540-pixel bitmap gives 135.
            drawLoadedLayer(lImage, aCacheKey, lCompositedCanvas, position, paint, (int) (lCard.getWidth(i) * lBitmapWidth), (int) (lCard.getHeight(i) * lBitmapHeight), lCard.getOpacity(i), lCard.isFlipHorizontally(i),
                    lCard.isFlipVertically(i));

        }

        // Only keyed composites are written to the cache, under the key with an image file
        // extension appended.
        if (aCacheKey != null) {
            Log.d(TAG, "Saving image " + aCacheKey);
            MiscUtils.cacheBitmap(MiscUtils.addImageFileExtension(aCacheKey), lComposited);
        }

        return lComposited;
    }

    /**
     * Zero opacity skips the layer entirely. Otherwise alpha is the opacity times 255, truncated
     * (0.5 gives 127). The shared paint's alpha is restored afterwards, and the canvas matrix is
     * reset, so flips never carry over to the next layer.
     */
    public static void drawLoadedLayer(Object aImage, String aCacheKey, Canvas aCanvas, float[] position, Paint iPaint, int aWidth, int aHeight, float aOpacity, boolean flipHorizontally, boolean flipVertically) {
        if (aOpacity != 0) {
            int lPreviousAlpha = iPaint.getAlpha();
            int lNewAlpha = (int) (aOpacity * 255);
            iPaint.setAlpha(lNewAlpha);

            if (flipVertically) {
                // flipVertically mirrors left to right. The x position is first moved to its
                // mirror image so the layer still lands on its own area: on a 500-wide canvas, x
                // 50 and width 100 become 350, and the scale and translate map 350..450 back to
                // 50..150.
                position[0] = aCanvas.getWidth() - position[0] - aWidth;
                aCanvas.scale(-1f, 1f);
                aCanvas.translate(-aCanvas.getWidth(), 0);
            }
            if (flipHorizontally) {
                // flipHorizontally mirrors top to bottom, with the y position mirrored the same
                // way using the canvas height.
                position[1] = aCanvas.getHeight() - position[1] - aHeight;
                aCanvas.scale(1f, -1f);
                aCanvas.translate(0, -aCanvas.getHeight());
            }


            // Only bitmaps and nine-patches draw. Null or any other object draws nothing. A
            // nine-patch draws within whatever bounds it already has, so the position and size
            // computed here are not applied to it.
            if (aImage instanceof Bitmap) {
                drawOnCanvas((Bitmap) aImage, aCacheKey, aCanvas, position, iPaint, aWidth, aHeight);
            } else if (aImage instanceof NinePatchDrawable) {
                // draw stretchable bubble
                ((NinePatchDrawable) aImage).setAlpha(lNewAlpha);
                ((NinePatchDrawable) aImage).draw(aCanvas);
            }
            iPaint.setAlpha(lPreviousAlpha);
            // Resetting the matrix also discards any transform the canvas carried before this
            // call.
            aCanvas.setMatrix(null);


        }

    }

    /**
     * A null bitmap is logged with its cache key and skipped; otherwise the whole source is scaled
     * into the destination rectangle.
     */
    public static void drawOnCanvas(Bitmap aBitmap, String aCacheKey, Canvas aCanvas, float[] position, Paint iPaint, int aWidth, int aHeight) {
        if (aBitmap == null) {
            Log.d(TAG, "Bitmap null " + aCacheKey);
        } else {
            aCanvas.drawBitmap(aBitmap, null, new RectF(position[0], position[1], position[0] + aWidth, position[1] + aHeight), iPaint);
        }
    }

    private static boolean isResourceNameAvailable(CardFace iCard, int index) {
        return iCard.getResourceName(index) != null && iCard.getResourceName(index).length() > 0;
    }

    /**
     * Composes a single layer of the face, either returning the image to draw or drawing directly onto the canvas.
     *
     * @param compositeWidth
     * @param compositeHeight
     * @param iPaint
     * @param aLayerIndex
     * @param url
     * @param cacheKey
     * @param iCanvas
     * @param iCard
     * @param ints receives the layer's x and y position
     * @param context
     * @return the layer image, or null if nothing is left to draw
     */
    public static Object composeLayer(int compositeWidth, int compositeHeight, Paint iPaint, int aLayerIndex, String url, String cacheKey, Canvas iCanvas, CardFace iCard, float ints[], Context context) {

        // A layer with no type yields the failed-layer bitmap, which the caller draws like any
        // other image.
        EngineEnums.ELayerType iLayerType = iCard.getLayerType(aLayerIndex);
        Object lImage = null;
        if (iLayerType == null) {
            lImage = TemplateCompositorHelper.getFailedBitmap();
        } else {
            EngineEnums.ELayerSubtype iLayerSubtype = iCard.getLayerSubtype(aLayerIndex);
            int lWidth = (int) (iCard.getWidth(aLayerIndex) * compositeWidth);
            int lHeight = (int) (iCard.getHeight(aLayerIndex) * compositeHeight);
            // Positions are converted from fractions to pixels; for example, x 0.1 on a 540-wide
            // composite gives 54. Callers rely on this array for where to draw.
            ints[0] = iCard.getX(aLayerIndex) * compositeWidth;
            ints[1] = iCard.getY(aLayerIndex) * compositeHeight;
            // Cases that set lImage to null draw straight onto the canvas; drawLoadedLayer then
            // draws nothing more. Any type not listed also returns null.
            switch (iLayerType) {
                case ECache:
                    lImage = loadFromCache(iCard, url, aLayerIndex, lWidth, lHeight, cacheKey, true);
                    break;
                case ENoCache:
                    lImage = loadFromCache(iCard, url, aLayerIndex, lWidth, lHeight, cacheKey, false);
                    break;
                // Loads exactly like ENoCache; the only difference is that
                // buildCompositeTextureReturningBitmap does not abort when this layer comes back
                // null.
                case ENoCacheCanBeNull:
                    lImage = loadFromCache(iCard, url, aLayerIndex, lWidth, lHeight, cacheKey, false);
                    break;
                case ENvp:
                    lImage = TemplateCompositorHelper.getNVPBitmap(iLayerSubtype, iCard, aLayerIndex, lWidth, lHeight, iCanvas);
                    break;
                case EResourceToExtend:
                    // Receives the position truncated to whole pixels.
                    lImage = TemplateCompositorHelper.drawResourceToExtend(iCard, aLayerIndex, lWidth, lHeight, iCanvas, (int) ints[0], (int) ints[1], iPaint);
                    break;
                case EResource:
                    if (iLayerSubtype == EngineEnums.ELayerSubtype.EString) {
                        lImage = TemplateTextCompositionHelper.drawStringResource(iCard, aLayerIndex, lWidth, lHeight, iCanvas, ints);
                    } else {
                        lImage = TemplateCompositorHelper.getResourceBitmap(iCard, aLayerIndex, lWidth, lHeight);
                    }

                    break;
                case EText:
                    lImage = TemplateTextCompositionHelper.drawTextlayer(iCard, aLayerIndex, lWidth, lHeight, iCanvas, ints, false, false, context);
                    break;
                case EDropShadowText:
                    lImage = TemplateTextCompositionHelper.getDropShadowText(iCard, aLayerIndex, lWidth, lHeight, iCanvas);
                    break;
                case EDial:
                    lImage = null;
                    // The dial gets untruncated float sizes, unlike the other layers.
                    TemplateCompositorHelper.drawDial(iCard, aLayerIndex, ints[0], ints[1], iCard.getWidth(aLayerIndex) * compositeWidth, iCard.getHeight(aLayerIndex) * compositeHeight, iCanvas);
                    break;
                case ETextVert:
                    lImage = null;
                    TemplateTextCompositionHelper.drawTextlayer(iCard, aLayerIndex, lWidth, lHeight, iCanvas, ints, true, false, context);
                    break;
                case ETextVert2:
                    lImage = null;
                    // dimensions and position are swapped for rotated text
                    int aWidth = (int) (iCard.getWidth(aLayerIndex) * compositeHeight);
                    int aHeight = (int) (iCard.getHeight(aLayerIndex) * compositeWidth);
                    ints[0] = iCard.getX(aLayerIndex) * compositeHeight;
                    ints[1] = iCard.getY(aLayerIndex) * compositeWidth;
                    TemplateTextCompositionHelper.drawTextlayer(iCard, aLayerIndex, aWidth, aHeight, iCanvas, ints, true, true, context);
                    break;
                case ETextBlock:
                    lImage = null;
                    // Text blocks also receive the full canvas width.
                    TemplateTextCompositionHelper.drawTextUsingTextView(lWidth, lHeight, iCard, aLayerIndex, iCanvas.getWidth(), false, context, iCanvas, ints[0], ints[1]);
                    break;
            }
        }
        return lImage;

    }

    private static Bitmap loadFromCache(CardFace iCard, String aUrl, int aLayerIndex, int lWidth, int lHeight, String cacheKey, boolean aCache) {
        // The layer's own URL takes precedence over the one passed in; aCache decides whether the
        // loaded image is cached.
        return TemplateCompositorHelper.loadBitmapFromCache(iCard, aLayerIndex, lWidth, lHeight, iCard.getUrl(aLayerIndex) != null ? iCard.getUrl(aLayerIndex) : aUrl, cacheKey, aCache);
    }


    /**
     * Build a composite texture of this card and return the texture's id.
     *
     * @param aTemplate
     * @return
     */
    public static int buildCompositeTexture(String uuid, CardFace aTemplate, String aCacheKey, boolean aQueue, TemplateCompositorParameters iCompositorParameters, CompositionData data) {
        Bitmap lBitmap;
        Bitmap defaultBitmap = null;
        boolean isOntheFly = false;
        // Composes with the application context. A null result means a required layer image was
        // missing.
        lBitmap = buildCompositeTextureReturningBitmap(uuid, aTemplate, aCacheKey);
        if (lBitmap != null) { //bitmap was composited successfully
            // Successful non-card-back faces are kept in memory under the cache key; card backs
            // and parameterless calls are not.
            if (iCompositorParameters != null && !iCompositorParameters.isCardBack) { //if not a cardback
                EngineGlobals.imageLoader.cacheInMemory(aCacheKey, lBitmap); //cache in memory
            }
        } else {
            // Without parameters, failure falls back to the generic placeholder card with no size
            // reduction and no ETC1 caching.
            if (iCompositorParameters == null) {
                defaultBitmap = EngineGlobals.imageLoader.getPlaceHolderCard();
                return loadTextureFromBitmap(uuid, defaultBitmap, aQueue, data, aCacheKey, false, "", false);
            }
            isOntheFly = true;
            // A placeholder drawable id of 0 means no specific placeholder was given, so the
            // generic one is used.
            if (iCompositorParameters.getPlaceholderDrawableId() == 0)
                lBitmap = EngineGlobals.imageLoader.getPlaceHolderCard();
            else {
                lBitmap = EngineGlobals.imageLoader.getImageFromMemory(String.valueOf(iCompositorParameters.getPlaceholderDrawableId()));

                // A specific placeholder is decoded once at the template size, or at the default
                // texture size when the template size is zero. It is converted to match the
                // compression setting and kept in memory under its id string, so later failures
                // reuse it.
                if (lBitmap == null) {
                    int w = (int) iCompositorParameters.getTemplateWidth();
                    int h = (int) iCompositorParameters.getTemplateHeight();
                    if (w == 0)
                        w = EngineConstants.DEFAULT_TEXTURE_WIDTH;
                    if (h == 0)
                        h = EngineConstants.DEFAULT_TEXTURE_HEIGHT;
                    defaultBitmap = MiscUtils.decodeResource(iCompositorParameters.getPlaceholderDrawableId(), w, h);

                    if (EngineConstants.USE_TEXTURE_COMPRESSION) {
                        // With compression on, the copy is an immutable RGB_565 bitmap; otherwise
                        // it is a mutable ARGB_8888 one.
                        lBitmap = defaultBitmap.copy(Bitmap.Config.RGB_565, false);
                    } else {
                        lBitmap = defaultBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    EngineGlobals.imageLoader.cacheInMemory(String.valueOf(iCompositorParameters.getPlaceholderDrawableId()), lBitmap);
                }
            }
        }
        String cacheKey = aCacheKey;
        // A placeholder must not be saved under the card's cache key, so the key is dropped for
        // it.
        if (isOntheFly) {
            cacheKey = null;
        }
        // ETC1 caching is requested only when a cache key remains, meaning the bitmap is a real
        // composite.
        return loadTextureFromBitmap(uuid, lBitmap, aQueue, data, cacheKey, iCompositorParameters == null ? false : iCompositorParameters.isReduceImageSize(), iCompositorParameters == null ? "" :
                iCompositorParameters.getGlObjectName(), cacheKey == null ? false : true);
    }


    /**
     * Loads the bitmap into a texture directly, or queues the texture generation.
     *
     * @param uuid
     * @param lBitmap
     * @param aQueue
     * @param data
     * @param aCacheKey
     * @param reduceImageSize
     * @param glObjectName
     * @param cacheETC1Texture
     * @return the texture id, or 0 if the generation was queued
     */
    public static int loadTextureFromBitmap(String uuid, Bitmap lBitmap, boolean aQueue, CompositionData data, String aCacheKey, boolean reduceImageSize, String glObjectName, boolean cacheETC1Texture) {

        // Null data does nothing and returns 0.
        int lTextureId = 0;
        GLRenderer.TextureData lData;
        if (data != null) {
            if (!aQueue) {
                // The direct path uploads on the calling thread and returns GLTools' id.
                lTextureId = GLTools.loadTextureFromBitmap(lBitmap, aCacheKey);

            } else {

                lData = new GLRenderer.TextureData(data);
                lData.iUuid = uuid;
                lData.iName = aCacheKey;
                lData.iBitmap = lBitmap;
                // The bitmap is also recorded in data so notifyTextureIdsGenerated can upload it
                // later.
                data.iCurrentBitmap = lBitmap;
                lData.iListener = iGLRendererListener;
                // The job targets the face's current front texture id; queued calls return 0, and
                // the result arrives through the shared listener.
                lData.iTextureId = data.iFrontTextureId;
                lData.reduceImageSize = reduceImageSize;
                lData.glObjectName = glObjectName;
                lData.cacheETC1Texture = cacheETC1Texture;
                GLRenderer.queueTextureGeneration(lData, reduceImageSize);
            }

        }
        return lTextureId;

    }

    /**
     * No instances; every member is static.
     */
    private TemplateCompositor() {
    }

}
