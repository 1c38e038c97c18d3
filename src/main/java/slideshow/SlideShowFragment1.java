/*
 * First onboarding slide and base of the other slides. It inflates its layout, sets the main image
 * through the overridable getImageViewDrawableId and adds the slice background. It wires the
 * guest-login and login-or-register buttons, which live in the activity's bottom bar, to
 * mListener.
 */
package slideshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fragments.SlideShowFragment;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class SlideShowFragment1
        extends SlideShowFragment
        implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.
                inflate(R.layout.fragment_slide_show, container, false);
        ImageView mainImageView = (ImageView) rootView.findViewById(R.id.fragment_slide_show_image);
        // Going through the hook lets subclasses reuse this flow with a different graphic.
        setImageViewResourceDrawable(mainImageView, getImageViewDrawableId());
        ImageView sliceImageView = (ImageView) rootView.findViewById(R.id.fragment_slide_show_slice_image);
        setImageViewResourceDrawable(sliceImageView, R.drawable.background_slice);
        // The buttons belong to the hosting activity's layout, not this fragment's, so they are
        // looked up through getActivity.
        setListenersToTheSocialButtons();
        return rootView;
    }
    protected int getImageViewDrawableId() {
        return R.drawable.slide_01_graphic;
    }

    protected void setListenersToTheSocialButtons() {
        View bottomBar = getActivity().findViewById(R.id.slide_show_bottom_bar);
        // With no bottom bar, no listeners are set. When the bar is present, both buttons are
        // expected inside it.
        if (null != bottomBar) {
            ImageView guestLoginImageView = (ImageView) bottomBar.findViewById(R.id.guest_login_button);
            ImageView loginOrRegisterImageView = (ImageView) bottomBar.findViewById(R.id.login_or_register_button);
            guestLoginImageView.setOnClickListener(this);
            loginOrRegisterImageView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        slideShowLoginButtonClickListener(view);
    }

    /**
     * The guest button calls onFirstSocialButtonClick and login-or-register calls
     * onSecondSocialButtonClick; any other view ID is ignored.
     */
    public void slideShowLoginButtonClickListener(View view) {
        if (view.getId() == R.id.guest_login_button) {
            mListener.onFirstSocialButtonClick();
        } else if (view.getId() == R.id.login_or_register_button) {
            mListener.onSecondSocialButtonClick();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
