/*
 * Backs a RecyclerView of card model id strings and shows each one as a grid tile or a list row.
 * The constructor picks the layout once through isGridMode. Taps turn into trade changes, count
 * edits or opening the detail screen. The id at each position pairs with the integer at the same
 * index of the counts list passed in as recorder, so items and counts must stay the same length.
 * increment, decrement and refreshCounts change counts and then notify the adapter, so bind
 * redraws the selector overlay. The holders read the public mode flags, hideCounters,
 * cardInteractListener and the trade objects, so callers should set these before items are shown
 * or tapped.
 */
package adapters.albumAdapters;

import activities.BaseActivity;
import activities.CardDetailActivity;
import activities.albumActivities.CollectionActivity;
import activities.albumActivities.OpenPackActivity;
import activities.tradingActivities.TradeWishlistActivity;

import adapters.GeneralBaseArrayListRecyclerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import callbacks.OnCardInteractListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import customUi.CardDetailUI;
import customUi.TradeCreatorUI;

import data.DataHolderSingleton;

import helpers.FirebaseHelper;
import helpers.TradeCreatorHelper;

import java.util.ArrayList;
import java.util.HashMap;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.CM;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

import util.GeneralUtils;

public class GeneralCollectionCardAdapter extends GeneralBaseArrayListRecyclerAdapter<String> {
    private static final String TAG = GeneralCollectionCardAdapter.class.getSimpleName();

    public TradeCreatorHelper tradeCreatorHelper;
    public TradeCreatorUI tradeCreatorUI;
    /**
     * When set and build mode is off, taps on plus, minus or an unselected card change the counts
     * list through increment and decrement.
     */
    public boolean isEditMode = false;
    /**
     * Checked before isEditMode in onClick, so it takes precedence; taps then go to
     * tradeCreatorHelper to add or remove cards from a trade.
     */
    public boolean isBuildMode = false;
    /**
     * If true, the card counter is hidden.
     */
    public boolean hideCounters;
    /**
     * Each view holder copies this into its own listener when it is constructed, so a later
     * assignment reaches only holders created afterwards. Grid holders read this field directly on
     * long press instead.
     */
    public OnCardInteractListener cardInteractListener;
    private Context context;
    private boolean showCount = true;
    private boolean isGridMode = true;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RequestManager glideManager;
    /**
     * Updated only on grid binds; list mode leaves it unchanged.
     */
    private int lastPosition = 0;
    //Configuration for grid items
    private int gridMargin;
    private TableRow.LayoutParams cardLayoutParams;
    private int cardWidth;
    private int cardHeight;
    /**
     * Chooses how refreshCounts fills counts, and caps increment at the user's unlocked duplicates
     * count for the card.
     */
    public boolean haveMode = false;

    /**
     * Casts context to Activity to measure the screen, so it must be an Activity. Example: if a
     * third of the screen is 360px and 4dp is 12px, cards are 348px wide and round(348 × 1.4) =
     * 487px tall.
     */
    public GeneralCollectionCardAdapter(Context context, ArrayList<String> data, boolean isGridMode, ArrayList<Integer> recorder) {
        super(data);
        this.context = context;
        this.items = data;
        this.isGridMode = isGridMode;
        this.counts = recorder;
        resetCounts();
        gridMargin = GeneralUtils.dpToPx(context, 4);
        cardWidth = GeneralUtils.getScreenThirdWidth((Activity) context) - gridMargin;
        cardHeight = (int) Math.round(cardWidth * 1.4);
        cardLayoutParams = new TableRow.LayoutParams(cardWidth, cardHeight);
    }

    /**
     * Same sizing as the shorter constructor, and it also keeps the RecyclerView, layout manager
     * and Glide request manager. recorder must be non-null because its size is read before
     * resetCounts runs.
     */
    public GeneralCollectionCardAdapter(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, RequestManager requestManager, Context context, ArrayList<String> data, boolean isGridMode, ArrayList<Integer> recorder) {
        super(data);
        this.context = context;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.glideManager = requestManager;
        this.items = data;
        this.isGridMode = isGridMode;
        this.counts = recorder;
        new StringBuilder().append("GeneralCollectionCardAdapter: recorder size").append(recorder.size());
        resetCounts();
        gridMargin = GeneralUtils.dpToPx(context, 4);
        cardWidth = GeneralUtils.getScreenThirdWidth((Activity) context) - gridMargin;
        cardHeight = (int) Math.round(cardWidth * 1.4);
        cardLayoutParams = new TableRow.LayoutParams(cardWidth, cardHeight);
    }

    /**
     * Every holder this adapter creates is a CollectionCardBaseViewHolder, so the cast holds. The
     * card view is cleared before the holder is reused for another card.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((CollectionCardBaseViewHolder) holder).cardView.clearCard();
        super.onViewRecycled(holder);
    }

    /**
     * Returning true tells RecyclerView to recycle the holder anyway, after its card view has been
     * cleared.
     */
    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        new StringBuilder().append("CC CardModelId ").append(((CollectionCardBaseViewHolder) holder).cardView.getCardModelId()).append(" onFailedToRecycleView");
        ((CollectionCardBaseViewHolder) holder).cardView.clearCard();
        return true;
    }

    /**
     * The viewType argument is not used. isGridMode, fixed at construction, picks the layout and
     * holder class, and onBindViewHolder casts by the same flag.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isGridMode) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_collection_grid_card_item, parent, false);
            return new CollectionGridCardItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_collection_list_have_card_item, parent, false);
            return new CollectionListCardItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isGridMode) {
            ((CollectionGridCardItemViewHolder) holder).bind(position, showCount);
            ((CollectionGridCardItemViewHolder) holder).getContainer().setLayoutParams(cardLayoutParams);
            GeneralUtils.setRightMargin(((CollectionGridCardItemViewHolder) holder).getContainer(), gridMargin, gridMargin);
            lastPosition = position;
        } else {
            ((CollectionListCardItemViewHolder) holder).bind(position, showCount);
        }
    }

    @Override
    public int getItemCount() {
        new StringBuilder().append("getItemCount: Data size: ").append(items.size());
        return items != null ? items.size() : 0;
    }

    @Override
    public void setNewData(ArrayList<String> data) {
        super.setNewData(data);
        // Net effect: cancelAll runs for every context except TradeWishlistActivity. The context
        // must then be a BaseActivity.
        if (!(context instanceof TradeWishlistActivity) && !(context instanceof OpenPackActivity)) {
            ((BaseActivity) context).taskManager.cancelAll();
        } else {
            if (context instanceof OpenPackActivity) {
                ((BaseActivity) context).taskManager.cancelAll();
            }
        }
    }

    /**
     * In have mode, refreshes the counts in this adapter from the DataHolderSingleton counts,
     * otherwise sets every count to one.
     */
    public void refreshCounts() {
        // Ids missing from countsById keep their current count. Example: items [a, b] with map {a:
        // 3} gives counts [3, unchanged]. counts must be at least as long as items, or set throws
        // IndexOutOfBoundsException.
        if (haveMode) {
            HashMap<String, Integer> map = DataHolderSingleton.getInstance().countsById;
            for (int i = 0; i < items.size(); i++) {
                String id =  items.get(i);
                if (map.containsKey(id)) {
                    int count = map.get(id);
                    counts.set(i, count);
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                counts.set(i, 1);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * counts is emptied first, so whatever resetCounts writes starts from an empty list, and then
     * every item is redrawn.
     */
    public void clearAndResetCounts() {
        counts.clear();
        resetCounts();
        notifyDataSetChanged();
    }


    /**
     * Increment the card counter multiplier if possible.
     *
     * @param position index of the card.
     */

    public void increment(int position) {
        int value = counts.get(position);
        // In have mode the count stops at the number of unlocked duplicates. Example: with 2
        // unlocked, a count of 1 becomes 2, and a further tap leaves it at 2 with no redraw.
        // Outside have mode there is no upper bound.
        if (haveMode) {
            if (value < UserHaveCardHolderSingleton.getInstance().getUnlockedDuplicatesCount(items.get(position)))
                try {
                    counts.set(position,++value);
                    notifyItemChanged(position);
                } catch (IndexOutOfBoundsException e) {
                }
        } else {
            try {
                counts.set(position,++value);
                notifyItemChanged(position);
            } catch (IndexOutOfBoundsException e) {
                e.toString();
            }
        }

    }

    /**
     * Decrement the card counter multiplier if possible.
     *
     * @param position index of the card.
     */
    public void decrement(int position) {
        // No lower bound applies here. bind shows the selector only for counts above zero, so
        // taking a count from 1 to 0 hides the card's selector on redraw.
        try {

            int value = counts.get(position);
            counts.set(position,--value);
            notifyItemChanged(position);
        } catch (IndexOutOfBoundsException e) {

        }
    }

    /**
     * @param cardModelId cardModelId
     * @return The index of the card with the given cardModelId. -1 if not found.
     */
    public int indexOfCard(String cardModelId) {
        // Linear scan that returns the first match, so duplicate ids resolve to the lowest index.
        // A null cardModelId throws NullPointerException.
        for (int i = 0; i < items.size(); i++) {
            if (cardModelId.equals(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    // region View holders

    /**
     * ViewHolder class for each card.
     */
    public abstract class CollectionCardBaseViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        View rootView;
        /**
         * Position captured at bind time. onClick uses it for increment, decrement and removal
         * rather than the live adapter position.
         */
        protected int position;
        /**
         * Id of the card bound most recently. The list holder's async count callback compares
         * against it.
         */
        protected String cardModelId;
        protected RelativeLayout container;
        protected CardDetailUI cardView;
        protected RelativeLayout selector;
        protected RelativeLayout counterLayout;
        /**
         * Copied from the adapter once, at construction.
         */
        protected OnCardInteractListener listener;
        protected TextView countText;
        protected TextView plusButton;
        protected TextView minusButton;
        protected RelativeLayout cover;
        protected ImageView tickIcon;

        public CollectionCardBaseViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            listener = cardInteractListener;
            selector = (RelativeLayout) itemView.findViewById(R.id.collection_card_selector);
            counterLayout = (RelativeLayout) itemView.findViewById(R.id.card_selector_counter);
            countText = (TextView) itemView.findViewById(R.id.card_selector_num_tv);
            plusButton = (TextView) itemView.findViewById(R.id.card_selector_plus_iv);
            minusButton = (TextView) itemView.findViewById(R.id.card_selector_minus_iv);
            container = (RelativeLayout) itemView.findViewById(R.id.collection_card_container);
            cardView = (CardDetailUI) itemView.findViewById(R.id.collection_card_iv);
            cover = (RelativeLayout) itemView.findViewById(R.id.layout_card_selector_cover);
            tickIcon = (ImageView) itemView.findViewById(R.id.layout_card_selector_tick_iv);

            // This runs only when RecyclerView creates the holder, so hideCounters and
            // tradeCreatorUI must already be set. Later, bind changes counter visibility only when
            // tradeCreatorUI is set and isRequestCard is false.
            if (hideCounters || (tradeCreatorUI != null && tradeCreatorUI.isRequestCard)) {
                counterLayout.setVisibility(View.GONE);
            }

            cardView.setOnClickListener(this);
            selector.setOnClickListener(this);
            plusButton.setOnClickListener(this);
            minusButton.setOnClickListener(this);
            // setListeners runs inside the base constructor, before a subclass constructor body,
            // so subclass fields assigned there are still null while it runs.
            setListeners();
        }

        protected abstract void setListeners();

        public RelativeLayout getContainer() {
            return container;
        }

        /**
         * Callback function to bind data on each card ViewHolder.
         *
         * @param position index of the card.
         * @param showCount Show the overlay to control card counts.
         */
        public void bind(final int position, boolean showCount) {
            cardModelId = items.get(position);

            // haveCount decides whether loadCard draws the card as not owned.
            boolean haveCount = UserHaveCardHolderSingleton.getInstance().hasCardEntry(cardModelId);
            new StringBuilder().append("CC cardModelId: ").append(cardModelId).append(" bindData ").append(" cardOwned: ").append(haveCount);
            this.position = position;
            // With a trade creator, the selector and number show how many of this card are in the
            // trade. Without one, the adapter's own counts entry is shown. Example: edit mode, no
            // trade creator, counts[3] = 2 shows the selector with "2", while counts[3] = 0 hides
            // it.
            if ((isEditMode || isBuildMode) && tradeCreatorUI != null && tradeCreatorUI.getCardCount(cardModelId) > 0 ) {
                // selector
                selector.setVisibility(View.VISIBLE);
                countText.setText(String.valueOf(tradeCreatorUI.getCardCount(cardModelId)));
            } else if ((isEditMode || isBuildMode) && counts.get(position) > 0 && tradeCreatorUI == null) {
                new StringBuilder().append("cardSelectedRecord at position== ").append(position).append("  with value ==").append(counts.get(position));
                // selector
                selector.setVisibility(View.VISIBLE);
                countText.setText(String.valueOf(counts.get(position)));
            } else {
                //remove selector layer
                selector.setVisibility(View.GONE);
            }

            // Runs after the selector choice and can override it. When building an offer rather
            // than a request, and the user has no unlocked duplicates of this card, the selector
            // is forced visible with no counter and an invisible tick.
            if(tradeCreatorUI != null && (!tradeCreatorUI.isRequestCard && UserHaveCardHolderSingleton.getInstance().getUnlockedDuplicatesCount(cardModelId) == 0)) {
                //selector cover tick disappear
                selector.setVisibility(View.VISIBLE);
                counterLayout.setVisibility(View.GONE);
                tickIcon.setVisibility(View.INVISIBLE);
            } else if (tradeCreatorUI != null && !tradeCreatorUI.isRequestCard){
                tickIcon.setVisibility(View.VISIBLE);
                counterLayout.setVisibility(View.VISIBLE);
            }

            // Card model
            cardView.getCardView().loadCard(cardModelId, !haveCount, cardHeight);
            // When paused is set, every tag gets the same label background and the friends
            // collection goes to the card view. Otherwise the tags' own backgrounds are applied.
            // setTags runs in both cases.
            if (paused) {
                cardView.setTheyHave(true);
                cardView.newTag.setBackground(ContextCompat.getDrawable(cardView.context, R.drawable.colour_bg_card_label_card_view));
                cardView.duplicateTag.setBackground(ContextCompat.getDrawable(cardView.context, R.drawable.colour_bg_card_label_card_view));
                cardView.lockTag.setBackground(ContextCompat.getDrawable(cardView.context, R.drawable.colour_bg_card_label_card_view));
                cardView.bucketTag.setBackground(ContextCompat.getDrawable(cardView.context, R.drawable.colour_bg_card_label_card_view));
                cardView.wishlistTag.setBackground(ContextCompat.getDrawable(cardView.context, R.drawable.colour_bg_card_label_card_view));
                cardView.bookmarkTag.setBackground(ContextCompat.getDrawable(cardView.context, R.drawable.colour_bg_card_label_card_view));

                cardView.setFriendCollection(friends);
            } else {
                cardView.applyTagBackgrounds();
            }

            cardView.setTags(paused, currentIndex, cardModelId);
        }

        @Override
        public void onClick(View v) {
            new StringBuilder().append("onClick: isBuildMode == ").append(isBuildMode).append(" || isEditMode == ").append(isEditMode);
            // Build mode is checked first, so when both flags are set the edit-mode counting never
            // runs.
            if (isBuildMode) {
                // For a request, tapping the card, row or selector toggles it. A hidden selector
                // means the card is not yet in the trade, so it is added. Otherwise the selector
                // is hidden and the card removed. The add path leaves selector visibility to the
                // next bind.
                if(tradeCreatorUI != null && tradeCreatorUI.isRequestCard && (v.getId() == cardView.getId() || v.getId() == rootView.getId() || v.getId() == selector.getId())) {
                    if (selector.getVisibility() == View.GONE) {
                        tradeCreatorHelper.addCardToTrade(cardModelId);
                    } else {
                        selector.setVisibility(View.GONE);
                        tradeCreatorHelper.removeCardFromTrade(cardModelId);
                    }
                } else {
                    // minus removes items.get(position), while the other paths use cardModelId.
                    // Both name the bound card as long as items has not changed since bind.
                    if (v.getId() == minusButton.getId()) {
                        tradeCreatorHelper.removeCardFromTrade(items.get(position));
                    } else if (v.getId() == plusButton.getId() || (v.getId() == cardView.getId() && (selector.getVisibility() == View.GONE)) || (v.getId() == container.getId() && (selector.getVisibility() == View.GONE))) {
                        // The card is added to an offer only while fewer copies are in the trade
                        // than the user has unlocked. When getCurrentBuildMode() returns 4, it is
                        // also added while fewer than the total duplicates count. Example: with 3
                        // unlocked and 3 already in the trade, nothing is added unless the mode is
                        // 4 and duplicates exceed 3. Nothing is added when tradeCreatorUI is null.
                        if (tradeCreatorUI != null && (UserHaveCardHolderSingleton.getInstance().getUnlockedDuplicatesCount(cardModelId) > tradeCreatorUI.getCardCount(cardModelId) || (tradeCreatorUI.getCurrentBuildMode() == 4 && (tradeCreatorUI.getCardCount(cardModelId) < UserHaveCardHolderSingleton.getInstance().getDuplicatesCount(cardModelId))))) {
                            tradeCreatorHelper.addCardToTrade(cardModelId);
                        }
                    }
                    new StringBuilder().append("onClick: is request state == ").append(tradeCreatorUI != null && tradeCreatorUI.isRequestCard);
                }
            }
            else if (isEditMode) {
                // Minus decrements, and plus or a tap on an unselected card increments. With
                // hideCounters set the counter controls are gone, so a tap on the selector overlay
                // decrements instead.
                if (v.getId() == minusButton.getId()) {
                    decrement(position);
                } else if (v.getId() == plusButton.getId() || (v.getId() == cardView.getId() && (selector.getVisibility() == View.GONE))) {
                    increment(position);
                } else if(v.getId() == selector.getId() && hideCounters){
                    decrement(position);
                }
            } else {
                // Outside both modes, taps open the card detail only when the context is a
                // CollectionActivity; elsewhere a plain tap does nothing.
                if (context != null && context instanceof CollectionActivity) {
                 if (v.getId() == cardView.getId() || v.getId() == rootView.getId()) {
                        Intent intent = new Intent(context, CardDetailActivity.class);
                        // The detail screen receives the whole items list, this holder's bound
                        // position as the starting index, the paused flag and the current album
                        // index.
                        intent.putExtra("tag_they_have_index", paused);
                        intent.putStringArrayListExtra("tag_card_list", items);
                        intent.putExtra("tag_card_index", position);
                        intent.putExtra("tag_album_index", ((CollectionActivity) context).getAlbumIndex());
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * ViewHolder class for card grid mode.
     */
    public class CollectionGridCardItemViewHolder extends CollectionCardBaseViewHolder {

        public CollectionGridCardItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void setListeners() {
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);
        }

        /**
         * Reports a long press through the adapter's current cardInteractListener with the live
         * layout position. List rows use the bound position and the listener copied at
         * construction.
         */
        @Override
        public boolean onLongClick(View v) {
            if (cardInteractListener != null) {
                cardInteractListener.onCardClick(v, cardView, getLayoutPosition(), cardModelId);
                return true;
            }
            return false;
        }

        @Override
        public void bind(final int position, boolean showCount) {
            super.bind(position, showCount);
        }
    }

    /**
     * ViewHolder class for card list mode.
     */
    public class CollectionListCardItemViewHolder extends CollectionCardBaseViewHolder {

        TextView nameText;
        TextView numberText;
        TextView descriptionText;
        TextView ownedCountText;
        ImageView teamLogo;

        public CollectionListCardItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.collection_list_card_player_name_tv);
            numberText = (TextView) itemView.findViewById(R.id.collection_list_card_player_num_tv);
            descriptionText = (TextView) itemView.findViewById(R.id.collection_list_card_description_tv);
            ownedCountText = (TextView) itemView.findViewById(R.id.list_view_card_count);
            teamLogo = (ImageView) itemView.findViewById(R.id.list_view_team_logo);

        }

        @Override
        protected void setListeners() {
            // The row and the container join the card, selector and buttons wired in the base
            // constructor, so all of them route to onClick.
            rootView.setOnClickListener(this);
            container.setOnLongClickListener(this);
            container.setOnClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Uses the listener copied at construction and the position stored by the last bind.
            if (listener != null) {
                listener.onCardClick(container, cardView, position, cardModelId);
                return true;
            }
            return false;
        }

        @Override
        public void bind(final int position, boolean showCount) {
            super.bind(position, showCount);
            // Display
            CM cardModel = DataHolderSingleton.getInstance().cardModelsById.get(items.get(position));

            // Empty defaults let the row's text still be set if a lookup inside the try throws
            // NullPointerException. Example: if the collection lookup returns null, the name,
            // number and logo URL are already filled and the description stays empty.
            String nameTv = "";
            String numberTv = "";
            String descriptionTv =  "";
            String teamLogoUrl = "";
            try {
                nameTv = cardModel.getName();
                numberTv = String.valueOf(cardModel.getCcid());
                String collectionId = String.valueOf(cardModel.getCid());
                final String cardId = String.valueOf(cardModel.getId());
                teamLogoUrl = GeneralUtils.getTeamLogoUrlByKey(collectionId);

                // The description prefers the edition name. With no edition id, or an edition id
                // not found in editionsById, it falls back to the collection name.
                if (cardModel.getEid() == null) {
                    descriptionTv = DataHolderSingleton.getInstance().collectionsById.get(String.valueOf(cardModel.getCid())).getName();
                } else {
                    String editionId = cardModel.getEid();
                    if (DataHolderSingleton.getInstance().editionsById.get(editionId) == null) {
                        descriptionTv = DataHolderSingleton.getInstance().collectionsById.get(String.valueOf(cardModel.getCid())).getName();
                    } else {
                        descriptionTv = DataHolderSingleton.getInstance().editionsById.get(editionId).getName();
                    }
                }

                // The owned count comes from a single read of ccount/<card id>/count, so it does
                // not follow later changes. A missing value shows "0".
                FirebaseDatabase.getInstance()
                        .getReferenceFromUrl(FirebaseHelper.basePath + "ccount")
                        .child(cardId)
                        .child("count")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Long duplicatesCount = dataSnapshot.getValue(Long.class);
                        // Only update if the holder still shows the same card
                        if(cardModelId.equals(cardId)){
                            ownedCountText.setText(duplicatesCount == null ? "0" : String.valueOf(duplicatesCount));
                        }

                    }

                    // A failed read leaves the count text as it was.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            } catch (NullPointerException npe) {
                new StringBuilder().append("bindData: NullPointerException: ").append(npe.getMessage());
            }

            nameText.setText(nameTv);
            numberText.setText(numberTv);
            descriptionText.setText(descriptionTv);
            // Glide loads the team logo, using an empty URL if the lookups failed before the URL
            // was set.
            Glide.with(context)
                    .load(teamLogoUrl)
                    .into(teamLogo);
        }
    }
    // endregion View holders
}
