/*
 * Lists the bids on one trade item, each row showing the bidder's avatar, nickname and total card
 * count, with a full-screen button and an accept button. The accept button's visibility and
 * enabled state are worked out once from the trade item and applied to each holder when it is
 * created. Full-screen opens TradingSingleBidActivity with the whole bid list, the tapped position
 * and the trade item. Accept posts an accept request through Volley; on success the hosting
 * activity finishes, and after an error message is dismissed the button is enabled again. The
 * context is cast to Activity, so it must be one.
 */
package adapters.tradingAdapters;

import activities.tradingActivities.TradingSingleBidActivity;

import adapters.RecyclerViewBaseAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import callbacks.OnGeneralErrorDismiss;

import com.android.volley.Response;

import helpers.AvatarHelper;
import helpers.GenericErrorSnackBarHelper;
import helpers.TradeItemHelper;

import http.trade.PostAcceptBid;

import java.util.ArrayList;

import model.Bid;
import model.GenericTradeItem;
import model.TradeCard;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class TradingBidItemRecyclerAdapter extends RecyclerViewBaseAdapter<Bid> {
    private static final String TAG = TradingBidItemRecyclerAdapter.class.getSimpleName();
    private GenericTradeItem tradeItem;
    private boolean acceptButtonVisible;
    private boolean acceptButtonEnabled;

    public TradingBidItemRecyclerAdapter(Context c, ArrayList<Bid> items, GenericTradeItem tradeItem) {
        super(c, items);
        this.tradeItem = tradeItem;
        // Accepting is hidden for foreign listings, and is enabled only when TradeItemHelper says
        // the item is actionable.
        acceptButtonVisible = !(TradeItemHelper.isForeignListing(tradeItem));
        acceptButtonEnabled = TradeItemHelper.isActionable(tradeItem);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_trading_normal_bid_item, parent, false);
        return new TradingBidNormalItemViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        final TradingBidNormalItemViewHolder holder = ((TradingBidNormalItemViewHolder) h);
        // This position is what the full-screen intent sends, not getAdapterPosition.
        holder.position = position;
        holder.bid = items.get(position);
        AvatarHelper.getAvatarFromFirebase(null, context, holder.bid.getCustId() + "", holder.avatar);
        holder.username.setText(holder.bid.getNickname());
        // Adds up the counts of every card in the bid. For example, counts 2 and 1 give "Bid: 3
        // Cards", and a single card gives "Bid: 1 Card ".
        int bidSum = 0;
        for (TradeCard c : holder.bid.getBidCardModelIds()) {
            bidSum += c.getCount();
        }
        holder.bidCountText.setText("Bid: " + bidSum + (bidSum == 1 ? " Card " : " Cards"));
    }

    public class TradingBidNormalItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Bid bid;
        int position;
        private Button fullScreenButton;
        private Button acceptButton;
        TextView username, bidCountText;
        ImageView avatar;

        public TradingBidNormalItemViewHolder(View itemView) {
            super(itemView);
            fullScreenButton = (Button) itemView.findViewById(R.id.trading_bid_item_full_screen_bt);
            acceptButton = (Button) itemView.findViewById(R.id.trading_bid_item_accept_bt);
            avatar = (ImageView) itemView.findViewById(R.id.trading_bid_normal_item_avatar);
            username = (TextView) itemView.findViewById(R.id.trading_bid_normal_item_username_tv);
            bidCountText = (TextView) itemView.findViewById(R.id.trading_bid_item_bid_num_tv);
            // The button is only ever made visible here, so when acceptButtonVisible is false it
            // keeps the visibility set in the layout.
            if (acceptButtonVisible) {
                acceptButton.setVisibility(View.VISIBLE);
            }
            // Both flags are fixed in the constructor, so every holder gets the same enabled
            // state.
            acceptButton.setEnabled(acceptButtonEnabled);
            fullScreenButton.setOnClickListener(this);
            acceptButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == fullScreenButton.getId()) {
                Intent intent = new Intent(context, TradingSingleBidActivity.class);
                intent.putExtra("trading_bid_item_position", position);
                // Sends the whole bid list together with the tapped index, so the single-bid
                // screen can show that bid from within the full list.
                intent.putParcelableArrayListExtra("trading_bid_list", items);
                intent.putExtra("trade_item", tradeItem);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (view.getId() == acceptButton.getId()) {
                // Disabling the button before sending blocks repeat taps while the request is in
                // flight. Only the error path enables it again.
                acceptButton.setEnabled(false);
                PostAcceptBid request = new PostAcceptBid(bid.getBidId(), tradeItem.getListingId(), new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        ((Activity) context).finish();
                    }
                }, GenericErrorSnackBarHelper.createErrorListener(context, new OnGeneralErrorDismiss() {
                    @Override
                    public final void onErrorDismissed() {
                        acceptButton.setEnabled(true);
                    }
                }));
                VolleyManager.getInstance();
                VolleyManager.addToRequestQueue(request);
            }
        }
    }
}
