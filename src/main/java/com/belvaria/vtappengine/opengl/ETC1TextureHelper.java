/*
 * Turns opaque bitmaps into GL textures, preferring ETC1-compressed versions kept in a disk cache
 * under the texture name plus ".pkm". load is the entry point. When compression is enabled and the
 * bitmap has no alpha, it either uploads the cached ETC1 data or uploads the plain bitmap at once
 * while a pooled background task compresses and caches it. That task then asks the object
 * registered under the GL object name to reload its texture. Bitmaps with alpha, or any bitmap
 * when compression is off, go straight to a normal bitmap upload.
 */
package com.belvaria.vtappengine.opengl;

import android.graphics.Bitmap;
import android.opengl.ETC1Util;
import android.os.Process;
import android.util.Log;

import com.belvaria.vtappengine.EngineConstants;
import com.belvaria.vtappengine.objects.BaseObject;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ETC1TextureHelper
{
    /**********************************************************************************************
    ***************************************    Constants    ***************************************
    **********************************************************************************************/

    public static final String ETC1_TEXTURE_FILE_EXTENSION = ".pkm";



    /**********************************************************************************************
    ***************************************    Class members    ************************************
    **********************************************************************************************/

    public static final String TAG = ETC1TextureHelper.class.getSimpleName();
    /**
     * Shared pool for compression tasks, created lazily by getEtcTextureCompressionExecutorService
     * on the first submit and reused after that.
     */
    private static ExecutorService etcTextureCompressionExecutorService;




    /**********************************************************************************************
    ***************************************    Methods    ******************************************
    **********************************************************************************************/

    /**
     * Compresses an opaque bitmap to an etc1 texture and caches it, unless it is already cached
     * @param bmp
     * @param textureName
     * @param cacheETC1Texture Whether the resulting etc texture should be cached to disk
     */
    public static void compressBitmapToETCAndCache(Bitmap bmp, String textureName, boolean cacheETC1Texture)
    {
        // Any failure is printed and swallowed, including a null bitmap, a failed RGB565 copy or a
        // failed cache write, so callers never see it and the texture simply stays uncached.
        try
        {
            // ETC1 stores no alpha channel, so only opaque bitmaps qualify, and a null name gives
            // no cache key.
            if(EngineConstants.USE_TEXTURE_COMPRESSION && (!bmp.hasAlpha()) && (textureName != null))
            {
                String etc1TextureName = textureName + ETC1_TEXTURE_FILE_EXTENSION;

                // Already on disk, so nothing is recompressed.
                if(MiscUtils.isCached(etc1TextureName))
                    return;

                // The compressed result is only ever written to the cache, so with caching off no
                // compression work is done at all.
                if(cacheETC1Texture)
                {
                    // Sized from row bytes rather than width, so any padding at the end of each
                    // row fits in the buffer.
                    // The compressor takes 2-byte RGB565 pixels.
                    Bitmap rgb565 = (bmp.getConfig() == Bitmap.Config.RGB_565) ? bmp : bmp.copy(Bitmap.Config.RGB_565, false);
                    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(rgb565.getRowBytes() * rgb565.getHeight());
                    byteBuffer.order(ByteOrder.nativeOrder());
                    rgb565.copyPixelsToBuffer(byteBuffer);
                    // copyPixelsToBuffer leaves the position at the end of the copied data, so it
                    // is moved back before the compressor reads.
                    byteBuffer.position(0);

                    int imageWidth = bmp.getWidth();
                    int imageHeight = bmp.getHeight();
                    int pixelStride = 2;

                    // Width and height come from the source bitmap, which has the same size as its
                    // RGB565 copy. The row stride is passed separately so that padded rows are
                    // stepped over correctly.
                    ETC1Util.ETC1Texture compressed = ETC1Util.compressTexture(byteBuffer.rewind(), imageWidth,
                                                                      imageHeight, pixelStride, rgb565.getRowBytes());

                    MiscUtils.cacheEtc1Texture(textureName, compressed);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param bitmap
     * @param textureName The name of the texture file
     * @param glObjectName
     * @param textureId
     * @param cacheETC1Texture Whether the new etc1 texture should be cached to disk
     */
    public static void load(Bitmap bitmap, String textureName, String glObjectName, int textureId,
                            boolean cacheETC1Texture)
    {
        // Requires a non-null bitmap, because its config is read for logging before any other
        // check.
        Log.d(TAG, textureName + " type " + bitmap.getConfig().toString() +
                   " Object name:\t" + glObjectName);

        if(EngineConstants.USE_TEXTURE_COMPRESSION && (!bitmap.hasAlpha()))
        {
            // Cache hit: the stored ETC1 data is uploaded instead of the bitmap.
            if(MiscUtils.isCached(textureName + ETC1_TEXTURE_FILE_EXTENSION) && (textureName != null))
            {
                Log.d(TAG, "Loading cached etc1 texture " + textureName + " Gl object name " +
                           glObjectName);

                MiscUtils.loadEtcTexture(textureName + ETC1_TEXTURE_FILE_EXTENSION);
                InputStream bitmapInputStream = MiscUtils.getEtc1TextureInputStream(textureName +
                                                ETC1_TEXTURE_FILE_EXTENSION);
                GLTools.loadEtc1Texture(bitmapInputStream, textureId);
            }
            else
            {
                // Cache miss: compression runs on the pool while the uncompressed bitmap is
                // uploaded now, so the object is textured without waiting for compression.
                queueEtcTextureCompressorTask(new CompressBitmapToETCTextureRunnable(bitmap,
                                              textureName, glObjectName, cacheETC1Texture));
                Log.d(TAG, "Loading bitmap while compressing etc texture " + textureName +
                           " Gl object name " + glObjectName);
                // Uploads a mutable ARGB_8888 copy rather than the passed bitmap, leaving the
                // original for the background task that reads it concurrently.
                GLTools.loadTextureFromBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true),
                                              textureId, textureName);
            }
        }
        else
        {
            Log.d(TAG, "Not ETC1 compatible, Loading bitmap texture " + textureName +
                       " Gl object name " + glObjectName);
            GLTools.loadTextureFromBitmap(bitmap, textureId, textureName);
        }
    }

    /**
     * Submits to the shared four-thread pool, where tasks beyond four wait in its queue.
     */
    public static void queueEtcTextureCompressorTask(Runnable task)
    {
        getEtcTextureCompressionExecutorService().submit(task);
    }

    private static ExecutorService getEtcTextureCompressionExecutorService()
    {
        if(etcTextureCompressionExecutorService == null)
            etcTextureCompressionExecutorService = Executors.newFixedThreadPool(4);

        return etcTextureCompressionExecutorService;
    }

    private static Buffer createImage(int width, int height)
    {

        final int bytesPerPixel = 3; // We are using GL_RGB which uses 3 components.
        int size = bytesPerPixel * height * width;
        ByteBuffer imageData = ByteBuffer.allocateDirect(size).
                order(ByteOrder.nativeOrder());

        // Each row gets a red/green gradient colour, written at a row offset picked by XOR of x and y
        for (int y = 0; y < height; y++)
        {
            byte red = (byte) (255 - y * 2);
            byte green = (byte) (y * 2);

            for (int x = 0; x < width; x++)
            {
                int position = (x ^ y) * bytesPerPixel * width;

                imageData.position(position + x * 3);
                imageData.put(red);
                imageData.put(green);
                imageData.put((byte) 0);
            }
        }

        imageData.position(0);
        return imageData;
    }




    /**********************************************************************************************
    ***************************************    Inner classes    ************************************
    **********************************************************************************************/

    private static class CompressBitmapToETCTextureRunnable implements Runnable
    {
        /**
         * Captured at construction on the caller's thread and read later on a pool thread in run.
         */
        private Bitmap imageToCompress;
        private String fileName;
        private String glObjectname;
        private boolean cacheETC1Texture;

        /**
         *
         * @param imageToCompress
         * @param fileName The name of the texture file
         * @param glObjectname
         * @param cacheETC1Texture
         */
        public CompressBitmapToETCTextureRunnable(Bitmap imageToCompress, String fileName,
                           String glObjectname, boolean cacheETC1Texture )
        {
            this.imageToCompress = imageToCompress;
            this.fileName = fileName;
            this.glObjectname = glObjectname;
            this.cacheETC1Texture = cacheETC1Texture;
        }

        @Override
        public void run()
        {
            // Background priority keeps compression from competing with the GL and UI threads.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // With caching off this call compresses nothing, yet the reload below still runs.
            compressBitmapToETCAndCache(imageToCompress, fileName, cacheETC1Texture);

            // Load the newly compressed texture
            if(ObjectManager.containsObject(glObjectname))
            {
                // Reached only if an object is still registered under this name once compression
                // ends, since it may have been removed while the task waited or ran.
                BaseObject object = ObjectManager.getObject(glObjectname);

                Log.d(TAG, "GLobject found, loading compressed texture " + glObjectname);

                object.reloadTexture();
            }
        }
    }
}
