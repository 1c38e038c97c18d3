/*
 * Binds and unbinds LoginActivityWl's four view fields: the constructor looks up each view by id
 * in the source view and assigns it to the activity, and unbind sets the fields back to null.
 */
package activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import customUi.FitYCropXImageView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class LoginActivityWl_ViewBinding implements Unbinder {
    private LoginActivityWl target;

    public LoginActivityWl_ViewBinding(LoginActivityWl target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing or of the wrong type, and the quoted
        // field name is used in that error.
        target.splashIv = Utils.findRequiredViewAsType(source, R.id.activity_login_splash_iv, "field 'splashIv'", FitYCropXImageView.class);
        target.slideShowLayout = Utils.findRequiredViewAsType(source, R.id.slide_show_layout, "field 'slideShowLayout'", RelativeLayout.class);
        target.slideShowViewPager = Utils.findRequiredViewAsType(source, R.id.slide_show_pager, "field 'slideShowViewPager'", ViewPager.class);
        target.slideShowBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.slide_show_pager_background, "field 'slideShowBackgroundImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        LoginActivityWl target = this.target;
        // A second unbind throws, because the target reference is dropped after the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.splashIv = null;
        target.slideShowLayout = null;
        target.slideShowViewPager = null;
        target.slideShowBackgroundImageView = null;
    }
}
