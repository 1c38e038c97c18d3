/*
 * Chat screen for a news item: it shows a list of ten identical placeholder chat entries and an
 * add comment button that opens a text input with a send button. Sending hides the keyboard and
 * input, clears the text, and shows a toast. The back key closes an open input before leaving the
 * screen.
 */
package activities.newsActivities;

import activities.MainDrawerActivity;

import adapters.newsAdapters.NewsChatAdapter;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import model.FakeChat;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Kept deprecated; the same layout is still reachable from NewsItemActivity's click handler.
 */
@Deprecated
public class NewsChatActivity extends MainDrawerActivity implements View.OnClickListener{

    private static String TAG = MainDrawerActivity.class.getSimpleName();

    private ImageView addCommentButton;
    private ImageButton sendButton;
    private EditText chatInput;
    private RecyclerView chatRecyclerView;
    private RecyclerView.Adapter chatAdapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        View view = inflateContent(R.layout.layout_chat_template);
        setTopBarTitle("Steve Nash Crusades at...");
        // Forces the inflated chat layout to fill the content frame in both directions.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        hideTopBarMenu();
        topBar.showBackButton();
        contentFrame.setBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
        showDefaultTopBar();

        addCommentButton = (ImageView)findViewById(R.id.add_comment_button);
        addCommentButton.setOnClickListener(this);
        sendButton = (ImageButton)findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);
        chatInput = (EditText)findViewById(R.id.chat_user_input);
        chatRecyclerView = (RecyclerView)findViewById(R.id.chat_recycler_view);

        chatAdapter = new NewsChatAdapter(createFakeChats(), this);
        layoutManager = new LinearLayoutManager(this);

        chatRecyclerView.setLayoutManager(layoutManager);
        chatRecyclerView.setAdapter(chatAdapter);

    }

    //create a fake array of chats for display purpose
    private static FakeChat[] createFakeChats(){
        int chatNum = 10;
        FakeChat[] fakeChats = new FakeChat[chatNum];
        for(int i=0; i<chatNum; i++){
            fakeChats[i] = new FakeChat("TestUser1234", "Testing", 10);
        }
        return fakeChats;
    }


    @Override
    public void onClick(View view) {
        // Only the add comment and send buttons use this listener, so the else branch always means
        // send.
        if(view.getId() == addCommentButton.getId()){
            addCommentButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            chatInput.setVisibility(View.VISIBLE);

            //When creating the comment EditText, set the focus on it
            chatInput.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard right away for the newly focused input, without
            // waiting for the user to tap it.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        }else{
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
            hideChatInput();
            chatInput.getText().clear();
            Toast.makeText(this, "Message sent", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed(){
        // While the input is open, back only closes it and keeps any text typed so far; a second
        // back press leaves the screen.
        if(sendButton.getVisibility() == View.VISIBLE && chatInput.getVisibility() == View.VISIBLE){
            hideChatInput();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Puts the screen back in its idle state, where only the add comment button is shown.
     */
    private void hideChatInput(){
        chatInput.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        addCommentButton.setVisibility(View.VISIBLE);
    }



}
