package com.belvaria.vtappengine.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import com.belvaria.vtappengine.EngineGlobals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds NinePatchDrawables from plain bitmaps by writing the nine-patch chunk by hand.
 */
public class NinePatchBitmapFactory {
    
    private static final int NO_COLOR = 0x00000001;
    private static final int TRANSPARENT_COLOR = 0x00000000;
    
    public static final String TAG = NinePatchBitmapFactory.class.getSimpleName();
    
    public static NinePatchDrawable drawResourceAsNinePatchOnCanvas(int resourceId, Canvas iCanvas, int left, int top, int right,
            int bottom, float x, float y, float width, float height) {

        // The cache key is the resource id followed by y, e.g. 12 and 3.0 give "123.0".
        Bitmap b = EngineGlobals.imageLoader.getImageFromMemory(resourceId + "" + y);
        if (b == null) {
            b = loadResourceInOriginalSize(resourceId);
            if (b == null) {
                Log.d(TAG, "Failed loading resource");
                return null;
            }

            // resize if out of bounds
            int newWidth = (int) (0.67f * b.getWidth());
            int newHeight = (int) (0.67f * b.getHeight());

            if (b.getWidth() > newWidth || b.getHeight() > newHeight) {
                b = Bitmap.createScaledBitmap(b, newWidth, newHeight, true);
            }
            // The scaled bitmap is cached, so a cache hit returns the reduced pixels.
            EngineGlobals.imageLoader.cacheInMemory(resourceId + "" + y, b);
        }

        // resize if out of bounds
        int newWidth = (int) (0.67f * b.getWidth());    // temp width for width comparison
        int newHeight = (int) (0.67f * b.getHeight());  // temp height for height comparison

        // resize margin values if smaller image is needed
        if (b.getWidth() > newWidth || b.getHeight() > newHeight) {
            left = (int) (0.67f * left);
            top = (int) (0.67f * top);
            right = (int) (0.67f * right);
            bottom = (int) (0.67f * bottom);
        }

        // 1.3 Create new rectangle to draw on, and draw the NinePatchDrawable
        // Note: rectangle is the rounded rectangle x y width height values.
        final int rectRight = (int) Math.floor(height);
        final int rectBottom = (int) Math.floor(width);
        final int rectLeft = (int) Math.floor(x);
        final int rectTop = (int) Math.floor(y);
        // The rect spans x to x + width and y to y + height. rectBottom holds the width and
        // rectRight the height.
        Rect rectangle = new Rect(rectLeft, rectTop, rectLeft + rectBottom, rectTop + rectRight);

        // 1.4 Create the NinePatchDrawable from a bitmap
        NinePatchDrawable temp = createNinePathWithCapInsets(
        		EngineGlobals.iResources,
                b,
                left,
                top,
                (b.getHeight() - right),
                (b.getWidth() - bottom),
                null,
                rectangle
        );

        // 1.5 Set bounds to draw the image on
        temp.setBounds(rectangle);
        return temp;
    }

    /**
     * inScaled false decodes at the resource's pixel size without density scaling. Returns null
     * when decoding fails.
     */
    private static Bitmap loadResourceInOriginalSize(int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(EngineGlobals.iResources, resourceId, options);
        return bitmap;
    }
    
    public static NinePatchDrawable createNinePathWithCapInsets(Resources res, Bitmap
        bitmap, int left, int top, int right, int bottom, String srcName, Rect rect) {
        // create null padding
        ByteBuffer buffer = getByteBufferFixed(left, top, right, bottom);

        NinePatchDrawable np = new NinePatchDrawable(res, bitmap, buffer.array(), rect,srcName);
        return np;
    }

    public static NinePatch createNinePatch(Resources res, Bitmap
            bitmap, int left, int top, int right, int bottom, String srcName) {
        // create null padding

    	ByteBuffer buffer = getByteBufferFixed(left, top, right, bottom);

        NinePatch np = new NinePatch(bitmap, buffer.array(), srcName);
        return np;
    }
    
	public static ByteBuffer getByteBufferFixed(int left, int top, int right,
			int bottom) {
		// create null padding
        ByteBuffer buffer = ByteBuffer.allocate(84)
                .order(ByteOrder.nativeOrder());

        buffer.put((byte) 1); // was translated
        buffer.put((byte) 2); // div x size
        buffer.put((byte) 2); // div y size
        buffer.put((byte) 9); // color size

        buffer.putInt(0); // padding left
        buffer.putInt(0); // padding right
        buffer.putInt(0); // padding top
        buffer.putInt(0); // padding bottom
        buffer.putInt(0); // skip
        buffer.putInt(0); // skip
        buffer.putInt(0); // skip

        // Two x divs and two y divs give one stretchable column and one stretchable row, making 3
        // x 3 = 9 regions to match the colour count.
        buffer.putInt(top); // div x1
        buffer.putInt(bottom); // div x2
        buffer.putInt(left); // div y1
        buffer.putInt(right); // div y2

        // Each region gets 1, the NO_COLOR value, so none is treated as a single solid colour.
        buffer.putInt(1); // color1
        buffer.putInt(1); // color2
        buffer.putInt(1); // color3
        buffer.putInt(1); // color4
        buffer.putInt(1); // color5
        buffer.putInt(1); // color6
        buffer.putInt(1); // color7
        buffer.putInt(1); // color8
        buffer.putInt(1); // color9
		return buffer;
	}
}
