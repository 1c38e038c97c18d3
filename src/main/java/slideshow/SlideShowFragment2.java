/*
 * Slide with a different layout holding a main graphic and a banner. Both come from overridable
 * hooks, so slides 3 to 5 only swap drawable IDs. This override does not call
 * setListenersToTheSocialButtons, so the bottom-bar buttons are not wired by it.
 */
package slideshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class SlideShowFragment2 extends SlideShowFragment1 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.
                inflate(
                        R.layout.fragment_slide_show_2,
                        container,
                        false);
        ImageView mainImageView = (ImageView) rootView.findViewById(R.id.fragment_slide_show_image);
        setImageViewResourceDrawable(mainImageView, getImageViewDrawableId());
        ImageView bannerImageView = (ImageView) rootView.findViewById(R.id.fragment_slide_show_banner_image);
        // The banner drawable comes from getBannerImageViewDrawableId, which the later slides
        // override.
        setImageViewResourceDrawable(bannerImageView, getBannerImageViewDrawableId());
        return rootView;
    }

    @Override
    protected int getImageViewDrawableId() {
        return R.drawable.slide_02_graphic;
    }

    protected int getBannerImageViewDrawableId() {
        return R.drawable.slide_02_banner;
    }
}
