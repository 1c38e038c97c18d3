package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link LoginDialogueFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginDialogueFragment extends DialogFragment implements View.OnClickListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstArgument;
    private String secondArgument;

    private OnFragmentInteractionListener listener;

    /**
     * Stretches the dialog window to fill the screen on every start, but only while there is a dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if ( dialog != null)
        {
            int width = FrameLayout.LayoutParams.MATCH_PARENT;
            int height = FrameLayout.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    public LoginDialogueFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LoginDialogueFragment.
     */
    public static LoginDialogueFragment newInstance() {
        return new LoginDialogueFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
        if (getArguments() != null) {
            firstArgument = getArguments().getString(ARG_PARAM1);
            secondArgument = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View resultView = inflater.inflate(R.layout.dialogue_fragment_login, container, false);

        LinearLayout headerLayout = (LinearLayout) resultView.findViewById(R.id.login_header_bar);
        // The variable names do not match the views. headerBackButton is the Facebook button,
        // headerTitle the Google button and closeButton the Twitter button. onClick dispatches on
        // view ids, not on these names.
        ImageView headerBackButton = (ImageView) resultView.findViewById(R.id.login_facebook_button);
        ImageView headerTitle = (ImageView) resultView.findViewById(R.id.login_google_btn);
        ImageView closeButton = (ImageView) resultView.findViewById(R.id.login_twitter_btn);
        LinearLayout emailTextContainer = (LinearLayout) resultView.findViewById(R.id.login_email_text_container);

        headerLayout.setOnClickListener(this);
        headerBackButton.setOnClickListener(this);
        headerTitle.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        emailTextContainer.setOnClickListener(this);

        return resultView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement all four listener callbacks. Otherwise attaching
        // throws a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so later clicks skip every listener branch. The header bar branch
        // still runs because it does not check the listener.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The checks are not chained with else, but each compares against a different id, so at
        // most one branch runs per click.
        if (viewId == R.id.login_header_bar)
        {
            dismiss();
        }

        // Each social button notifies the listener before dismissing. The email container
        // branch only notifies the listener and does not dismiss.
        if (viewId == R.id.login_facebook_button && listener != null)
        {
            listener.onFacebookClicked();
            dismiss();
        }
        if (viewId == R.id.login_google_btn && listener != null)
        {
            listener.onGoogleClicked();
            dismiss();
        }

        if (viewId == R.id.login_twitter_btn && listener != null)
        {
            listener.onTwitterClicked();
            dismiss();
        }

        if (viewId == R.id.login_email_text_container && listener != null)
        {
            listener.onEmailTextClicked();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFacebookClicked();
        void onGoogleClicked();
        void onTwitterClicked();
        void onEmailTextClicked();
    }
}
