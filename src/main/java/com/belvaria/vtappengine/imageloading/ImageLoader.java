package com.belvaria.vtappengine.imageloading;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.imageloading.imageloadinghelper.DownloadImage;
import com.belvaria.vtappengine.imageloading.imageloadinghelper.PhotoToLoad;
import com.belvaria.vtappengine.interfaces.CardModelInterface;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Bitmaps by key in memory, image files in the disk cache (MiscUtils.getImageDirPath) or from the
 * image host, and card and asset images shown in native ImageViews. Card faces are composited by
 * EngineGlobals.nativeCardCompositor on the image-composition queue and assets are read or
 * downloaded on the asset queue; the result reaches the view on the main thread, unless the view
 * has been given another image in the meantime (a recycled list row).
 */
public class ImageLoader {

    /**
     * The image host; a file name is appended to it.
     */
    public static String IMAGE_URL;

    private static final String PLACEHOLDER_CARD_KEY = "PLACEHOLDER_CARD";
    /**
     * After the open-pack cards (0), before anything queued with a larger value.
     */
    private static final int CARD_IMAGE_PRIORITY = 1;

    private final VTLRUCache iMemoryCache = new VTLRUCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    /**
     * The key of the image each view is waiting for.
     */
    private final Map<ImageView, String> iImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler iMainHandler = new Handler(Looper.getMainLooper());

    public void cacheInMemory(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            iMemoryCache.put(key, bitmap);
        }
    }

    /**
     * A bitmap that a caller has recycled since it was cached is dropped and reported missing.
     */
    public Bitmap getImageFromMemory(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = iMemoryCache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            iMemoryCache.remove(key);
            bitmap = null;
        }
        return bitmap;
    }

    public void removeFromMemory(String key) {
        iMemoryCache.remove(key);
    }

    /**
     * Empties the memory cache; the files on disk stay.
     */
    public void clearCache() {
        iMemoryCache.evictAll();
    }

    /**
     * The trading-card placeholder (EngineGlobals.tradingCardPlaceholderId) at its own size, kept
     * in memory; null while no placeholder is set.
     */
    public Bitmap getPlaceHolderCard() {
        Bitmap bitmap = getImageFromMemory(PLACEHOLDER_CARD_KEY);
        if (bitmap == null && EngineGlobals.tradingCardPlaceholderId != 0) {
            int[] size = MiscUtils.getResourceImageSize(EngineGlobals.tradingCardPlaceholderId);
            bitmap = MiscUtils.decodeResource(EngineGlobals.tradingCardPlaceholderId, size[0], size[1]);
            cacheInMemory(PLACEHOLDER_CARD_KEY, bitmap);
        }
        return bitmap;
    }

    /**
     * An image file by name: from memory (unless bypassed), then the disk cache, then, for an image
     * that may not have been downloaded yet (canBeNull), the image host. Images made on the device
     * (composited cards, asked for with canBeNull false) are only looked up in the caches, so a miss
     * gives null and the caller composites them.
     *
     * @param maxWidth  0 with maxHeight 0 decodes the file at its own size
     * @param url       the host to download from; anything that is not a URL means IMAGE_URL
     * @param bypassCache neither read nor fill the memory cache
     */
    public Bitmap getImage(String fileName, int maxWidth, int maxHeight, String url, boolean canBeNull,
            boolean bypassCache) {
        Bitmap bitmap = bypassCache ? null : getImageFromMemory(fileName);
        if (bitmap == null && MiscUtils.isCached(fileName)) {
            String path = MiscUtils.getImageDirPath(true) + fileName;
            if (maxWidth == 0 || maxHeight == 0) {
                int[] size = MiscUtils.getFileImageSize(path);
                maxWidth = size[0];
                maxHeight = size[1];
            }
            try {
                bitmap = MiscUtils.decodeFile(path, maxWidth, maxHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!bypassCache) {
                cacheInMemory(fileName, bitmap);
            }
        }
        if (bitmap == null && canBeNull) {
            bitmap = DownloadImage.downloadAndCacheImage(fileName, url, !bypassCache, true, maxWidth, maxHeight);
        }
        return bitmap;
    }

    public void displayImage(CardModelInterface cardModel, int level, ImageView imageView, int placeholderId) {
        displayImage(cardModel, level, imageView, placeholderId, NativeCardCompositor.CARD_FRONT, 1f);
    }

    public void displayImage(CardModelInterface cardModel, int level, ImageView imageView, int placeholderId,
            float scale) {
        displayImage(cardModel, level, imageView, placeholderId, NativeCardCompositor.CARD_FRONT, scale);
    }

    /**
     * Shows a card face in the view: at once from memory, otherwise the placeholder (when not 0)
     * until the card has been composited.
     *
     * @param cardFaceType one of NativeCardCompositor's CARD_* values
     * @param scale        the scale the view is shown at; the card is composited at the view's
     *                     size times this (or the compositor's default size before layout)
     */
    public void displayImage(CardModelInterface cardModel, int level, ImageView imageView, int placeholderId,
            int cardFaceType, float scale) {
        int width = (int) (imageView.getWidth() * scale);
        int height = (int) (imageView.getHeight() * scale);
        String key = "card_" + cardModel.getCardModelId() + "_" + level + "_" + cardFaceType + "_" + width + "x" + height;
        if (showFromMemory(key, imageView, placeholderId)) {
            return;
        }
        PhotoToLoad photoToLoad = new PhotoToLoad(cardModel, key, level, imageView, null, scale != 1f, placeholderId, scale);
        photoToLoad.setCardFaceType(cardFaceType);
        ImageCompositionTasks.queueImageTask(new CardImageTask(photoToLoad, width, height), CARD_IMAGE_PRIORITY);
    }

    /**
     * Shows an image asset (a file on the image host) in the view: at once from memory, otherwise
     * the placeholder (when not 0) until it has been read from disk or downloaded. An empty name
     * only shows the placeholder.
     */
    public void displayImageAsset(final String fileName, final ImageView imageView, int placeholderId) {
        if (showFromMemory(fileName, imageView, placeholderId) || !MiscUtils.checkString(fileName)) {
            return;
        }
        ImageCompositionTasks.queueAssetLoadTask(new Runnable() {
            @Override
            public void run() {
                if (fileName.equals(iImageViews.get(imageView))) {
                    show(fileName, imageView, getImage(fileName, 0, 0, null, true, false));
                }
            }
        });
    }

    /**
     * @return true when the view got the image from memory; otherwise it shows the placeholder and
     * waits for the key
     */
    private boolean showFromMemory(String key, ImageView imageView, int placeholderId) {
        iImageViews.put(imageView, key);
        Bitmap bitmap = getImageFromMemory(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return true;
        }
        if (placeholderId != 0) {
            imageView.setImageResource(placeholderId);
        }
        return false;
    }

    /**
     * Sets the bitmap on the main thread if the view still waits for this key.
     */
    private void show(final String key, final ImageView imageView, final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        iMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (key.equals(iImageViews.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    private class CardImageTask implements Runnable {

        private final PhotoToLoad iPhotoToLoad;
        private final int iWidth;
        private final int iHeight;

        CardImageTask(PhotoToLoad photoToLoad, int width, int height) {
            iPhotoToLoad = photoToLoad;
            iWidth = width;
            iHeight = height;
        }

        /**
         * CardNativeCompositor, the compositor in use, takes the level second and the face type
         * fourth.
         */
        @Override
        public void run() {
            if (!iPhotoToLoad.memCacheKey.equals(iImageViews.get(iPhotoToLoad.imageView))) {
                return;
            }
            Bitmap bitmap = EngineGlobals.nativeCardCompositor.getCardBitmapFromModelIdAsync(iPhotoToLoad.getCardModel(),
                    iPhotoToLoad.getCardLevel(), true, iPhotoToLoad.getCardFaceType(), iWidth, iHeight,
                    EngineGlobals.iApplicationContext);
            cacheInMemory(iPhotoToLoad.memCacheKey, bitmap);
            show(iPhotoToLoad.memCacheKey, iPhotoToLoad.imageView, bitmap);
        }
    }
}
