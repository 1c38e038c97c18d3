/*
 * Reuses SlideShowFragment2's layout and swaps in the fourth slide's graphic and banner.
 */
package slideshow;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class SlideShowFragment4 extends SlideShowFragment2 {

    @Override
    protected int getImageViewDrawableId() {
        return R.drawable.slide_04_graphic;
    }

    @Override
    protected int getBannerImageViewDrawableId() {
        return R.drawable.slide_04_banner;
    }
}
