/*
 * Final onboarding slide. It builds SlideShowFragment2's view, then adds the onboarding logo and
 * the slice background on top. Its banner hook returns 0 in place of a drawable ID.
 */
package slideshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class SlideShowFragment6 extends SlideShowFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent inflates fragment_slide_show_2, so the logo and slice views are looked up in
        // that layout.
        View currentView = super.onCreateView(inflater, container, savedInstanceState);
        ImageView logoImageView = (ImageView) currentView.findViewById(R.id.fragment_slide_show_logo_iv);
        setImageViewResourceDrawable(logoImageView, R.drawable.slide_show_logo_onboarding);
        ImageView sliceImageView = (ImageView) currentView.findViewById(R.id.fragment_slide_show_slice_image);
        setImageViewResourceDrawable(sliceImageView, R.drawable.background_slice);
        return currentView;
    }

    @Override
    protected int getImageViewDrawableId() {
        return R.drawable.slide_06_graphic;
    }

    @Override
    protected int getBannerImageViewDrawableId() {
        // This 0 is passed to setImageViewResourceDrawable for the banner view in the parent's
        // onCreateView.
        return 0;
    }
}
