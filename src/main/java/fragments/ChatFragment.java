package fragments;

import activities.CommunityChatActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.Query;

import customUi.ChatEditText;
import customUi.VtProgressBar;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Base for chat tabs: inflates a shared layout holding a progress bar, a message recycler, an
 * add-comment button, a send button and an input field, and switches between a collapsed state
 * showing only the add-comment button and an open input row. Opening shows the keyboard and hides
 * the activity's tab layout; sending or Back closes the row and shows the tabs again. Subclasses
 * fill the recycler, override onSendClicked and call super to close the input, and set chatQuery
 * and chatListener so onDestroyView detaches the listener.
 */
public abstract class ChatFragment extends Fragment

                                   implements CommunityChatActivity.OnBackPressedListener,
                                              View.OnClickListener {

    private static String TAG = ChatFragment.class.getSimpleName();
    public VtProgressBar progressBar;
    protected RecyclerView chatRecycler;
    protected ImageView addCommentButton;
    protected ChatEditText inputField;
    protected ImageButton sendButton;
    /**
     * The message query and listener that a subclass attaches; the listener is removed when the
     * view is destroyed, so a recreated view does not get each message twice.
     */
    protected Query chatQuery;
    protected ChildEventListener chatListener;

    //region Fragment

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_chat_template,
                container,
                false);

        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        progressBar
                = ((VtProgressBar) rootView.findViewById(R.id.vt_progress_bar));

        chatRecycler
                = ((RecyclerView) rootView.findViewById(R.id.chat_recycler_view));
        // Keeps up to 32 off-screen item views ready before recycling them, trading memory for
        // smoother scrolling.
        chatRecycler.setItemViewCacheSize(32);
        chatRecycler.setDrawingCacheEnabled(true);
        chatRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        addCommentButton
                = ((ImageView) rootView.findViewById(R.id.add_comment_button));
        addCommentButton.setOnClickListener(this);

        sendButton
                = ((ImageButton) rootView.findViewById(R.id.send_button));
        // Both buttons share this fragment as listener; onClick tells them apart by id.
        sendButton.setOnClickListener(this);

        inputField
                = ((ChatEditText) rootView.findViewById(R.id.chat_user_input));

        return rootView;
    }


    //endregion

    //region Listener

    @Override
    public void onClick(View view) {
        // Any click other than the add-comment button counts as send, so any other view given this
        // listener would also send.
        if (view.getId() == addCommentButton.getId()){

            ((InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            // Swaps the add-comment button for the input row; hideInput reverses exactly these
            // three visibilities.
            addCommentButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            inputField.setVisibility(View.VISIBLE);
            inputField.requestFocus();


            // hide tab layout
            ((CommunityChatActivity)getContext()).hideTabLayout();

        }else{

            onSendClicked();

        }
    }

    /**
     * Does not hide the keyboard itself; onSendClicked does that before calling it, while
     * handleBackPressed calls it directly.
     */
    private void hideInput(){
        inputField.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        addCommentButton.setVisibility(View.VISIBLE);

        ((CommunityChatActivity)getContext()).showTabLayout();
    }

    @Override
    public void onDestroyView() {
        // A subclass that did not set both fields has nothing to remove, and null is never passed
        // to removeEventListener.
        if (chatQuery != null && chatListener != null) {
            chatQuery.removeEventListener(chatListener);
        }
        super.onDestroyView();
    }

    /**
     * Subclasses call this once a message is accepted; it hides the keyboard first, then collapses
     * the input row.
     */
    protected void onSendClicked() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);

        hideInput();
    }

    @Override
    public final boolean handleBackPressed() {
        boolean handled = false;
        // Before onCreateView has run, inputField is null; the NullPointerException is caught and
        // Back is reported as not handled.
        try{
            // Back is consumed only while the input row is open, meaning both the field and the
            // send button are visible; otherwise the method returns false.
            if(inputField.getVisibility() == View.VISIBLE && sendButton.getVisibility() == View.VISIBLE) {

                hideInput();
                handled = true;
            }
        }catch (NullPointerException e){

            new StringBuilder().append("doBack: ").append(e.getMessage());
            handled = false;
        }

        return handled;
    }

    //endregion
}
