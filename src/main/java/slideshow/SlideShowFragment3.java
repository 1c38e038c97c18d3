/*
 * Reuses SlideShowFragment2's layout and swaps in the third slide's graphic and banner.
 */
package slideshow;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class SlideShowFragment3 extends SlideShowFragment2 {

    @Override
    protected int getImageViewDrawableId() {
        return R.drawable.slide_03_graphic;
    }

    @Override
    protected int getBannerImageViewDrawableId() {
        return R.drawable.slide_03_banner;
    }
}
