/*
 * Shares a rendered card view as an image through the system share chooser, with a text message
 * attached.
 */
package helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import mivatix.telrivio.com.vtclientmappcardcompositor.Views.VTCardView;

import util.GeneralUtils;

/**
 * Helper for social media features, like sharing card images
 */
public class SocialShareHelper {

    public static void shareCardImage(Context context, View cardView, String shareMessage) {
        if (context != null) {

            // The card counts as loaded only when its placeholder view is not VISIBLE. cardView
            // must be a VTCardView, or the cast throws ClassCastException.
            boolean imagesLoaded = ((VTCardView) cardView).getPlaceholderImageView().getVisibility() == View.VISIBLE ? false : true;
            if (!imagesLoaded) {
                Toast.makeText(context, "Can't share this card at the moment, please try again later.", Toast.LENGTH_SHORT).show();
            }
            else {

                final WeakReference<Context> reference = new WeakReference<>(context);

                Bitmap bitmap = GeneralUtils.createBitmapFromView(cardView);
                Uri bmpUri = GeneralUtils.saveBitmapToGallery(reference.get(), bitmap);

                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                // add text to the message
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                // attach the image to the message
                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                // launch the chooser dialog
                reference.get().startActivity(Intent.createChooser(intent, "Share using"));
            }
        }
    }
}
