/*
 * Final step of building a direct trade: it takes one combined TradeCard list from the intent,
 * splits it at a seeking index into seeking and trading cards, and previews either list in a
 * horizontal recycler. onCreate reads the intent and sets up the views; onClick toggles the
 * preview between the two lists, closes the screen, or submits the trade. Submitting resolves each
 * trading card model into concrete available card ids, posts the trade, and on success opens
 * FinalTradeActivity in a fresh task, posting the typed comment to the trade's chat first when
 * there is one. spinnerDialog is shared by the send path, the error-dismiss callbacks and
 * onDestroy.
 */
package activities.tradingActivities;

import activities.BaseActivity;

import adapters.tradingAdapters.TradingCardItemRecyclerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import activities.mainTabActivities.FinalTradeActivity;

import callbacks.OnGeneralErrorDismiss;
import callbacks.VtCallback;

import customUi.ChatEditText;
import customUi.TradeCreatorUI;
import customUi.tradingCustomViews.TradeItemButton;

import dialog.SpinnerDialog;

import helpers.AvatarHelper;
import helpers.FirebaseHelper;
import helpers.GenericErrorSnackBarHelper;

import http.trade.PostDirectTrade;

import java.util.ArrayList;

import model.TradeCard;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

/**
 * The last part of Building a Direct Trade Process
 */
public class BuildDirectTradeFinalStepActivity extends BaseActivity implements View.OnClickListener
{
    static final String TAG = BuildDirectTradeFinalStepActivity.class.getSimpleName();

    /**
     * Entries from the intent list at and after seekingIndex.
     */
    private ArrayList<TradeCard> tradingCards = new ArrayList<>();
    /**
     * The first seekingIndex entries of the intent list; stays empty when the index is 0.
     */
    private ArrayList<TradeCard> seekingCards = new ArrayList<>();
    /**
     * Number of leading entries in the intent list that are seeking cards; defaults to 0.
     */
    private int seekingIndex;
    /**
     * Sending does nothing while this is null or empty.
     */
    private String friendCustomerId;

    /**
     * Created fresh on each send attempt and cancelled by the error-dismiss callbacks or
     * onDestroy.
     */
    private SpinnerDialog spinnerDialog;
    /**
     * Kept so the anonymous response listeners can start activities and show toasts.
     */
    Activity hostActivity;

    /**
     * Passed to PostDirectTrade; the success listener's parameter of the same name shadows it.
     */
    private String tradeUuid;

    private Button cancelButton, sendToPoolButton;
    private TradeItemButton tradingButton, seekingButton, commentButton, bidButton;

    private RecyclerView previewRecycler;

    private RelativeLayout friendOfferHeader;

    private TradingCardItemRecyclerAdapter cardAdapter;

    private ImageView avatarImage;
    private TextView usernameText;
    /**
     * Read inside the success callback to decide whether a chat message is posted.
     */
    ChatEditText commentEditText;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Cancels a still-showing spinner so it is not left attached to the destroyed activity.
        if (spinnerDialog != null && spinnerDialog.isShowing())
        {
            spinnerDialog.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        hostActivity = this;

        topBar.clear().showBackButton().hideMenuButton().setTitle(getResources().getString(R.string.build_direct_trade_step_3_title),
                (int)getResources().getDimension(R.dimen.build_direct_trade_final_activity_title_size));

        View contentView = inflateContent(R.layout.activity_build_direct_trade_final_step);

        cancelButton = (Button) contentView.findViewById(R.id.build_direct_trade_cancel_bt);
        sendToPoolButton = (Button) contentView.findViewById(R.id.build_direct_trade_send_to_pool_bt);
        tradingButton = (TradeItemButton) contentView.findViewById(R.id.trading_item_trading_bt);
        seekingButton = (TradeItemButton) contentView.findViewById(R.id.trading_item_seeking_bt);
        commentButton = (TradeItemButton) contentView.findViewById(R.id.trading_item_comment_bt);
        bidButton = (TradeItemButton) contentView.findViewById(R.id.trading_item_bid_bt);
        previewRecycler = (RecyclerView) contentView.findViewById(R.id.build_direct_trade_preview_card_recycler);
        friendOfferHeader = (RelativeLayout) contentView.findViewById(R.id.trading_item_friend_offer_to_header_right);
        avatarImage = (ImageView) contentView.findViewById(R.id.trade_item_header_avatar_iv);
        usernameText = (TextView) contentView.findViewById(R.id.trade_item_header_username_tv);
        commentEditText = (ChatEditText)contentView.findViewById(R.id.build_direct_trade_edit_text_view) ;

        // Only the trading and seeking toggles apply here, so the offer header and the comment and
        // bid buttons are hidden.
        friendOfferHeader.setVisibility(View.INVISIBLE);
        commentButton.setVisibility(View.GONE);
        bidButton.setVisibility(View.GONE);

        // Matches the preview adapter built from tradingCards at the end of onCreate.
        tradingButton.setSelected(true);

        cancelButton.setOnClickListener(this);
        sendToPoolButton.setOnClickListener(this);
        topBar.getBackBt().setOnClickListener(this);
        tradingButton.setOnClickListener(this);
        seekingButton.setOnClickListener(this);

        //get data from intent
        Intent intent = getIntent();
        // Must be present, since its size and sublists are read below.
        ArrayList<TradeCard> inputCards = intent.getParcelableArrayListExtra(TradeCreatorUI.EXTRA_TRADING_CARD_LIST);
        friendCustomerId = intent.getStringExtra("tag_friend_customer_id");
        String friendNickname = intent.getStringExtra("tag_friend_nickname");
        tradeUuid = intent.getStringExtra("trade_uuid");
        new StringBuilder("getData: friend id == ").append(friendCustomerId).append(" , friend nickname == ").append(friendNickname);
        seekingIndex = intent.getIntExtra(TradeCreatorUI.EXTRA_SEEKING_CARD_INDEX, 0);
        new StringBuilder("received arrayList size == ").append(inputCards.size())
                .append(" || seeking card index == ").append(seekingIndex);

        //set seeking card list
        if(seekingIndex != 0)
        {
            // Example: five entries with seekingIndex 2 give seeking entries 0 and 1 and trading
            // entries 2 to 4.
            seekingCards = new ArrayList<>(inputCards.subList(0, seekingIndex));
            new StringBuilder("seeking card list size == ").append(seekingCards.size());
        }
        //set trading card list
        tradingCards = new ArrayList<>(inputCards.subList(seekingIndex, inputCards.size()));

        //get total number of trading cards
        int tradingCardCount = 0;
        // Sums per-entry counts, e.g. one card with count 2 and one with count 1 give 3.
        for(TradeCard tradeCard : tradingCards)
            tradingCardCount += tradeCard.getCount();

        tradingButton.setText(getResources().getString(R.string.trade_item_trade_bt_prefix, tradingCardCount));
        // Shows the number of seeking entries, not a sum of their counts.
        seekingButton.setText             (getResources().getString(R.string.trade_item_seek_bt_prefix,  seekingCards.size()));

        new StringBuilder("trading card list size == ").append(tradingCards.size());

        //set the avatar and username text
        AvatarHelper.getAvatarFromFirebase(null, BuildDirectTradeFinalStepActivity.this, friendCustomerId, avatarImage);
        usernameText.setText(friendNickname);

        //show recycler
        previewRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cardAdapter = new TradingCardItemRecyclerAdapter(this, tradingCards);
        previewRecycler.setAdapter(cardAdapter);
    }

    /**
     * Returns the seeking card model ids from seekingCards
     */
    private ArrayList<String> collectSeekingCardIds()
    {
        // Adds one model id per seeking entry, whatever that entry's count is.
        ArrayList<String> seekingCardIds = new ArrayList<>();
        for(TradeCard tradeCard : seekingCards)
            seekingCardIds.add(tradeCard.getCmid());
        return seekingCardIds;
    }

    @Override
    public void onBackPressed()
    {
        // Back reports RESULT_OK while the cancel button reports RESULT_CANCELED, letting the
        // caller tell the two apart.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onClick(View view)
    {
        if(view.getId() == cancelButton.getId())
        {
            this.setResult(RESULT_CANCELED);
            this.finish();
        }
        else if(view.getId() == topBar.getBackBt().getId())
        {
            this.setResult(RESULT_OK);
            this.finish();
        }
        else if(view.getId() == tradingButton.getId())
        {
            // The selected toggle is disabled so it cannot be clicked again, and a new adapter is
            // built for the chosen list on each switch.
            tradingButton.setSelected(true); tradingButton.setEnabled(false);
            seekingButton.setSelected(false); seekingButton.setEnabled(true);
            cardAdapter = new TradingCardItemRecyclerAdapter(this, tradingCards);
            previewRecycler.setAdapter(cardAdapter);
        }
        else if(view.getId() == seekingButton.getId())
        {
            tradingButton.setSelected(false); tradingButton.setEnabled(true);
            seekingButton.setSelected(true); seekingButton.setEnabled(false);
            cardAdapter = new TradingCardItemRecyclerAdapter(this, seekingCards);
            previewRecycler.setAdapter(cardAdapter);
        }
        else if(view.getId() == sendToPoolButton.getId())
        {
            // Returns silently, before any spinner is shown.
            if(friendCustomerId == null || friendCustomerId.isEmpty())
                return;

            spinnerDialog = new SpinnerDialog(BuildDirectTradeFinalStepActivity.this);
            spinnerDialog.show();

            //get all tradingCard's modelId
            // that were associated with the selected
            // TradeCard - as TradeCard count increments.
            final ArrayList<String> cardModelIds;

            try
            {
                // Takes the first count available ids for each model, e.g. count 2 with available
                // [x, y, z] adds x and y.
                cardModelIds = new ArrayList<>();
                for(TradeCard tradeCard : tradingCards)
                {
                    // Check the cards that are currently available for each selected card model.
                    final ArrayList<String> ids = UserHaveCardHolderSingleton.getInstance().getAvailableCardIds(tradeCard.getCmid());

                    // A single short model aborts the whole send, so no request is built from a
                    // partial list.
                    if (tradeCard.getCount() > ids.size())
                    {
                        final String errorMessage = "You haven't got enough available cards for trading.";
                        throw new IllegalArgumentException(errorMessage);
                    }
                    else
                    {
                        cardModelIds.addAll(ids.subList(0, tradeCard.getCount()));
                    }
                }
            }
            catch (IllegalArgumentException e)
            {
                // The spinner stays up until the snackbar is dismissed, whose callback cancels it.
                GenericErrorSnackBarHelper.showSnackBar(BuildDirectTradeFinalStepActivity.this, e.getMessage(), new OnGeneralErrorDismiss()
                {
                    @Override
                    public void onErrorDismissed()
                    {
                        spinnerDialog.cancel();
                    }
                });

                return;
            }

            //do the network call create trade
            PostDirectTrade postDirectTrade = new PostDirectTrade(cardModelIds, friendCustomerId, tradeUuid, collectSeekingCardIds(), new Response.Listener<String[]>()
            {
                @Override
                public void onResponse(final String[] tradeUuid)
                {
                    // New-task plus clear-task flags make FinalTradeActivity replace the existing
                    // back stack.
                    final Intent intent = new Intent(hostActivity, FinalTradeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // Post the comment to the trade's chat if one was entered.

                    new StringBuilder("onResponse: tradeId = ").append(tradeUuid[0]).append(", uuid == ").append(tradeUuid[1]);

                    // A comment of only whitespace counts as empty, so the screen redirects at
                    // once without posting to chat.
                    if(commentEditText.getText().toString().trim().isEmpty())
                    {
                        Toast.makeText(hostActivity, getResources().getString(R.string.success_listing_post_toast), Toast.LENGTH_LONG).show();
                        hostActivity.startActivity(intent);
                        return;
                    }

                    new StringBuilder("onResponse: comments == ").append(commentEditText.getText().toString());
                    // The filtered text goes to the chat keyed by the second element of the
                    // response array, and the redirect waits for onComplete.
                    FirebaseHelper.postChatMessage(tradeUuid[1], commentEditText.filterProfanity(commentEditText.getText().toString()), new VtCallback()
                    {
                        @Override
                        public void onComplete()
                        {
                            // Wait for chat message to confirm before doing redirect.
                            hostActivity.startActivity(intent);
                            Toast.makeText(hostActivity, getResources().getString(R.string.success_listing_post_toast), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            },  GenericErrorSnackBarHelper.createErrorListener(BuildDirectTradeFinalStepActivity.this, new OnGeneralErrorDismiss()
                {
                    @Override
                    public void onErrorDismissed()
                    {
                        // Cancelling the spinner on dismissal lets the user try sending again.
                        spinnerDialog.cancel();
                    }
                })
            );
            VolleyManager.getInstance();
            // The request is queued through Volley; its outcome arrives on the success and error
            // listeners above.
            VolleyManager.addToRequestQueue(postDirectTrade);
        }
    }
}
