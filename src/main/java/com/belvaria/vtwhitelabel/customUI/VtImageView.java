/*
 * An ImageView that shows a new bitmap only while its Y rotation is 0, and hands every bitmap it
 * gets, shown or not, to an optional listener.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvaria.vtappengine.helpers.VTLog;

public class VtImageView extends ImageView {

    private ImageListener imageListener;

    public interface ImageListener {
        void onSetImageBitmap(Bitmap bmp);
    }

    public VtImageView(Context context) {
        super(context);
    }

    public VtImageView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public void setOnImageBitmapSetListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        VTLog.d("VtImageView " ,"setImageBitmap() ");
        if (getRotationY()==0) {
            super.setImageBitmap(bm);
        }

        // The listener is called even when the bitmap was not shown because the view was rotated.
        if(imageListener != null) {
            imageListener.onSetImageBitmap(bm);
        }
    }
}
