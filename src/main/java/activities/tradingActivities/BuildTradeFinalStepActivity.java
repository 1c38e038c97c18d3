/*
 * Final step of building a trade listing: it splits the received card list into cards to give and
 * cards sought, lets the user preview either group and pick a listing length, and posts the
 * listing to the trade pool. onCreate fills the two lists, the button labels and the preview.
 * onClick switches the preview, records the duration through selectTimeOption, or checks the
 * offered cards against the user's available card ids and queues a PostTradeToPool request. The
 * nested listeners then either post the typed comment as a chat message before finishing or finish
 * at once, and they cancel the spinner when an error snackbar is dismissed.
 */
package activities.tradingActivities;

import activities.BaseActivity;

import adapters.tradingAdapters.TradingCardItemRecyclerAdapter;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import callbacks.OnGeneralErrorDismiss;
import callbacks.VtCallback;

import com.android.volley.Response;

import customUi.ChatEditText;
import customUi.TradeCreatorUI;
import customUi.tradingCustomViews.TradeItemButton;

import dialog.SpinnerDialog;

import helpers.AvatarHelper;
import helpers.FirebaseHelper;
import helpers.GenericErrorSnackBarHelper;
import helpers.SharedPrefsHelper;

import http.trade.PostTradeToPool;

import java.util.ArrayList;

import model.TradeCard;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;
import singletons.UserHaveCardHolderSingleton;

/**
 * Every click goes through this class's onClick, which tells views apart by id, with a final
 * TextView check catching the time selectors.
 */
public class BuildTradeFinalStepActivity extends BaseActivity implements View.OnClickListener{

    static final String TAG = BuildTradeFinalStepActivity.class.getSimpleName();
    Activity activity;
    /**
     * Package-visible so that ListingPostedListener can read it once the request succeeds, so the
     * text it posts is whatever is typed at response time.
     */
    ChatEditText commentEditText;

    //UI
    private Button cancelButton;
    private Button sendToPoolButton;
    private TradeItemButton commentButton;
    private TradeItemButton bidButton;
    private TradeItemButton tradingButton;
    private TradeItemButton seekingButton;
    private RecyclerView cardPreviewRecycler;
    private TradingCardItemRecyclerAdapter cardAdapter;
    private ImageView avatarImageView;

    private TextView timeSelector4;
    private TextView timeSelector8;
    private TextView timeSelector16;
    private TextView timeSelector24;
    private TextView timerTextView;

    /**
     * A new dialog is made on each send. SpinnerCancelOnDismiss and onDestroy read it.
     */
    SpinnerDialog spinnerDialog;

    /**
     * Cards to give, taken from the front of the received list. It stays empty when the seeking
     * index is 0.
     */
    private ArrayList<TradeCard> tradingCards = new ArrayList<>();
    private ArrayList<TradeCard> seekingCards = new ArrayList<>();
    /**
     * Position in the received list where the sought cards start.
     */
    private int seekingCardIndex;
    /**
     * Seconds, not milliseconds: 4 * 3,600,000 ms = 14,400,000, and / 1000 = 14,400. This matches
     * the 4-hour selector that onCreate selects.
     */
    private long listingDuration = (int) (4 * AlarmManager.INTERVAL_HOUR) / 1000;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The success paths finish without cancelling the spinner, so it is closed here as the
        // activity goes away.
        if (spinnerDialog != null && spinnerDialog.isShowing()){
            spinnerDialog.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        showDefaultTopBar();
        topBar.hideInfoBar().hideIconsContainer().showBackButton().hideMenuButton()
                .setTitle(getResources().getString(R.string.build_trade_final_step_activity_title),(int) getResources().getDimension(R.dimen.build_trade_activity_title_text_size));
        View root = inflateContent(R.layout.activity_build_trade_final_step);

        cancelButton = root.findViewById(R.id.build_trade_cancel_bt);
        sendToPoolButton = root.findViewById(R.id.build_trade_send_to_pool_bt);
        tradingButton = root.findViewById(R.id.trading_item_trading_bt);
        seekingButton = root.findViewById(R.id.trading_item_seeking_bt);
        commentButton = root.findViewById(R.id.trading_item_comment_bt);
        bidButton = root.findViewById(R.id.trading_item_bid_bt );
        timeSelector4 = root.findViewById(R.id.build_trade_time_selector_4);
        timeSelector8 = root.findViewById(R.id.build_trade_time_selector_8);
        timeSelector16 = root.findViewById(R.id.build_trade_time_selector_16);
        timeSelector24 = root.findViewById(R.id.build_trade_time_selector_24);
        timerTextView = root.findViewById(R.id.trading_item_listing_header_timer_tv);
        cardPreviewRecycler = root.findViewById(R.id.build_trade_item_preview_card_recycler);
        commentEditText = root.findViewById(R.id.build_trade_edit_text_view);
        avatarImageView = root.findViewById(R.id.trading_item_listing_header_avatar_iv);

        // The card preview scrolls horizontally.
        cardPreviewRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // select the 4hr selector
        selectTimeOption(timeSelector4);

        // hide comment and bid
        commentButton.setVisibility(View.GONE);
        bidButton.setVisibility(View.GONE);

        //select the trading
        tradingButton.setSelected(true);

        // listeners
        cancelButton.setOnClickListener(this);
        sendToPoolButton.setOnClickListener(this);
        // The top bar's back button is routed to onClick. There it returns RESULT_OK, the same as
        // onBackPressed.
        topBar.getBackBt().setOnClickListener(this);

        tradingButton.setOnClickListener(this);
        seekingButton.setOnClickListener(this);

        timeSelector4.setOnClickListener(this);
        timeSelector8.setOnClickListener(this);
        timeSelector16.setOnClickListener(this);
        timeSelector24.setOnClickListener(this);


        Intent incomingIntent = getIntent();

        ArrayList<TradeCard> receivedCards = incomingIntent.getParcelableArrayListExtra(TradeCreatorUI.EXTRA_TRADING_CARD_LIST);
        // With the default of 0, every received card counts as sought and none are given.
        seekingCardIndex = incomingIntent.getIntExtra(TradeCreatorUI.EXTRA_SEEKING_CARD_INDEX, 0);

        Log.d(TAG, "received arrayList size == " + receivedCards.size() + " || seeking card index == " + seekingCardIndex);


        // Example: 5 received cards with index 2 give trading cards 0–1 and seeking cards 2–4.
        // Copying the subList views into new ArrayLists detaches them from receivedCards.
        if (seekingCardIndex != 0){
            tradingCards = new ArrayList<>(receivedCards.subList(0, seekingCardIndex));
        }

        seekingCards = new ArrayList<>(receivedCards.subList(seekingCardIndex, receivedCards.size()));

        // The trading label sums per-card counts (counts 2 and 3 show 5). The seeking label counts
        // list entries.
        int tradingTotalCount = 0;
        for (TradeCard card : tradingCards) {
            tradingTotalCount += card.getCount();
        }

        tradingButton.setText(getResources().getString(R.string.trade_item_trade_bt_prefix, tradingTotalCount));
        seekingButton.setText(getResources().getString(R.string.trade_item_seek_bt_prefix, seekingCards.size()));

        // The concatenation turns the customer id into a String for the avatar lookup.
        String customerId = "" + CustomerSingleton.getInstance().getCustomerId();

        AvatarHelper.getAvatarFromFirebase(null, this, customerId, avatarImageView);


        // The preview starts on the trading list, matching the trading button selected above.
        cardAdapter = new TradingCardItemRecyclerAdapter(this, tradingCards);
        cardPreviewRecycler.setAdapter(cardAdapter);
    }

    /**
     * Gives one cmid per sought card, in list order. Counts are not included, unlike the trading
     * side, which sends concrete card ids.
     */
    private ArrayList<String> getSeekingCmids(){
        ArrayList<String> list = new ArrayList<>();

        for (TradeCard card : seekingCards) {
            list.add(card.getCmid());
        }

        return list;
    }

    @Override
    public void onBackPressed() {
        // A back press returns RESULT_OK, while the cancel button returns RESULT_CANCELED, so the
        // caller can tell the two apart.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelButton.getId()){
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if(v.getId() == topBar.getBackBt().getId()){
            setResult(Activity.RESULT_OK);
            finish();
        } else if(v.getId() == tradingButton.getId() && !tradingButton.isSelected()){
            tradingButton.setSelected(true);
            tradingButton.setEnabled(false);
            seekingButton.setSelected(false);
            seekingButton.setEnabled(true);

            cardAdapter = new TradingCardItemRecyclerAdapter(this, tradingCards);
            cardPreviewRecycler.setAdapter(cardAdapter);
        } else if(v.getId() == seekingButton.getId() && !seekingButton.isSelected()){
            tradingButton.setSelected(false);
            tradingButton.setEnabled(true);
            seekingButton.setSelected(true);
            seekingButton.setEnabled(false);

            cardAdapter = new TradingCardItemRecyclerAdapter(this, seekingCards);
            cardPreviewRecycler.setAdapter(cardAdapter);
        } else if(v.getId() == sendToPoolButton.getId()){
            // The spinner is shown before validation. A failure therefore has to cancel it, which
            // SpinnerCancelOnDismiss does when the snackbar is dismissed.
            spinnerDialog = new SpinnerDialog(this);
            spinnerDialog.show();

            ArrayList<String> sendCardIds;

            try{
                sendCardIds = new ArrayList<>();
                // first we check if we have enough available card for trading
                for (TradeCard card : tradingCards) {
                    // For each offered card, the first getCount() of its available ids are taken.
                    // With a count of 2 and available [x, y, z], x and y are sent; with a count of
                    // 4, the exception below is thrown.
                    ArrayList<String> currentAvailableIds = UserHaveCardHolderSingleton.getInstance().getAvailableCardIds(card.getCmid());
                    if (card.getCount() > currentAvailableIds.size()){
                        // This is caught just below. Its message becomes the snackbar text, and no
                        // request is sent.
                        throw new IllegalArgumentException("You haven't got enough available cards for trading.");
                    } else{
                        sendCardIds.addAll(currentAvailableIds.subList(0, card.getCount()));
                    }
                }
            } catch (IllegalArgumentException e){
                GenericErrorSnackBarHelper.showSnackBar(this, e.getMessage(), new SpinnerCancelOnDismiss(this));

                // Returning leaves the spinner up until the snackbar is dismissed.
                return;
            }


            // Sends concrete card ids to give, the pool id, the duration in seconds and the sought
            // cmids. Success is handled by ListingPostedListener. On error, the spinner is cancelled.
            PostTradeToPool request = new PostTradeToPool(
                    sendCardIds,
                    SharedPrefsHelper.getTradePoolId(),
                    listingDuration,
                    getSeekingCmids(),
                    new ListingPostedListener(this),
                    GenericErrorSnackBarHelper.createErrorListener(this, new SpinnerCancelOnDismiss(this)));

            VolleyManager.getInstance().addToRequestQueue(request);
        } else if (v instanceof TextView){
            // The four time selectors reach this final branch.
            selectTimeOption((TextView) v);
        }
    }

    /**
     * Clears all four selectors and then selects v, and the chain below reads the selection back
     * to set the timer label and the seconds. For 24 hours, 86,400,000 ms still fits in an int,
     * giving 86,400 s. If v is not one of the four, no branch matches and both values keep their
     * previous settings.
     */
    private void selectTimeOption(TextView v){
        timeSelector4.setSelected(false);
        timeSelector8.setSelected(false);
        timeSelector16.setSelected(false);
        timeSelector24.setSelected(false);

        v.setSelected(true);

        if (timeSelector4.isSelected()){
            timerTextView.setText(getResources().getString(R.string.time_4_hours));
            listingDuration = (int) (4 * AlarmManager.INTERVAL_HOUR) / 1000;
        } else if(timeSelector8.isSelected()){
            timerTextView.setText(getResources().getString(R.string.time_8_hours));
            listingDuration = (int) (8 * AlarmManager.INTERVAL_HOUR) / 1000;

        } else if(timeSelector16.isSelected()){
            timerTextView.setText(getResources().getString(R.string.time_16_hours));
            listingDuration = (int) (16 * AlarmManager.INTERVAL_HOUR) / 1000;

        } else if(timeSelector24.isSelected()){
            timerTextView.setText(getResources().getString(R.string.time_24_hours));
            listingDuration = (int) (24 * AlarmManager.INTERVAL_HOUR) / 1000;

        }
    }

    /**
     * Runs when an error snackbar is dismissed: the not-enough-cards one (the spinner was shown
     * before validation, so it is not null here) or a request error's. It only cancels the spinner
     * and does not finish, so the listing can be sent again.
     */
    static class SpinnerCancelOnDismiss implements OnGeneralErrorDismiss {
        final BuildTradeFinalStepActivity activity;

        SpinnerCancelOnDismiss(BuildTradeFinalStepActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onErrorDismissed() {
            activity.spinnerDialog.cancel();
        }
    }

    /**
     * Handles a successful post. The response body is taken as the new listing's id, and finishing
     * waits for the comment only when one was typed.
     */
    static class ListingPostedListener implements Response.Listener<String> {
        final BuildTradeFinalStepActivity activity;

        ListingPostedListener(BuildTradeFinalStepActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            final String listingId = response;
            Log.d(BuildTradeFinalStepActivity.TAG, (new StringBuilder("onResponse: comment == ")).append(activity.commentEditText.getText().toString()).toString());
            // Trimming is used only for the emptiness check. The text that is posted is the
            // untrimmed, profanity-filtered one.
            if (!activity.commentEditText.getText().toString().trim().isEmpty()) {
                // The chat message is keyed by the listing id. Finishing is left to
                // CommentPostedCallback.
                FirebaseHelper.postChatMessage(listingId, activity.commentEditText.filterProfanity(activity.commentEditText.getText().toString()), new CommentPostedCallback(this));
            } else {
                Toast.makeText(activity.activity, activity.getResources().getString(R.string.success_listing_post_toast), Toast.LENGTH_LONG).show();
                // A successful post returns RESULT_CANCELED, the same code as the cancel button.
                activity.activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        }

        /**
         * Runs after the comment is posted as a chat message. It shows the same toast and result
         * as the path with no comment.
         */
        static class CommentPostedCallback implements VtCallback {
            final ListingPostedListener parent;

            CommentPostedCallback(ListingPostedListener listener)
            {
                parent = listener;
            }

            @Override
            public final void onComplete() {
                Toast.makeText(parent.activity.activity, parent.activity.getResources().getString(R.string.success_listing_post_toast), Toast.LENGTH_LONG).show();
                parent.activity.activity.setResult(Activity.RESULT_CANCELED);
                parent.activity.finish();
            }
        }
    }
}
