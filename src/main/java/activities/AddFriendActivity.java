/*
 * Lets the user follow another player by nickname. onCreate builds the screen from the base layout
 * and wires the add button to onClick. onClick lowercases the typed name and compares it with the
 * signed-in customer's nickname; a match only shows the inline error. Otherwise it queues a
 * PostFollowRequest. On success it shows a toast and closes the screen; on failure it shows the
 * same inline error and a snackbar.
 */
package activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import customUi.NicknameEditText;

import helpers.GenericErrorSnackBarHelper;

import http.PostFollowRequest;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate so the anonymous success listener can show its toast; it is
     * null until onCreate runs.
     */
    Context context;
    private NicknameEditText friendNicknameEditText;
    private LinearLayout errorMessageContainer;
    private TextView errorMessageText;
    private Button addFriendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_add_friend);
        showTopBarTitle("Add A Friend");
        showDefaultTopBar();
        hideTopBarMenu();
        context = this;
        friendNicknameEditText = (NicknameEditText) findViewById(R.id.friends_add_friend_edit_text);
        errorMessageContainer = (LinearLayout) findViewById(R.id.error_message_container);
        errorMessageText = (TextView) findViewById(R.id.error_message_text_view);
        addFriendButton = (Button) findViewById(R.id.add_friend_button);
        addFriendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == addFriendButton.getId()) {
            final String nickname = friendNicknameEditText.getText().toString();
            // The lowercase form is used both for the self-check and as the value sent to the
            // server, while the typed casing is kept for the toast and the error text.
            final String nicknameLower = nickname.toLowerCase();

            // Case-insensitive self-follow guard: with own nickname "Sam", typing "sAM" gives
            // "sam" on both sides, so no request is sent.
            if (nicknameLower.equals(CustomerSingleton.getInstance().getNickname().toLowerCase())) {
                showNicknameError(nicknameLower);
            } else {
                Request request = new PostFollowRequest(nicknameLower, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        Toast.makeText(context, "You are now following " + nickname, Toast.LENGTH_SHORT).show();
                        AddFriendActivity.this.finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error text uses the name as typed, not the lowercase form that was
                        // sent.
                        showNicknameError(nickname);
                        GenericErrorSnackBarHelper.showErrorSnackBar(AddFriendActivity.this, error, null);
                    }
                });
                // 120000 ms timeout, 0 retries and backoff multiplier 1.0: one attempt that waits
                // up to two minutes.
                request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
                VolleyManager.getInstance().addToRequestQueue(request);
            }
        }
    }

    /**
     * Turns the error container red, makes the text visible and fills the nickname into the format
     * string; nothing in this class hides the error again.
     */
    private void showNicknameError(String nickname) {
        errorMessageContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.button_red));
        errorMessageText.setVisibility(View.VISIBLE);
        String errorMessageString = String.format(getResources().getString(R.string.follow_by_nickname_error), nickname);
        errorMessageText.setText(errorMessageString);
    }
}
