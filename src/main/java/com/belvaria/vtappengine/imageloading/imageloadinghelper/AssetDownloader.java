package com.belvaria.vtappengine.imageloading.imageloadinghelper;

import android.graphics.Bitmap;

import com.belvaria.vtappengine.imageloading.ImageCompositionTasks;
import com.belvaria.vtappengine.imageloading.ImageLoader;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * AssetDownloader
 *
 * This class requires "ImageLoader.IMAGE_URL" to be set
 * Downloads image assets into the disk cache by queueing asset load tasks, and reports each result
 * and the end of each task to an optional listener.
 *
 */
public class AssetDownloader
{

    private static final String TAG = AssetDownloader.class.getSimpleName();

    public static interface AssetDownloaderListener
    {
        public void onAssetsDownloadTaskFinish(String batchUuid);
        public void onAssetDownloaded(String loadedImageAssetId);
        public void onAssetDownloadFailed(String failedAssetFileName);
    }

    /**
     * Loads the set of images one by one and returns a UUID String that is sent back in the listener method of the task at the end
     * @param assetFilenames
     * @param assetDownloadListener
     */
    public static String loadImageAssetsIndependently(ArrayList<String> assetFilenames, AssetDownloaderListener assetDownloadListener)
    {
        // A null list queues nothing, and the listener is never called.
        if (assetFilenames == null)
            return "";

        // Every per-file task reports this same id. The listener therefore gets one finish call
        // per file, and none for an empty list.
        String batchTaskUuid = UUID.randomUUID().toString();

        // Load images separately
        for (String assetFilename : assetFilenames) {
            // A one-element list, so each file runs as its own task.
            ArrayList<String> filenameTask = new ArrayList<String>(1);
            filenameTask.add(assetFilename);
            ImageCompositionTasks.queueAssetLoadTask(new DownloadAssetTask(filenameTask, assetDownloadListener, batchTaskUuid));
        }

        return batchTaskUuid;
    }

    /**
     * loads the set of images in one task
     * @param assetFilenames
     * @param assetDownloadListener
     * @return the UUID String that is sent back in the listener method at the end of the task
     */
    public static String loadImageAssetsInOneTask(ArrayList<String> assetFilenames, AssetDownloaderListener assetDownloadListener)
    {
        if (assetFilenames == null)
            return "";

        // Exactly one finish call follows for the whole list, even when the list is empty.
        String batchTaskUuid = UUID.randomUUID().toString();

        // Load images in one task
        ImageCompositionTasks.queueAssetLoadTask(new DownloadAssetTask(assetFilenames, assetDownloadListener, batchTaskUuid));

        return batchTaskUuid;
    }


    private static class DownloadAssetTask implements Runnable
    {
        private ArrayList<String> assetFilenames;
        private AssetDownloaderListener listener;
        private String uuid;

        public DownloadAssetTask(ArrayList<String> assetFilenames, AssetDownloaderListener listener, String uuid)
        {
            this.assetFilenames = assetFilenames;
            this.listener = listener;
            this.uuid = uuid;
        }

        public void run()
        {
            for (String assetFilename : assetFilenames)
            {
                // Null names are skipped with no callback.
                if (assetFilename != null)
                {
                    try
                    {
                        // The extension is added before the cache check, so callbacks receive the
                        // name with its extension.
                        assetFilename = MiscUtils.addImageFileExtension(assetFilename);
                        if (!MiscUtils.isCached(assetFilename))
                        {
                            // Full-size decode, kept on disk, not put in the memory cache.
                            Bitmap bm = DownloadImage.downloadAndCacheImage(assetFilename, ImageLoader.IMAGE_URL, false, true, 0, 0);

                            if (bm == null) {
                                if (listener != null)
                                    listener.onAssetDownloadFailed(assetFilename);
                            }
                            else {
                                // Only the disk copy is wanted here, so the decoded bitmap is
                                // released at once.
                                bm.recycle();
                                if (listener != null)
                                    listener.onAssetDownloaded(assetFilename);
                            }
                        }
                        else if (listener != null)
                        {
                            // A file already cached counts as downloaded.
                            listener.onAssetDownloaded(assetFilename);
                        }
                    }
                    catch (Exception e)
                    {
                        // A failure on one file is reported, and the loop moves on to the next
                        // file.
                        e.printStackTrace();
                        if (listener != null)
                            listener.onAssetDownloadFailed(assetFilename);
                    }
                }
            }

            // Sent after every file has been tried, whatever the outcome.
            if (listener != null)
                listener.onAssetsDownloadTaskFinish(uuid);
        }
    }
}
