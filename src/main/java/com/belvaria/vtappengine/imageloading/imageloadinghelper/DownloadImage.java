package com.belvaria.vtappengine.imageloading.imageloadinghelper;

import android.graphics.Bitmap;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.imageloading.ImageLoader;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadImage
{
	public final static String TAG = DownloadImage.class.getSimpleName();

	/**
	 * Compared against the sum of EngineGlobals.deltaTime taken once per 100 ms sleep, so it is in
	 * that value's units.
	 */
	private static final long timeToWaitForOtherThread = 19000L;
	/**
	 * With 1, the loop runs once and the retry sleep is never reached.
	 */
	private final static int maxRetries = 1;
	private static final long downloadFailedRetryWaitDuration = 100L;
	/**
	 * Used as a set of file names in progress; the key and value are the same name.
	 */
	private static ConcurrentHashMap<String, String> currentlyComposedDownloadedImages = new ConcurrentHashMap<String, String>();

    public DownloadImage()
	{
	}

    /**
	 * Saves a copy of the image to disk in the imagecache - if keepCachedFile is false it deletes it afterwards
	 *  - returns a scaled bitmap, the scale is set by passing a width & height - if 0, the full image is returned
	 *
	 */
	public static Bitmap downloadAndCacheImage(String fileName, String url, boolean useMemoryCache, boolean keepCachedFile, int width, int height)
	{
        int numRetries = 0;
        Bitmap nativeBitmap = null;
		try
		{
                // Returns another thread's result, or marks fileName as in progress for this
                // thread.
                nativeBitmap = waitForOtherThreadIfAlreadyBeingDownloaded(fileName, useMemoryCache, width, height);

            if(nativeBitmap == null)
			{
				// A url that does not parse falls back to ImageLoader.IMAGE_URL.
				if (!isUrl(url))
					url = ImageLoader.IMAGE_URL;

				while (numRetries < maxRetries)
				{
					InputStream inStream = null;
					try
					{
						if (numRetries > 0)
						{
							Thread.sleep(downloadFailedRetryWaitDuration);
						}

						// The file name is appended directly, so url must end with its path
						// separator.
						inStream = MiscUtils.fetch(url + fileName);

						if (inStream == null)
						{
							break; //failed to get into the stream
						}

						MiscUtils.saveStreamToDisk(inStream, fileName);

						//set up values of decoded image dimensions
						String file_path = MiscUtils.getImageDirPath(true) + fileName;
						// If either dimension is 0, the decode uses the file's own size.
						if (width == 0 || height == 0)
						{
							int[] imgWidthAndHeight = MiscUtils.getFileImageSize(file_path);
							width = imgWidthAndHeight[0];
							height = imgWidthAndHeight[1];
						}

						//decode the stream into a bitmap from disk
						nativeBitmap = MiscUtils.decodeFile(file_path, width, height);

						if (!keepCachedFile)
						{
							//delete cache if not used
							MiscUtils.deleteCachedImage(fileName);
						}

						inStream.close();
						break;// no retry if it works
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
					finally
					{
						if (inStream != null)
						{
							try { inStream.close(); } catch (Exception ce) { }
						}
					}

					numRetries++;
				}

				if (useMemoryCache && nativeBitmap != null)
				{
					EngineGlobals.imageLoader.cacheInMemory(fileName, nativeBitmap);
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			// Runs on success, failure and the wait path, so threads waiting on this name stop
			// waiting.
			removeImageFromDownloadQueue(fileName);//always remove it
		}

		return nativeBitmap;
	}

	/**
	 * Waits while fileName is marked in progress. Returns a bitmap only if it waited and one was
	 * found; otherwise it marks the name and returns null.
	 */
	private static Bitmap waitForOtherThreadIfAlreadyBeingDownloaded(String fileName, boolean useMemoryCache, int width, int height) throws Exception {

		long timePast = 0;
		boolean hasBeenWaiting = false;

		while (getCurrentlyComposedDownloadedImages().putIfAbsent(fileName, fileName) != null)
		{
			if (timePast > timeToWaitForOtherThread)
				break;

			try {
				// An interrupt ends the wait and is passed on to the caller.
				Thread.sleep(100);
			}
			catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
				throw ie;
			}
			catch (Throwable t) {
				throw t;
			}

			timePast += EngineGlobals.deltaTime;
			hasBeenWaiting = true;
		}

		if (hasBeenWaiting)
		{

			//memory cache
			Bitmap b = null;

			if (useMemoryCache)
			{
				if ((b = EngineGlobals.imageLoader.getImageFromMemory(fileName)) != null)
					return b;
			} else {
				if (width == 0 || height == 0)
				{
					String file_path = MiscUtils.getImageDirPath(true) + fileName;
					int[] imgWidthAndHeight = MiscUtils.getFileImageSize(file_path);
					width = imgWidthAndHeight[0];
					height = imgWidthAndHeight[1];
				}

				//decode the stream into a bitmap from disk
				b = MiscUtils.decodeFile(MiscUtils.getImageDirPath(true) + fileName, width, height);

				if (b != null)
				{
					return b;
				}
			}
		}

		setImageInDownloadingQueue(fileName);
		return null;
	}


	private static ConcurrentHashMap<String, String> getCurrentlyComposedDownloadedImages()
	{
		if(currentlyComposedDownloadedImages == null) {
			currentlyComposedDownloadedImages = new ConcurrentHashMap<String, String>();
		}
		return currentlyComposedDownloadedImages;
	}

	/**
	 *
	 * @param fileName
	 */
	public static void setImageInDownloadingQueue(String fileName)
	{
		getCurrentlyComposedDownloadedImages().put(fileName, fileName);
	}
	private static void removeImageFromDownloadQueue(String fileName)
	{
		getCurrentlyComposedDownloadedImages().remove(fileName);
	}

	/**
	 * Clear the map of images being downloaded
	 */
	public static void clear()
	{
		// Drops every in-progress mark, so waiting threads stop on their next check.
		currentlyComposedDownloadedImages.clear();
	}

	public static boolean isUrl(String url)
	{
		boolean isURL = false;
		try {
			if (url != null)
			{
				// Only checks that the string parses as a URL; no connection is made.
				URL testForUrl = new URL(url);
				isURL = true;
			}
		}
		catch (Exception e) { }
		catch (Throwable t) { }

		return isURL;
	}
}
