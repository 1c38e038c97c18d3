/*
 * Displays a list of cards as CardDetailUI views in either a small or a large layout, chosen once
 * by which constructor is used. Items may be TradeCard objects, which supply a card id and a
 * duplicate count, or plain String ids, which are shown with a count of zero. Only large mode also
 * forces each container to the computed size and margins; small mode keeps the sizes from its
 * layout. computeCardSizes runs in both constructors and casts the context to Activity, so it must
 * be one.
 */
package adapters.tradingAdapters;

import adapters.RecyclerViewBaseAdapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.bumptech.glide.Glide;

import customUi.CardDetailUI;

import java.util.ArrayList;

import model.TradeCard;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

import util.GeneralUtils;

public class TradingCardItemRecyclerAdapter extends RecyclerViewBaseAdapter {
    private static final String TAG = TradingCardItemRecyclerAdapter.class.getSimpleName();
    private boolean isLargeCard = false;
    private int margin;
    private int cardWidth;
    private int cardHeight;
    private boolean extraFlag = false;
    private TableRow.LayoutParams layoutParams;

    public TradingCardItemRecyclerAdapter(Context c, ArrayList<?> items) {
        super(c, items);
        computeCardSizes();
    }

    /**
     * The byte argument's value is never read; calling this constructor at all selects large mode.
     */
    public TradingCardItemRecyclerAdapter(Context c, ArrayList<?> items, byte is_large) {
        super(c, items);
        isLargeCard = true;

        computeCardSizes();
    }

    /**
     * For example, if a third of the screen is 360px and 4dp is 12px, the card is 348 wide and
     * round(348 × 1.4) = 487 high.
     */
    private void computeCardSizes() {
        margin = GeneralUtils.dpToPx(context, 4);
        cardWidth = GeneralUtils.getScreenThirdWidth((Activity) context) - margin;
        cardHeight = (int) Math.round(cardWidth * 1.4);
        layoutParams = new TableRow.LayoutParams(cardWidth, cardHeight);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, so every row in one adapter uses the same layout.
        if (isLargeCard) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trading_item_large_card, parent, false);
            return new LargeCardViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trading_item_small_card, parent, false);
        return new SmallCardViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (isLargeCard) { // items hold either TradeCard objects or plain card ids
            // A TradeCard supplies both the id and the duplicate count. Items that are neither a
            // TradeCard nor a String bind nothing, so a recycled holder keeps showing its previous
            // card.
            if (items.get(position) instanceof TradeCard) {
                String cmid = ((TradeCard) items.get(position)).getCmid();
                ((LargeCardViewHolder) h).cardView.loadCard(cmid,
                        Glide.with(context),
                        !UserHaveCardHolderSingleton.getInstance().hasCard(cmid));
                ((LargeCardViewHolder) h).cardView.resetAndSetDuplicates(((TradeCard) items.get(position)).getCount());
            } else if (items.get(position) instanceof String) {
                // A bare id carries no count, so the duplicate count is reset to 0. The last
                // loadCard argument is true when the user does not own the card.
                String cmid = (String) items.get(position);
                ((LargeCardViewHolder) h).cardView.loadCard(cmid,
                        Glide.with(context),
                        !UserHaveCardHolderSingleton.getInstance().hasCard(cmid));
                ((LargeCardViewHolder) h).cardView.resetAndSetDuplicates(0);
            }
            ((LargeCardViewHolder) h).container.setLayoutParams(layoutParams);
            // The size and margins are applied only in large mode; small containers keep their
            // layout-defined size.
            GeneralUtils.setRightMargin(((LargeCardViewHolder) h).container, margin, margin);

        } else {
            if (items.get(position) instanceof TradeCard) {
                String cmid = ((TradeCard) items.get(position)).getCmid();
                ((SmallCardViewHolder) h).cardView.loadCard(
                        cmid,
                        Glide.with(context),
                        !UserHaveCardHolderSingleton.getInstance().hasCard(cmid));
                ((SmallCardViewHolder) h).cardView.resetAndSetDuplicates(((TradeCard) items.get(position)).getCount());
            } else if (items.get(position) instanceof String) {
                String cmid = (String) items.get(position);
                ((SmallCardViewHolder) h).cardView.loadCard(
                        cmid,
                        Glide.with(context),
                        !UserHaveCardHolderSingleton.getInstance().hasCard(cmid));
                ((SmallCardViewHolder) h).cardView.resetAndSetDuplicates(0);
            }
        }
    }

    @Override
    public final int getItemCount() {
        // A null list is treated as empty rather than failing.
        if (items != null)
            return items.size();
        return 0;
    }

    public class LargeCardViewHolder extends RecyclerView.ViewHolder {
        CardDetailUI cardView;
        RelativeLayout container;

        public LargeCardViewHolder(View itemView) {
            super(itemView);
            cardView = (CardDetailUI) itemView.findViewById(R.id.trading_item_large_card_iv);
            container = (RelativeLayout) itemView.findViewById(R.id.trade_card_large_container);
        }
    }

    public class SmallCardViewHolder extends RecyclerView.ViewHolder {
        CardDetailUI cardView;
        private RelativeLayout container;

        public SmallCardViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.trading_item_small_card_container);
            cardView = (CardDetailUI) itemView.findViewById(R.id.trading_item_small_card_iv);
        }
    }
}
