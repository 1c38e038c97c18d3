/*
 * Builds header and trade rows from one list, keyed on whether an item has a title. Each trade row
 * registers itself in tradeHolders when it is created, so that release can stop the countdown of
 * every row, whether it is on screen or waiting in the recycled pool. bind cancels the row's
 * earlier timer before it starts one for the new item. A click on the action button either opens
 * the bid builder or sends a Volley request, whose success reports the listing id to the listener.
 * The context must be an Activity, since clicks cast it in order to set the transition animations.
 */
package adapters.tradingAdapters;

import activities.tradingActivities.BuildBidActivity;
import activities.tradingActivities.TradeItemFullScreenActivity;

import adapters.RecyclerViewBaseAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import callbacks.OnGeneralErrorDismiss;

import com.android.volley.Response;

import customUi.tradingCustomViews.TradeListParentItemUI;

import helpers.AvatarHelper;
import helpers.GenericErrorSnackBarHelper;
import helpers.TimeHelper;
import helpers.TradeItemHelper;

import http.trade.DeleteMeTradeListedItem;
import http.trade.PutRejectDirectOffer;

import java.util.ArrayList;

import model.GenericTradeItem;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Lists trade items. An item made with a title is a group header (TradeListParentItemUI); any
 * other item is a trade row showing who traded, its status, its card counts and the action
 * TradeItemHelper gives it. A row opens the item full screen; its action deletes a listing,
 * withdraws or rejects an offer, or opens the bid builder, as the full screen's footer does.
 */
public class TradeItemRecyclerAdapter extends RecyclerViewBaseAdapter<GenericTradeItem> {
    private static final String TAG = TradeItemRecyclerAdapter.class.getSimpleName();
    /**
     * Returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int viewTypeHeader = 0;
    private final int viewTypeTrade = 1;
    /**
     * Set only in the constructor and cleared by release, so after release no delete is ever
     * reported again.
     */
    private OnTradeItemDeletedListener listener;
    /**
     * Filled by the TradeItemViewHolder constructor, so that release can reach every trade row
     * this adapter has created.
     */
    private final ArrayList<TradeItemViewHolder> tradeHolders = new ArrayList<>();
    /**
     * The list the rows belong to, as the caller names it; rows look the same in every list.
     */
    private int category;

    public TradeItemRecyclerAdapter(Context c, ArrayList<GenericTradeItem> items, OnTradeItemDeletedListener listener, int category) {
        super(c, items);
        this.listener = listener;
        this.category = category;
    }

    @Override
    public final int getItemViewType(int position) {
        // A non-null title is the only mark of a header; every other item becomes a trade row.
        return items.get(position).getTitle() != null ? viewTypeHeader : viewTypeTrade;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeHeader) {
            // The header is built in code rather than inflated, so its layout params are set here:
            // full width, height wrapping its content.
            TradeListParentItemUI header = new TradeListParentItemUI(context);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new TradeHeaderViewHolder(header);
        }
        // Inflated against the parent for its layout params but not attached, because the
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_trading_list_item, parent, false);
        return new TradeItemViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        GenericTradeItem item = items.get(position);
        // The holder's class decides the binding; it matches the view type because the holder was
        // created for this position's type.
        if (h instanceof TradeHeaderViewHolder) {
            ((TradeHeaderViewHolder) h).header.setTitleTv(item.getTitle());
            ((TradeHeaderViewHolder) h).header.setNumTv(item.getChildrenSize());
        } else {
            ((TradeItemViewHolder) h).bind(item);
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only trade rows can have a running timer; headers need no cleanup.
        if (holder instanceof TradeItemViewHolder) {
            ((TradeItemViewHolder) holder).recycle();
        }
        super.onViewRecycled(holder);
    }

    /**
     * Called when the adapter is replaced or its screen goes: answers that arrive later reach no
     * listener.
     */
    public final void release() {
        // Dropping the listener first means that a request answered after this point finds it null
        // in onResponse.
        listener = null;
        for (TradeItemViewHolder holder : tradeHolders) {
            holder.recycle();
        }
    }

    public interface OnTradeItemDeletedListener {
        void onItemDeleted(String deletedItemId);
    }

    public class TradeHeaderViewHolder extends RecyclerView.ViewHolder {
        TradeListParentItemUI header;

        public TradeHeaderViewHolder(TradeListParentItemUI header) {
            super(header);
            this.header = header;
        }
    }

    public class TradeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The item last bound; clicks and the timer's onFinish read it.
         */
        GenericTradeItem item;
        ImageView avatar, stateIcon;
        TextView username, stateText, tradingText, seekingText;
        Button actionButton;
        /**
         * Non-null only while a live listing is counting down.
         */
        CountDownTimer countDownTimer;

        public TradeItemViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.trading_list_item_avatar_iv);
            username = (TextView) itemView.findViewById(R.id.trading_list_item_username_tv);
            stateIcon = (ImageView) itemView.findViewById(R.id.trading_list_item_state_icon_iv);
            stateText = (TextView) itemView.findViewById(R.id.trading_list_item_state_tv);
            tradingText = (TextView) itemView.findViewById(R.id.trading_list_item_trading_tv);
            seekingText = (TextView) itemView.findViewById(R.id.trading_list_item_seeking_tv);
            actionButton = (Button) itemView.findViewById(R.id.trading_list_item_action_bt);
            // Both the row and its button report to onClick, which tells them apart by view id.
            itemView.setOnClickListener(this);
            actionButton.setOnClickListener(this);
            tradeHolders.add(this);
        }

        final void bind(GenericTradeItem tradeItem) {
            // Without this, a timer started for the row's previous item would keep writing that
            // item's countdown into stateText.
            recycle();
            item = tradeItem;

            // An offer made shows the customer it went to; every other item shows its poster.
            if (TradeItemHelper.getListingType(item) == 12) {
                AvatarHelper.getAvatarFromFirebase(null, context, item.getRecCustId(), avatar);
                username.setText(item.getRecNickname());
            } else {
                AvatarHelper.getAvatarFromFirebase(null, context, item.getCustId(), avatar);
                username.setText(item.getNickname());
            }

            stateIcon.setImageResource(TradeItemHelper.getStatusIcon(item));
            // A live listing counts down to its end, as on the full screen; the others show their
            // status.
            long timeUntilEnd = item.getEndTime() - System.currentTimeMillis();
            // A listing that is already past its end time takes the else branch and shows its
            // status label at once.
            if (TradeItemHelper.isBitTwoSet(TradeItemHelper.getTradeStatus(item)) && timeUntilEnd > 0) {
                // The timer posts its ticks to the thread that created it; bind runs on the main
                // thread, so the text views can be updated here.
                countDownTimer = new CountDownTimer(timeUntilEnd, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        stateText.setText(TimeHelper.formatHoursMinutesSeconds(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        // The listing has ended: its status is now in review.
                        stateIcon.setImageResource(TradeItemHelper.getStatusIcon(item));
                        stateText.setText(context.getResources().getString(TradeItemHelper.getStatusLabel(item)));
                    }
                };
                countDownTimer.start();
            } else {
                stateText.setText(context.getResources().getString(TradeItemHelper.getStatusLabel(item)));
            }

            // Both strings take one format argument: the number of cards listed and the number
            // requested.
            tradingText.setText(context.getResources().getString(R.string.trade_item_trade_bt_prefix, TradeItemHelper.countListedCards(item)));
            seekingText.setText(context.getResources().getString(R.string.trade_item_seek_bt_prefix, TradeItemHelper.countRequestedCards(item)));

            int actionLabel = TradeItemHelper.getActionLabel(item);
            // A zero label means the helper has no action for this item. GONE removes the button
            // from the layout, and setEnabled(true) clears any disabled state left on a reused row
            // by an earlier request.
            if (actionLabel != 0 && TradeItemHelper.isActionable(item)) {
                actionButton.setText(context.getResources().getString(actionLabel));
                actionButton.setEnabled(true);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }

        /**
         * Stops the row's countdown; called before the row shows another item and when it leaves
         * the list.
         */
        public final void recycle() {
            // Setting the field to null makes a second call, from bind or from release, a no-op.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        @Override
        public void onClick(View v) {
            // Only the button has the button's id; every other click on the row opens the full
            // screen view.
            if (v.getId() == actionButton.getId()) {
                onActionClicked();
            } else {
                Intent intent = new Intent(context, TradeItemFullScreenActivity.class);
                intent.putExtra("trade_item", item);
                intent.putExtra("trade_item_view_state", 0);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }

        private void onActionClicked() {
            // Someone else's listing: the action is a bid.
            if (TradeItemHelper.isForeignListing(item)) {
                Intent bidIntent = new Intent(context, BuildBidActivity.class);
                bidIntent.putExtra("trade_item", item);
                context.startActivity(bidIntent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return;
            }

            // Disabled while the request runs, and enabled again when its error is dismissed.
            actionButton.setEnabled(false);
            // Captured now, because the holder may be bound to another item before the request
            // answers; the callback reports the id of the item that was clicked.
            final String listingId = item.getListingId();
            Response.Listener<String> deleted = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (listener != null) {
                        listener.onItemDeleted(listingId);
                    }
                }
            };
            Response.ErrorListener errorListener = GenericErrorSnackBarHelper.createErrorListener(context, new OnGeneralErrorDismiss() {
                @Override
                public final void onErrorDismissed() {
                    actionButton.setEnabled(true);
                }
            });

            // Own listings and offers made are deleted; an offer received is rejected.
            int listingType = TradeItemHelper.getListingType(item);
            // Both requests share the same callbacks, so a rejected offer is reported through
            // onItemDeleted with its listing id as well.
            if (listingType == 11 || listingType == 12) {
                VolleyManager.getInstance();
                VolleyManager.addToRequestQueue(new DeleteMeTradeListedItem(listingId, deleted, errorListener));
            } else {
                VolleyManager.getInstance();
                VolleyManager.addToRequestQueue(new PutRejectDirectOffer(listingId, deleted, errorListener));
            }
        }
    }
}
