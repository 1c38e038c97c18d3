/*
 * Lets the user choose a nickname. It rejects profanity and anything shorter than six characters
 * locally, then posts the name with Volley. After a successful post, a normal flow opens
 * LoginActivityWl. A flow that arrives right after an account merge instead fetches the customer
 * status, stores it in CustomerSingleton and finishes. Any error from the nickname post is shown
 * as "nickname already exists".
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import customUi.NicknameEditText;

import helpers.GenericErrorSnackBarHelper;

import http.GetCustomerStatus;
import http.PostCustomersNicknameRequest;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

public class NicknameActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    private NicknameEditText nicknameEditText;
    private Button continueButton;
    private LinearLayout errorContainer;
    private TextView errorText;

    /**
     * Set from the "justMerged" extra that MergeEmailActivity sends after linking a guest's email.
     * It decides where a successful post leads.
     */
    boolean justMerged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, justMerged stays false and a success goes to the login screen.
        if (getIntent().getExtras() != null) {
            justMerged = getIntent().getExtras().getBoolean("justMerged", false);
        }

        context = this;
        // The keyboard starts hidden, and the window resizes rather than pans when the keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        errorContainer = findViewById(R.id.error_message_container);
        errorText = findViewById(R.id.error_message_text_view);
        nicknameEditText = findViewById(R.id.nickname_edit_text);
        continueButton = findViewById(R.id.nickname_continue_button);
        continueButton.setOnClickListener(this);
    }

    @Override
    protected final void checkLoginRedirect() {
    }

    @Override
    protected final void setupBaseLayout() {
        setContentView(R.layout.activity_nickname);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == continueButton.getId()) {
            String nicknameStr = nicknameEditText.getText().toString();

            // Profanity is checked before length. A short profane word shows the profanity
            // message, and a clean five-character name shows the length message.
            if (nicknameEditText.getVtProfanityFilter().containsProfanity(nicknameStr)) {
                showError("nickname_profanity");
            } else if (nicknameStr.length() < 6) {
                showError("nickname_shorter");
            } else {
                PostCustomersNicknameRequest request = new PostCustomersNicknameRequest(nicknameStr, new Response.Listener() {
                    @Override
                    public void onResponse(Object res) {
                        // The merge path skips the login screen. It reloads the customer record
                        // first, so the finished screen leaves up-to-date data in
                        // CustomerSingleton.
                        if (context != null && !justMerged) {
                            startActivity(new Intent(context, LoginActivityWl.class));
                            finish();
                        } else {
                            GetCustomerStatus requestStatus = new GetCustomerStatus(new Response.Listener() {
                                @Override
                                public void onResponse(Object res) {
                                    String result = (String) res;
                                    //parse result
                                    CustomerSingleton.getInstance().parseCustomerJson(result);
                                    finish();
                                }
                            }, GenericErrorSnackBarHelper.createErrorListener(context, null));
                            VolleyManager.getInstance().addToRequestQueue(requestStatus);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every error response is shown as a taken nickname, whatever the error
                        // was.
                        showError("nickname_exists");
                    }
                });
                VolleyManager.getInstance().addToRequestQueue(request);
            }
        }
    }

    private void showError(String error) {
        // The red background and the visible text are set on each error. Nothing in this class
        // hides them again after a later valid attempt.
        errorContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.button_red));
        errorText.setVisibility(View.VISIBLE);

        // A key that matches no case still shows the container, with whatever text it held before.
        switch (error) {
            case "nickname_exists":
                errorText.setText(getResources().getString(R.string.nickname_exists));
                break;
            case "nickname_shorter":
                errorText.setText(String.format(getResources().getString(R.string.nickname_length_short), 6));
                break;
            case "nickname_profanity":
                errorText.setText(getResources().getString(R.string.nickname_profanity));
                break;
        }
    }
}
