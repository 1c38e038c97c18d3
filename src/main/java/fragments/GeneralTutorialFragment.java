package fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Reusable generic fragment for showing a simple tutorial
 * Title, subtitle, and image are passed in as fragment arguments
 * Uses a {@link GeneralTutorialFragment.OnFragmentInteractionListener} to communicate with the
 * parent fragment
 * Use the {@link GeneralTutorialFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GeneralTutorialFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same strings.
     */
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_SUBTITLE = "ARG_SUBTITLE";
    private static final String ARG_IMAGEVIEW = "ARG_IMAGEVIEW";

    private String title, subtitle;
    private int imageResId;

    private ImageView closeIcon, imageView;
    private TextView titleView, subtitleView;

    private OnFragmentInteractionListener listener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GeneralTutorialFragment.
     */
    public static GeneralTutorialFragment newInstance(String title, String subtitle, int imageResId) {
        GeneralTutorialFragment fragment = new GeneralTutorialFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SUBTITLE, subtitle);
        args.putInt(ARG_IMAGEVIEW, imageResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments are read in onCreate, before onCreateView uses them. With no arguments,
            // title and subtitle stay null and imageResId stays 0.
            title = getArguments().getString(ARG_TITLE);
            subtitle = getArguments().getString(ARG_SUBTITLE);
            imageResId = getArguments().getInt(ARG_IMAGEVIEW);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_general_tutorial, container, false);

        closeIcon = (ImageView) view.findViewById(R.id.fragment_general_tutorial_close_icon);
        closeIcon.setOnClickListener(this);

        imageView = (ImageView) view.findViewById(R.id.general_tutorial_fragment_image_view);
        imageView.setImageResource(imageResId);
        titleView = (TextView) view.findViewById(R.id.general_tutorial_fragment_title);
        subtitleView = (TextView) view.findViewById(R.id.general_tutorial_fragment_subtitle);
        titleView.setText(title);
        subtitleView.setText(subtitle);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener must be the parent fragment, not the activity. Attaching under any other
        // parent throws at once.
        if (getParentFragment() instanceof OnFragmentInteractionListener) {
            this.listener = (OnFragmentInteractionListener) getParentFragment();
        } else {
            throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so a click after detach does nothing.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Implemented by the parent fragment. onClose is called when the close icon, the only view
     * wired to onClick, is tapped.
     */
    public interface OnFragmentInteractionListener {
        void onClose();
    }
}
