/*
 * Reloads one card image from disk into the image loader's memory cache through a queued task.
 * loadTexture stores the size, file key and card, then queues a runnable that decodes the file
 * from the image directory, replaces the cached bitmap under that key and asks the card to reload
 * its texture.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.graphics.Bitmap;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.imageloading.ImageCompositionTasks;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.objects.CollectionCardObject;

public class TextureLoadingHelper {

    private CollectionCardObject collectionCardObject;
    private String fileKey;
    private int imageWidth;
    private int imageHeight;

    /**
     * The runnable reads the fields when it runs, so it uses the values of the latest loadTexture
     * call on this instance.
     */
    private Runnable bitmapLoaderRunnable = new Runnable() {

        public void run() {
            try {
                Bitmap bitmap = MiscUtils.decodeFile(MiscUtils.getImageDirPath(true) + fileKey, imageWidth, imageHeight);
                EngineGlobals.imageLoader.removeFromMemory(fileKey);
                EngineGlobals.imageLoader.cacheInMemory(fileKey, bitmap);
                collectionCardObject.reloadTexture();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };


    public void loadTexture(int minWidth, int minHeight, String fileKey, CollectionCardObject collectionCardsObject) {
        this.imageWidth = minWidth;
        this.imageHeight = minHeight;
        this.fileKey = fileKey;
        this.collectionCardObject = collectionCardsObject;
        ImageCompositionTasks.queueTextureReloadTask(bitmapLoaderRunnable);
    }

}
