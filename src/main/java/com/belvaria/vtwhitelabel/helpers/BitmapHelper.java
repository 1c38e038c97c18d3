package com.belvaria.vtwhitelabel.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;


/**
 * Bitmap sizing and decoding utilities.
 */
public class BitmapHelper {

    /**
     * Calculate the largest power-of-two sample size with which the image can be decoded
     * while still being at least the specified width and height.
     *
     * @param options the options object containing the image's properties
     * @param reqWidth the desired width
     * @param reqWeight the desired height
     * @return the power-of-two sample size to decode the image with
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqWeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size are decoded at full resolution, since the
        // sample size stays 1.
        if(height > reqWeight || width > reqWidth) {
            final int halfHeight = height/2;
            final int halfWidth = width/2;

            // calculate max sample size which is a power of 2 and keeps both height and weight
            // larger than the requested height and width
            while(halfHeight /inSampleSize > reqWeight && halfWidth/inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decode an image file to a Bitmap instance of a desired size. It *does not* decode the full height
     * and width of the image resource.
     *
     * @param reqWdith the desired width
     * @param reqHeight the desired height
     * @return the decoded, subsampled bitmap
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWdith,
                                                         int reqHeight) {

        // decode with inJustDecodeBounds = true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // calcualte sample size
        options.inSampleSize = calculateInSampleSize(options, reqWdith, reqHeight);

        // decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     *
     * @param bitmap source bitmap to use to draw the transparent border
     * @param size the pixel size of the transparent border
     * @return the bordered bitmap, or null if it could not be created
     */
    public static Bitmap createBitmapWithTransparentBorder(Bitmap bitmap, int size) {

        Bitmap output = null;

        try {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The output keeps the source size, so the border shrinks the content rather than
            // enlarging the canvas.
            final int mass = bitmap.getWidth();
            final int height = bitmap.getHeight();

            output = Bitmap.createBitmap(mass, height,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);

            output.eraseColor(Color.TRANSPARENT);
            // Example: a 100x100 source with size 10 is scaled into the 80x80 area from 10 to 90.
            canvas.drawBitmap(bitmap, null, new RectF(size, size, mass
                    - size, height - size), paint);

        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch(Throwable e) {
            // any other failure returns null
            e.printStackTrace();
            if (output != null) {
                output.recycle();
            }
            output = null;
        }
        return output;
    }
}
