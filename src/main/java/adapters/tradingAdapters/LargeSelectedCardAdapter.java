/*
 * Shows the cards in the activity's selectedCards list as large card views, each with a count and
 * plus and minus buttons. The list belongs to the activity; the adapter reads it for binding and
 * counting, and its holders change it directly on clicks. Plus raises a card's count up to the
 * user's unlocked duplicate count unless readOnly is set. Minus lowers the count and removes the
 * entry when it reaches zero. Each click path ends with activity.updateCardNum so the activity can
 * refresh its totals. Card size is computed once in the constructor and shared by every row.
 */
package adapters.tradingAdapters;

import activities.tradingActivities.LargeSelectedCardActivity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import customUi.DoubleSidedCardView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

import util.GeneralUtils;

public class LargeSelectedCardAdapter extends RecyclerView.Adapter {
    private final static String TAG = LargeSelectedCardAdapter.class.getSimpleName();
    private final int viewTypeFirst = 0;
    private final int viewTypeSecond = 1;
    private final int viewTypeThird = 2;
    private final int viewTypeFourth = 3;
    private LargeSelectedCardActivity activity;
    private int cardWidth;
    private int cardHeight;
    private int margin;
    private TableRow.LayoutParams layoutParams;
    /**
     * When true, the plus button changes nothing, while the minus button still lowers and removes
     * cards.
     */
    private boolean readOnly;

    public LargeSelectedCardAdapter(LargeSelectedCardActivity activity, boolean readOnly) {
        this.activity = activity;
        this.readOnly = readOnly;
        // The margin is 8dp converted to pixels, and the width is a third of the screen minus that
        // margin. The height is 1.6 times the width, rounded; for example, a width of 300 gives a
        // height of 480.
        margin = GeneralUtils.dpToPx(activity, 8);
        cardWidth = GeneralUtils.getScreenThirdWidth(activity) - margin;
        cardHeight = (int) Math.round(cardWidth * 1.6);
        // The same LayoutParams instance is set on every row's container in onBindViewHolder.
        layoutParams = new TableRow.LayoutParams(cardWidth, cardHeight);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_large_selected_card, parent, false);
        return new SelectedCardViewHolder(v);
    }

    /**
     * Stores position and cmid in the holder because onClick reads cmid for the duplicate limit.
     * The last bindCard argument is true when the user does not own the card.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SelectedCardViewHolder) holder).position = position;
        ((SelectedCardViewHolder) holder).cmid = activity.selectedCards.get(position).getCmid();
        ((SelectedCardViewHolder) holder).cardView.bindCard(((SelectedCardViewHolder) holder).cmid, Glide.with(activity), !UserHaveCardHolderSingleton.getInstance().hasCard(((SelectedCardViewHolder) holder).cmid));
        ((SelectedCardViewHolder) holder).countText.setText(activity.selectedCards.get(position).getCount() + "");
        ((SelectedCardViewHolder) holder).container.setLayoutParams(layoutParams);
        GeneralUtils.setRightMargin(((SelectedCardViewHolder) holder).container, margin, margin);
    }

    @Override
    public final int getItemCount() {
        // The count comes straight from the activity's list, so any removal from it must be
        // matched by a notify call, as onClick does.
        return activity.selectedCards.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return viewTypeThird;
    }

    public class SelectedCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout container;
        int position;
        String cmid;
        DoubleSidedCardView cardView;
        TextView countText;
        private ImageView plusButton;
        private ImageView minusButton;

        public SelectedCardViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.card_container);
            cardView = (DoubleSidedCardView) itemView.findViewById(R.id.large_selected_card_view);
            countText = (TextView) itemView.findViewById(R.id.large_card_selector_num_tv);
            plusButton = (ImageView) itemView.findViewById(R.id.large_card_selector_plus_iv);
            minusButton = (ImageView) itemView.findViewById(R.id.large_card_selector_minus_iv);
            plusButton.setOnClickListener(this);
            minusButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignores clicks on a holder that has been unbound or is being removed, because the
            // list lookups below would otherwise receive -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (view.getId() == plusButton.getId()) {
                // The limit is checked against the number shown in countText. For example, 3
                // unlocked duplicates with 3 shown blocks the increment, while 2 shown allows it.
                if (!readOnly) {
                    // only allow as many as the user's unlocked duplicates of this card
                    if (UserHaveCardHolderSingleton.getInstance().getUnlockedDuplicatesCount(cmid) > Integer.parseInt(countText.getText().toString())) {
                        activity.selectedCards.get(getAdapterPosition()).countIncrement();
                    }
                }
            } else if (view.getId() == minusButton.getId()) {
                // Never lets a count go below zero.
                if (activity.selectedCards.get(getAdapterPosition()).getCount() > 0) {
                    activity.selectedCards.get(getAdapterPosition()).countDecrement();
                    if (activity.selectedCards.get(getAdapterPosition()).getCount() == 0) {
                        // The entry is removed before notifyItemRemoved, and getAdapterPosition
                        // still returns the removed index at that point, so the notification
                        // targets the right row.
                        activity.selectedCards.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                        activity.updateCardNum();

                        // Returns before the text refresh because this position no longer holds
                        // the card. updateCardNum is called before returning on this path.
                        return;
                    }
                }
            }
            // Refreshes the text from the model on both the plus and minus paths, even when a
            // guard refused the change.
            countText.setText(activity.selectedCards.get(getAdapterPosition()).getCount() + "");
            activity.updateCardNum();
        }
    }
}
