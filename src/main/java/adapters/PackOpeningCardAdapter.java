/*
 * Lays out pack-opening cards in a RecyclerView grid of fixed-size cells, one per distinct card
 * id. The constructor deduplicates the caller's id list in place and sizes cells from a third of
 * the screen width. Each bind loads the card image and sets the duplicate, lock, trade bucket,
 * wishlist and bookmark counts on the card view before applying its tag backgrounds.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import customUi.CardDetailUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.GeneralUtils;

public class PackOpeningCardAdapter extends RecyclerView.Adapter {
    private ArrayList<String> cardIds = new ArrayList<>();
    /**
     * Duplicate counts keyed by card id; an id missing here shows a count of 0.
     */
    private HashMap<String, Integer> counts = new HashMap<>();

    private TableRow.LayoutParams cellLayoutParams;
    private Context context;
    private int cardSpacing, cellHeight, cellWidth;

    public class PackOpeningCardsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        CardDetailUI cardView;

        public PackOpeningCardsViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.collection_card_container);
            cardView = (CardDetailUI) itemView.findViewById(R.id.collection_card_iv);
        }
    }

    public PackOpeningCardAdapter(Context context, ArrayList<String> cardIds, HashMap<String, Integer> counts) {
        this.context = context;
        // Drop duplicate card ids from the given list
        final Set<String> ids = new HashSet<>();
        ids.addAll(cardIds);
        // The caller's own list is cleared and refilled, so the caller also sees the deduplicated
        // ids, and HashSet iteration order replaces the original card order.
        cardIds.clear();
        cardIds.addAll(ids);
        this.cardIds = cardIds;
        this.counts = counts;
        this.cardSpacing = GeneralUtils.dpToPx(context, 4);

        // The context must be an Activity or the cast throws ClassCastException; a 360 px third
        // with 12 px spacing gives a 348 px wide cell.
        cellWidth = GeneralUtils.getScreenThirdWidth((Activity)context) - cardSpacing;
        // Height is 1.4 times width, rounded: 348 px wide gives 487 px high.
        cellHeight = (int) Math.round(cellWidth * 1.4);
        // One LayoutParams instance is shared by every cell this adapter binds.
        cellLayoutParams = new TableRow.LayoutParams(cellWidth, cellHeight);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_collection_grid_card_item, parent, false);
        return new PackOpeningCardsViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PackOpeningCardsViewHolder cardHolder = (PackOpeningCardsViewHolder) holder;
        final String id = cardIds.get(position);
        // The containsKey check avoids unboxing a null for ids absent from counts.
        int count = counts.containsKey(id) ? counts.get(id) : 0;
        cardHolder.cardView.setData(id);
        cardHolder.cardView.getCardView().loadCard(id, false, cellHeight);
        CardDetailUI cardView = cardHolder.cardView;
        int lockedCount = cardView.getLockedCount(id);
        int tradeBucketCount = cardView.getTradeBucketCount(id);
        int wishlistCount = CardDetailUI.getWishlistCount(id);
        int bookmarkCount = CardDetailUI.getBookmarkCount(id);
        cardView.setDuplicateNum(count)
                .setLockNum(lockedCount)
                .setBucketNum(tradeBucketCount)
                .setWishlistNum(wishlistCount)
                .setBookmarkNum(bookmarkCount);
        cardHolder.cardView.applyTagBackgrounds();
        ((PackOpeningCardsViewHolder)holder).container.setLayoutParams(cellLayoutParams);
        GeneralUtils.setRightMargin(((PackOpeningCardsViewHolder)holder).container, cardSpacing, cardSpacing);
    }

    @Override
    public final int getItemCount() {
        return cardIds.size();
    }
}
