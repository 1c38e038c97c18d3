/*
 * Base fragment for slides. It requires the host to implement OnSocialButtonClick and keeps it in
 * mListener for subclasses. It inflates a shared slide layout and offers a Glide helper for
 * drawable resources. onFragmentSelected is an empty hook a subclass can override.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class SlideShowFragment extends Fragment {
    public interface OnSocialButtonClick {
        void onFirstSocialButtonClick();

        void onSecondSocialButtonClick();
    }

    protected OnSocialButtonClick mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String tag = this.getClass().getSimpleName();
        // A host without the interface fails when it attaches, not later when a button is pressed.
        if (context instanceof OnSocialButtonClick) {
            mListener = (OnSocialButtonClick) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnSocialButtonClick");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_slide_show, container, false);
        String tag = this.getClass().getSimpleName();
        return rootView;
    }

    /**
     * Does nothing here, so calling it on a plain SlideShowFragment has no effect.
     */
    public void onFragmentSelected() {

    }

    /**
     * The resource id is boxed as an Integer so Glide loads it as a resource. asBitmap decodes it
     * as a still image, and thumbnail(0.5f) shows a half-size version first. with(this) ties the
     * load to this fragment's lifecycle.
     */
    protected void setImageViewResourceDrawable(final ImageView icon, int drawable) {
        Glide.with(this)
                .load(Integer.valueOf(drawable))
                .asBitmap()
                .thumbnail(0.5f)
                .into(icon);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        String tag = this.getClass().getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String tag = this.getClass().getSimpleName();
    }
}
