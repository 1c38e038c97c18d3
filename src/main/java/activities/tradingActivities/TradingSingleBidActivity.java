/*
 * Shows one bid at a time from the bid list passed in the starting intent, and lets the user page
 * left and right through the bids on a trade listing and act on the bid shown. onCreate reads the
 * bid list, the start position and the trade item from the intent. showBid then refreshes the
 * title, avatar, nickname, card grid and card total for the current bidPosition. The single action
 * button has three roles, chosen from two flags: on the user's own listing it accepts the shown
 * bid, on the user's own bid it deletes it, and otherwise it opens BuildBidActivity to make a new
 * bid. Accepting or deleting closes the screen once the server responds.
 */
package activities.tradingActivities;

import activities.BaseActivity;

import adapters.tradingAdapters.TradingCardItemRecyclerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;

import customUi.VtProgressBar;

import helpers.AvatarHelper;
import helpers.GenericErrorSnackBarHelper;
import helpers.TradeItemHelper;

import http.trade.DeleteBid;
import http.trade.PostAcceptBid;

import java.util.ArrayList;

import model.Bid;
import model.GenericTradeItem;
import model.TradeCard;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

public class TradingSingleBidActivity extends BaseActivity implements View.OnClickListener {
    private ImageView avatarIv;
    private Button makeBidButton;
    private TextView usernameTv, cardsCounterTv, scrollLeftButton, scrollRightButton;
    private RecyclerView cardsRecycler;
    private TradingCardItemRecyclerAdapter cardAdapter;
    /**
     * Replaced in onCreate by the intent's list. Every view update indexes it with bidPosition, so
     * it must hold at least one bid.
     */
    private ArrayList<Bid> bids = new ArrayList<>();
    private GenericTradeItem tradeItem;
    /**
     * Index of the bid on screen. Each scroll click moves it by one, and updateScrollButtons hides
     * any arrow that would take it past either end of the list.
     */
    private int bidPosition;
    private VtProgressBar progressBar;
    /**
     * canBid is fixed at creation from the trade item and only enables the button. isOwnListing is
     * also set once in onCreate. isOwnBid is recomputed by showBid for each bid shown, and it is
     * only read when isOwnListing is false.
     */
    private boolean canBid, isOwnBid = false, isOwnListing = false;
    private static final String simpleName = TradingSingleBidActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDefaultTopBar();
        setTopBarTitle(getResources().getString(R.string.review_bids));
        inflateContent(R.layout.activity_trading_single_bid);
        progressBar = (VtProgressBar) findViewById(R.id.vt_progress_bar);
        scrollLeftButton = (TextView) findViewById(R.id.trading_single_bid_scroll_left_bt);
        scrollRightButton = (TextView) findViewById(R.id.trading_single_bid_scroll_right_bt);
        makeBidButton = (Button) findViewById(R.id.trading_full_screen_make_bid_bt);
        cardsCounterTv = (TextView) findViewById(R.id.trading_single_bid_cards_counter_tv);
        usernameTv = (TextView) findViewById(R.id.trading_single_bid_username_tv);
        avatarIv = (ImageView) findViewById(R.id.trading_single_bid_avatar_iv);
        cardsRecycler = (RecyclerView) findViewById(R.id.trading_single_bid_cards_rv);
        // Bid cards are laid out three to a row.
        cardsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        Intent intent = this.getIntent();
        bids = intent.getParcelableArrayListExtra("trading_bid_list");
        // Falls back to the first bid when the extra is absent.
        bidPosition = intent.getIntExtra("trading_bid_item_position", 0);
        new StringBuilder("getData: bid item position == ").append(bidPosition);
        tradeItem = intent.getParcelableExtra("trade_item");
        canBid = TradeItemHelper.isActionable(tradeItem);
        // Starts empty; showBid fills it with the cards of whichever bid is shown.
        cardAdapter = new TradingCardItemRecyclerAdapter(this, new ArrayList<TradeCard>(), (byte) 0);
        cardsRecycler.setAdapter(cardAdapter);
        // The button is disabled for the whole visit when the item is not actionable, which blocks
        // accept, delete and make-bid alike.
        makeBidButton.setEnabled(canBid);
        // The listing's customer id is a string, so the signed-in customer's id is turned into a
        // string before comparing. A match makes the button accept bids, and showBid then leaves
        // its text and colour alone.
        if (tradeItem.getCustId().equals(CustomerSingleton.getInstance().getCustomerId() + ""))  {
            isOwnListing = true;
            makeBidButton.setText(getResources().getString(R.string.accept));
        }
        scrollLeftButton.setOnClickListener(this);
        scrollRightButton.setOnClickListener(this);
        makeBidButton.setOnClickListener(this);
        updateScrollButtons();
        updateCardCount();
        showBid(bidPosition);
    }

    /**
     * Shows bid data
     *
     * @param bidPosition Position in the list of current bid
     */
    private void showBid(int bidPosition) {
        updateScrollButtons();
        // The title shows a one-based position: for example, index 2 in a list of 5 bids gives the
        // suffix " - 3 of 5".
        setTopBarTitle(getResources().getString(R.string.review_bids) + " - "
                + (bidPosition + 1) + " of " + bids.size());
        updateCardCount();
        AvatarHelper.getAvatarFromFirebase(null, this,
                bids.get(bidPosition).getCustId() + "", avatarIv);
        cardAdapter.setItems(bids.get(bidPosition).getBidCardModelIds());
        // set username
        usernameTv.setText(bids.get(this.bidPosition).getNickname());
        // On the user's own listing the button keeps the Accept text set in onCreate. Otherwise it
        // switches between a red delete button for the user's own bid and a blue make-bid button
        // for anyone else's bid.
        if (!isOwnListing) {
            if (bids.get(bidPosition).getCustId() == CustomerSingleton.getInstance().getCustomerId())   {
                makeBidButton.setBackground(getResources().getDrawable(R.drawable.general_round_corner_red_button));
                makeBidButton.setText(getResources().getString(R.string.delete_bid));
                isOwnBid = true;
            } else    {
                makeBidButton.setBackground(getResources().getDrawable(R.drawable.general_round_corner_blue_button));
                makeBidButton.setText(getResources().getString(R.string.general_make_bid));
                isOwnBid = false;
            }
        }

    }
    /**
     * Shows only the scroll buttons which are appropriate
     */
    private void updateScrollButtons() {
        // The size check comes first because with a single bid, position 0 is both the first and
        // the last index, and both arrows must be hidden.
        if (bids.size() == 1)   {
            scrollLeftButton.setVisibility(View.INVISIBLE);
            scrollRightButton.setVisibility(View.INVISIBLE);
        } else if (bidPosition == 0)    {
            scrollLeftButton.setVisibility(View.INVISIBLE);
            scrollRightButton.setVisibility(View.VISIBLE);
        } else if (bidPosition == bids.size() - 1)    {
            scrollRightButton.setVisibility(View.INVISIBLE);
            scrollLeftButton.setVisibility(View.VISIBLE);
        } else  {
            scrollLeftButton.setVisibility(View.VISIBLE);
            scrollRightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the number of cards
     */
    private void updateCardCount() {
        String counterStr;
        int count = 0;
        // Sums the count of every card entry, so one entry with count 3 plus one with count 1
        // gives 4, not 2.
        for (TradeCard card : bids.get(bidPosition).getBidCardModelIds())    {
            count += card.getCount();
        }
        // Only a total of exactly one picks the singular string; zero and larger totals use the
        // plural one.
        if (count == 1) {
            counterStr = getResources().
                    getString(R.string.trade_bid_full_screen_bid_card_count_single_text, count);
        } else {
            counterStr = getResources().
                    getString(R.string.trade_bid_full_screen_bid_card_count_text, count);
        }
        cardsCounterTv.setText(counterStr);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id. An arrow is only visible when a neighbouring bid exists, so
        // stepping the position keeps it within the list.
        if (view.getId() == scrollLeftButton.getId())    {
            bidPosition--;
            updateScrollButtons();
            showBid(bidPosition);
        } else if (view.getId() == scrollRightButton.getId())    {
            bidPosition++;
            updateScrollButtons();
            showBid(bidPosition);
        } else if (view.getId() == makeBidButton.getId())  {
            // Accepting shows no progress bar. On success the screen closes; failures go to the
            // generic error snackbar.
            if (isOwnListing)   {
                // Accept bid
                PostAcceptBid acceptBid = new PostAcceptBid(bids.get(bidPosition).getBidId(),
                        tradeItem.getListingId(),
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                finish();
                            }
                        }, GenericErrorSnackBarHelper.createErrorListener(this, null));
                VolleyManager.getInstance();
                VolleyManager.addToRequestQueue(acceptBid);
            } else {
                if (isOwnBid)   {
                    // Delete bid
                    progressBar.show();
                    Bid bid = bids.get(bidPosition);
                    // The progress bar is shown before this request. It is hidden on success
                    // before finishing, or through the dismiss listener attached to the error
                    // snackbar on failure.
                    DeleteBid deleteBid = new DeleteBid(bid.getBidId(), new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            if (progressBar != null) {
                                progressBar.hide();
                            }
                            finish();
                        }
                    }, GenericErrorSnackBarHelper.createErrorListener(this,
                            GenericErrorSnackBarHelper.createDismissListener(progressBar)));
                    VolleyManager.getInstance();
                    VolleyManager.addToRequestQueue(deleteBid);
                } else {
                    // The bid is neither on the user's own listing nor the user's own bid, so open
                    // the bid builder for this trade item, sliding it in from the right.
                    Intent intent = new Intent(this, BuildBidActivity.class);
                    intent.putExtra("trade_item", tradeItem);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
            }
        }
    }
}
