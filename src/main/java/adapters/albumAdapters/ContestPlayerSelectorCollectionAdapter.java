/*
 * Lists card model ids as a grid or a list so the user can pick one card for a contest position.
 * At most one selection is held, in the static recordedCardModelId/recordedCardId pair that every
 * instance shares. Binding shows the selection overlay on the model equal to recordedCardModelId
 * and fills in badges for duplicates, locks (hard plus soft), trade bucket, wishlist and
 * bookmarks. A tap either releases the recorded card's soft lock or picks an available copy and
 * soft-locks it in CardsSoftLockSingleton. The listener then gets the recorded pair.
 */
package adapters.albumAdapters;

import adapters.GeneralBaseArrayListRecyclerAdapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import callbacks.OnCardInteractListenerContest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import customUi.CardDetailUI;

import data.DataHolderSingleton;

import java.util.ArrayList;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.CM;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CardsSoftLockSingleton;
import singletons.UserHaveCardHolderSingleton;

import util.GeneralUtils;

public class ContestPlayerSelectorCollectionAdapter extends GeneralBaseArrayListRecyclerAdapter<String> {

    private RequestManager requestManager;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Each holder copies this reference when it is constructed. It must therefore be assigned
     * before the RecyclerView creates holders, because later assignments do not reach holders that
     * already exist.
     */
    public OnCardInteractListenerContest cardInteractListener;
    /**
     * Static, so every adapter instance and every holder reads and writes the same selection. An
     * empty string means nothing is selected. A null value would throw in bind and onClick, which
     * both call equals on it.
     */
    protected static String recordedCardModelId;
    protected static String recordedCardId;

    private TableRow.LayoutParams itemLayoutParams;

    private int itemWidth;
    private int itemHeight;
    private int padding;
    private boolean selectable = true;
    private boolean isGrid = true;

    private static final String TAG = ContestPlayerSelectorCollectionAdapter.class.getSimpleName();

    public ContestPlayerSelectorCollectionAdapter(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, RequestManager requestManager, Context context, ArrayList<String> items, boolean grid, String recordedCardModelId, String recordedCardId) {
        super(items);
        this.context = context;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.requestManager = requestManager;
        this.items = items;
        this.isGrid = grid;
        ContestPlayerSelectorCollectionAdapter.recordedCardModelId = recordedCardModelId;
        ContestPlayerSelectorCollectionAdapter.recordedCardId = recordedCardId;

        padding = GeneralUtils.dpToPx(context, 4);
        // The context must be an Activity because of this cast.
        itemWidth = GeneralUtils.getScreenThirdWidth((Activity) context) - padding;

        // The height is 1.4 times the width, rounded. A 356px width gives 498.4, so the height is
        // 498px.
        itemHeight = (int) Math.round(itemWidth * 1.4);

        itemLayoutParams = new TableRow.LayoutParams(itemWidth, itemHeight);

        new StringBuilder().append("ContestsDebug: this.recordedCardModelid: ").append(recordedCardModelId).append(" recordedCardModelid is ").append(recordedCardModelId);
        new StringBuilder().append("ContestsDebug: this.recordedCardId: ").append(recordedCardId).append(" recordedCardId is ").append(recordedCardId);
    }

    @Override
    public final void resetCounts() {
    }

    /**
     * This changes the shared selection for all instances. Overlays that are already bound keep
     * their state until they are bound again.
     */
    public static void setRecordedCard(String cardModelId, String cardId) {
        recordedCardModelId = cardModelId;
        recordedCardId = cardId;
        new StringBuilder().append("ContestsDebug: setRecorders this.recordedCardModelid: ").append(recordedCardModelId).append(" recordedCardModelid is ").append(cardModelId);
        new StringBuilder().append("ContestsDebug: setRecorders this.recordedCardId: ").append(recordedCardId).append(" recordedCardId is ").append(cardId);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CollectionCardBaseViewHolder vh;
        if (isGrid) {
            View gridItem = LayoutInflater.from(context).inflate(R.layout.layout_contest_player_selector_grid_item, parent, false);
            vh = new CollectionGridCardItemViewHolder(gridItem);
        } else {
            View listItem = LayoutInflater.from(context).inflate(R.layout.layout_contest_player_selector_list_viewholder, parent, false);
            vh = new CollectionListCardItemViewHolder(listItem);
        }

        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // isGrid is fixed at construction and also picks the holder class in onCreateViewHolder,
        // so these casts match the holders that were created.
        if (isGrid) {
            ((CollectionGridCardItemViewHolder) holder).bind(position, selectable);
            ((CollectionGridCardItemViewHolder) holder).getContainer().setLayoutParams(itemLayoutParams);
            GeneralUtils.setRightMargin(((CollectionGridCardItemViewHolder) holder).getContainer(), padding, padding);
        } else {
            ((CollectionListCardItemViewHolder) holder).bind(position, selectable);
        }
    }

    @Override
    public final int getItemCount() {
        // A null item list shows as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    public abstract class CollectionCardBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardDetailUI cardDetailView;
        protected RelativeLayout selectedOverlay;
        protected String cardModelId;
        protected int position;
        protected OnCardInteractListenerContest cardListener;
        protected RelativeLayout cardContainer;
        View cardView;

        public CollectionCardBaseViewHolder(View itemView) {
            super(itemView);
            cardView = itemView;
            cardListener = cardInteractListener;
            selectedOverlay = (RelativeLayout) itemView.findViewById(R.id.collection_card_selector);
            cardContainer = (RelativeLayout) itemView.findViewById(R.id.collection_card_container);
            cardDetailView = (CardDetailUI) itemView.findViewById(R.id.collection_card_iv);
            // This is called from the base constructor before the subclass constructor body runs.
            // Both implementations use only cardDetailView, cardView and cardContainer, which are
            // assigned just above.
            setClickListeners();
        }

        protected abstract void setClickListeners();

        public void bind(int position, boolean selectable) {
            cardModelId = items.get(position);
            this.position = position;

            new StringBuilder().append("ContestsDebug ContestPlayerSelectorCollectionAdapter recordedCardModelid is: ").append(recordedCardModelId).append(" cm is: ").append(cardModelId);
            // The overlay follows the model id alone, so every row showing the recorded model
            // appears selected.
            if (recordedCardModelId.equals(cardModelId)) {
                selectedOverlay.setVisibility(View.VISIBLE);
                new StringBuilder().append("ContestsDebug ContestPlayerSelectorCollectionAdapter recordedCardModelid is: ").append(recordedCardModelId).append(" Setting view to visible (card to selected)");
            } else {
                selectedOverlay.setVisibility(View.GONE);
            }

            cardDetailView.setData(cardModelId);
            int duplicateCount = cardDetailView.getDuplicatesCount(cardModelId);
            // The lock badge adds hard locks to this session's soft locks. One hard lock plus one
            // soft lock shows as 2.
            int lockCount = cardDetailView.getLockedCount(cardModelId) + CardsSoftLockSingleton.getInstance().getLockCount(cardModelId);
            int bookMarkCount = CardDetailUI.getBookmarkCount(cardModelId);
            int wishList = CardDetailUI.getWishlistCount(cardModelId);
            int bucketCount = cardDetailView.getTradeBucketCount(cardModelId);
            boolean isNew = UserHaveCardHolderSingleton.getInstance().isRecentlyUpdated(cardModelId);
            cardDetailView.getNewTag().setVisibility(isNew ? View.VISIBLE : View.GONE);

            cardDetailView
                    .setDuplicateNum(duplicateCount)
                    .setLockNum(lockCount)
                    .setBucketNum(bucketCount)
                    .setWishlistNum(wishList)
                    .setBookmarkNum(bookMarkCount);
        }

        @Override
        public void onClick(View v) {
            // When some card is already recorded and this row is not the selected one, the tap is
            // refused. This keeps the selection to one card at a time.
            if (!recordedCardModelId.equals("") && selectedOverlay.getVisibility() == View.GONE) {
                Toast.makeText(context, R.string.can_only_select_one_card_per_position, Toast.LENGTH_SHORT).show();
            } else {
                if (selectedOverlay.getVisibility() == View.VISIBLE) {
                    // Card is being unselected by user
                    selectedOverlay.setVisibility(View.GONE);
                    CardsSoftLockSingleton cardsSoftLockSingleton = CardsSoftLockSingleton.getInstance();
                    // Releasing relies on softLocks still mapping the recorded card id to its
                    // model, as set when the card was selected. The id is then removed from that
                    // model's list in lockedCards.
                    String cardId = recordedCardId;
                    String modelId = cardsSoftLockSingleton.softLocks.get(cardId);
                    cardsSoftLockSingleton.softLocks.remove(cardId);
                    cardsSoftLockSingleton.lockedCards.get(modelId).remove(cardId);
                    // An emptied list is dropped, so an entry in lockedCards always means the
                    // model has at least one soft lock. The add branch below depends on this
                    // through containsKey.
                    if (cardsSoftLockSingleton.lockedCards.get(modelId).size() <= 0) {
                        cardsSoftLockSingleton.lockedCards.remove(modelId);
                    }
                    cardDetailView.setLockNum(cardDetailView.getLockedCount(cardModelId) + CardsSoftLockSingleton.getInstance().getLockCount(cardModelId));
                    new StringBuilder().append("ContestsDebug ContestPlayerSelectorCollectionAdapter onCardInteractListener.unLockCardOnFirebase(recordedCardId) ").append(recordedCardModelId).append(" cm is: ").append(cardModelId);
                    // Clearing the pair to empty strings is what re-enables taps on other rows,
                    // through the check at the top of onClick.
                    recordedCardModelId = "";
                    recordedCardId = "";
                } else {
                    // Check to make sure card they are trying to lock is not locked
                    if (UserHaveCardHolderSingleton.getInstance().getDuplicatesCount(cardModelId) > (UserHaveCardHolderSingleton.getInstance().getLockedCount(cardModelId) + CardsSoftLockSingleton.getInstance().getLockCount(cardModelId))) {
                        selectedOverlay.setVisibility(View.VISIBLE);
                        recordedCardModelId = cardModelId;
                        // Selection records a concrete card instance id taken from the card
                        // holder, not just the model id. That instance is the one soft-locked
                        // below and released on unselect.
                        recordedCardId = UserHaveCardHolderSingleton.getInstance().getAvailableCmId(cardModelId);
                        new StringBuilder().append("ContestsDebug ContestPlayerSelectorCollectionAdapter onCardInteractListener.lockCardOnFirebase(recordedCardId) ").append(recordedCardModelId).append(" cm is: ").append(cardModelId);
                        CardsSoftLockSingleton cardsSoftLockSingleton = CardsSoftLockSingleton.getInstance();
                        String cardId = recordedCardId;
                        String modelId = recordedCardModelId;
                        cardsSoftLockSingleton.softLocks.put(cardId, modelId);
                        // The first lock for a model creates its list, and later locks append to
                        // the existing one.
                        if (!cardsSoftLockSingleton.lockedCards.containsKey(modelId)) {
                            ArrayList<String> cards = new ArrayList<String>();
                            cards.add(cardId);
                            cardsSoftLockSingleton.lockedCards.put(modelId, cards);
                        } else {
                            ArrayList<String> cards = cardsSoftLockSingleton.lockedCards.get(modelId);
                            cards.add(cardId);
                            cardsSoftLockSingleton.lockedCards.put(modelId, cards);
                        }
                        cardDetailView.setLockNum(cardDetailView.getLockedCount(cardModelId) + CardsSoftLockSingleton.getInstance().getLockCount(cardModelId));
                    } else {
                        Toast.makeText(context, R.string.all_cards_locked, Toast.LENGTH_SHORT).show();
                    }
                }

                // This runs after a release, after a lock, and also after the all-locked toast. In
                // that last case the listener gets the unchanged pair.
                cardListener.onContestCardInteract(recordedCardModelId, recordedCardId);
            }
        }
    }

    public class CollectionGridCardItemViewHolder extends CollectionCardBaseViewHolder {

        public CollectionGridCardItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Gives onBindViewHolder the container it resizes and offsets.
         */
        public final View getContainer() {
            return cardContainer;
        }

        @Override
        protected final void setClickListeners() {
            // In grid cells only the card image responds to taps.
            cardDetailView.setOnClickListener(this);
        }
    }

    public class CollectionListCardItemViewHolder extends CollectionCardBaseViewHolder {

        TextView playerNameView;
        TextView playerNumberView;
        TextView descriptionView;
        ImageView teamLogoView;

        public CollectionListCardItemViewHolder(View itemView) {
            super(itemView);
            playerNameView = (TextView) itemView.findViewById(R.id.collection_list_card_player_name_tv);
            playerNumberView = (TextView) itemView.findViewById(R.id.collection_list_card_player_num_tv);
            descriptionView = (TextView) itemView.findViewById(R.id.collection_list_card_description_tv);
            teamLogoView = (ImageView) itemView.findViewById(R.id.list_view_team_logo);
        }

        @Override
        public void bind(int position, boolean selectable) {
            super.bind(position, selectable);
            // Looks the card model up by id. The description is the edition name when the model
            // has an edition id that is present in editionsById, and the collection name for its
            // cid otherwise.
            CM cm = DataHolderSingleton.getInstance().cardModelsById.get(items.get(position));
            String playerName = cm.getName();
            String playerNumber = String.valueOf(cm.getCcid());
            String teamKey = String.valueOf(cm.getCid());
            String description;
            if (cm.getEid() == null) {
                description = DataHolderSingleton.getInstance().collectionsById.get(String.valueOf(cm.getCid())).getName();
            } else {
                String editionKey = cm.getEid();
                description = DataHolderSingleton.getInstance().editionsById.get(editionKey) == null
                        ? DataHolderSingleton.getInstance().collectionsById.get(String.valueOf(cm.getCid())).getName()
                        : DataHolderSingleton.getInstance().editionsById.get(editionKey).getName();
            }
            // The cid, converted to a string, serves as the team logo key.
            String teamKeyUrl = GeneralUtils.getTeamLogoUrlByKey(teamKey);
            playerNameView.setText(playerName);
            playerNumberView.setText(playerNumber);
            descriptionView.setText(description);
            Glide.with(context).load(teamKeyUrl).into(teamLogoView);
        }


        @Override
        protected final void setClickListeners() {
            // In list rows both the whole row and the card container respond to taps, and each
            // goes to the same onClick.
            cardView.setOnClickListener(this);
            cardContainer.setOnClickListener(this);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

}
