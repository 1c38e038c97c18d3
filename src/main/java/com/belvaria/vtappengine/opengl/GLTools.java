package com.belvaria.vtappengine.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.belvaria.vtappengine.EngineConstants;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The engine's GL helpers for the old drawing path (BaseDrawableObject and its subclasses):
 * shader programs, texture ids and uploads, native buffers, and the conversion between screen
 * fractions and world units. Every method that touches a texture must run on the GL thread with
 * a current context.
 */
public class GLTools {

    public static final String TAG = GLTools.class.getSimpleName();

    /**
     * Programs built by GLRenderer.onSurfaceCreated for each new GL context.
     */
    public static int iColourShader;
    public static int iTextureShader;
    public static int iTextureShaderFadeOut;

    /**
     * Objects are laid out at EngineConstants.DEFAULT_Z, seen from BaseDrawableObject.EYE_Z through
     * a frustum of half-height 1 at the near plane 1, so at that depth the screen spans this many
     * world units from its centre to its top edge (times the aspect ratio to its side edge).
     */
    private static final float HALF_SCREEN_HEIGHT_IN_WORLD = BaseDrawableObject.EYE_Z - EngineConstants.DEFAULT_Z;

    /**
     * A new GL context makes every earlier texture id invalid, so the ids remembered by cache key
     * are dropped.
     */
    public static void initialize() {
        EngineGlobals.iTextureIdCache.clear();
    }

    public static int loadShader(int type, String shaderCode) {
        return GLESHelper.loadShader(type, shaderCode);
    }

    public static FloatBuffer buildFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * EngineConstants.BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    public static ShortBuffer buildShortBuffer(short[] values) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    public static int[] getTextureIds(int count) {
        int[] ids = new int[count];
        GLES20.glGenTextures(count, ids, 0);
        return ids;
    }

    public static void deleteTexture(int textureId) {
        deleteTextures(new int[] { textureId });
    }

    public static void deleteTextures(int[] textureIds) {
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
    }

    /**
     * Uploads the bitmap into a texture remembered under the cache key: the id already held for
     * that key is reused, otherwise a new one is made. A null key always makes a new texture.
     *
     * @return the texture id
     */
    public static int loadTextureFromBitmap(Bitmap bitmap, String cacheKey) {
        Integer cachedId = cacheKey == null ? null : EngineGlobals.iTextureIdCache.get(cacheKey);
        int textureId = cachedId != null ? cachedId : getTextureIds(1)[0];
        upload(bitmap, textureId);
        if (cacheKey != null) {
            EngineGlobals.iTextureIdCache.put(cacheKey, textureId);
        }
        return textureId;
    }

    /**
     * Uploads the bitmap into the given texture, or into a new one when the id is not a texture
     * yet (-1 or 0).
     *
     * @param textureName only logged
     * @return the texture id used
     */
    public static int loadTextureFromBitmap(Bitmap bitmap, int textureId, String textureName) {
        if (textureId <= 0) {
            textureId = getTextureIds(1)[0];
        }
        Log.d(TAG, "Loading texture " + textureName + " into " + textureId);
        upload(bitmap, textureId);
        return textureId;
    }

    /**
     * Uploads the bitmap into the given texture, from (or into) the ETC1 cache when texture
     * compression is on; ETC1TextureHelper makes that choice.
     *
     * @param glObjectName the object whose texture is reloaded once its ETC1 copy exists
     */
    public static void loadTextureFromBitmap(Bitmap bitmap, int textureId, String textureName, String glObjectName,
            boolean cacheETC1Texture) {
        ETC1TextureHelper.load(bitmap, textureName, glObjectName, textureId, cacheETC1Texture);
    }

    /**
     * Uploads the bitmap into the given texture. Like every upload here its edges are clamped, so
     * a bitmap given a transparent border does not wrap its opposite edge in when drawn.
     */
    public static void loadTextureFromBitmapClamp(Bitmap bitmap, int textureId) {
        upload(bitmap, textureId);
    }

    /**
     * @param resourceName a drawable's name, with or without a "drawable/" prefix
     * @return the new texture id
     */
    public static int loadTextureFromResource(String resourceName, int width, int height) {
        return loadTextureFromResource(resourceName, -1, width, height);
    }

    public static int loadTextureFromResource(String resourceName, int textureId, int width, int height) {
        return loadTextureFromResource(MiscUtils.getResourceIdByName(MiscUtils.RESOURCE_TYPE_DRAWABLE, resourceName),
                textureId, width, height);
    }

    public static int loadTextureFromResource(int resourceId, int width, int height) {
        return loadTextureFromResource(resourceId, -1, width, height);
    }

    private static int loadTextureFromResource(int resourceId, int textureId, int width, int height) {
        Bitmap bitmap = MiscUtils.decodeResource(resourceId, width, height);
        return loadTextureFromBitmap(bitmap, textureId, String.valueOf(resourceId));
    }

    /**
     * Loads a drawable through the ETC1 path: its cached .pkm when there is one, otherwise the
     * bitmap, with the .pkm made in the background for the next time.
     *
     * @return the new texture id
     */
    public static int loadEtcTextureFromResource(String resourceName, int width, int height) {
        int textureId = getTextureIds(1)[0];
        Bitmap bitmap = MiscUtils.decodeResource(
                MiscUtils.getResourceIdByName(MiscUtils.RESOURCE_TYPE_DRAWABLE, resourceName), width, height);
        ETC1TextureHelper.load(bitmap, resourceName, "", textureId, true);
        return textureId;
    }

    /**
     * Uploads an ETC1 (.pkm) stream into the given texture and closes the stream.
     */
    public static void loadEtc1Texture(InputStream inputStream, int textureId) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        setParameters();
        MiscUtils.loadEtcTexture(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A size given as fractions of the screen's width and height, in world units at the layout
     * depth.
     *
     * @return {width, height}
     */
    public static float[] convertScreenToWorld(float widthFraction, float heightFraction) {
        return new float[] { widthFraction * 2f * getHalfScreenWidthInWorld(),
                heightFraction * 2f * HALF_SCREEN_HEIGHT_IN_WORLD };
    }

    /**
     * The world position (bottom-left corner) of an object of the given world size whose centre
     * sits at a screen point given from the screen's centre as fractions of half the screen, x to
     * the right and y up: (0, 0) is the middle, (1, 1) the top right corner.
     *
     * @return {x, y}
     */
    public static float[] convertScreenToWorld(float x, float y, float width, float height) {
        return new float[] { x * getHalfScreenWidthInWorld() - width / 2f,
                y * HALF_SCREEN_HEIGHT_IN_WORLD - height / 2f };
    }

    /**
     * The inverse of convertScreenToWorld(x, y, width, height).
     *
     * @return {x, y} as fractions of half the screen from its centre
     */
    public static float[] convertWorldToScreen(float x, float y, float width, float height) {
        return new float[] { (x + width / 2f) / getHalfScreenWidthInWorld(),
                (y + height / 2f) / HALF_SCREEN_HEIGHT_IN_WORLD };
    }

    private static float getHalfScreenWidthInWorld() {
        return HALF_SCREEN_HEIGHT_IN_WORLD * EngineGlobals.aspectRatio;
    }

    /**
     * A null bitmap (e.g. a resource that could not be decoded) leaves the texture as it was.
     */
    private static void upload(Bitmap bitmap, int textureId) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        setParameters();
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
    }

    /**
     * GLES 2.0 samples a texture whose sides are not powers of two only with clamped edges, and the
     * bitmaps here come in any size.
     */
    private static void setParameters() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
