/*
 * A tab item view that inflates its layout and loads the image at url into its ImageView with
 * Glide. An IllegalArgumentException from Glide is caught, so the tab is still built, just without
 * the image.
 */
package customUi.albumCustomViews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class GeneralImageTabLayoutTabItemView extends RelativeLayout {

    private static final String TAG = GeneralImageTabLayoutTabItemView.class.getSimpleName();
    /**
     * Both tags are built from the class's simple name, for example
     * "GeneralImageTabLayoutTabItemView_logo".
     */
    public static final String LOGO_TAG = TAG + "_logo";
    public static final String BOOKMARK_TAG = TAG + "_bookmark";

    public GeneralImageTabLayoutTabItemView(Context context, String url) {
        super(context);

        View v = inflate(context, R.layout.layout_general_image_tab_item, this);

        ImageView logoView = v.findViewById(R.id.general_image_tab_item_iv);

        try {
            Glide.with(context).load(url).into(logoView);
        } catch (IllegalArgumentException exception) {
            new StringBuilder("GeneralImageTabLayoutTabItemView: ").append(exception.getMessage());
        }
    }
}
