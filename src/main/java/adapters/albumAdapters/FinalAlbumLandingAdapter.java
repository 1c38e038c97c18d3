/*
 * Feeds a RecyclerView with a list of collections, drawing the wishlist and trade bucket entries
 * as large trade buttons and every other entry as an album card. getItemViewType picks the row
 * kind from the collection's name, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills it. Album rows read child collections from DataHolderSingleton and card
 * ownership from UserHaveCardHolderSingleton to show a card total and a child count. Clicks open
 * the album, collection or trading screens, passing the album index as an intent extra.
 */
package adapters.albumAdapters;

import activities.albumActivities.AlbumCollectionActivity;
import activities.albumActivities.CollectionActivity;
import activities.tradingActivities.TradeBucketActivity;
import activities.tradingActivities.TradeWishlistActivity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import customUi.VtStatusView;
import customUi.mTActivityCustomViews.TradeLandingPageButton;

import data.DataHolderSingleton;

import java.util.ArrayList;

import model.Collection;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

import util.GeneralUtils;

public class FinalAlbumLandingAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, held by reference; a null list yields zero rows in getItemCount.
     */
    private ArrayList<Collection> collections;

    public FinalAlbumLandingAdapter(ArrayList<Collection> collections) {
        this.collections = collections;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // View types come from getItemViewType: 1 builds the wishlist button, 2 the trade bucket
        // button, and any other value inflates an album card.
        if (viewType == 1) {

            // The button is created in code rather than inflated; the two button rows differ only
            // in icon, title and description strings.
            TradeLandingPageButton wishlistl = new TradeLandingPageButton(parent.getContext(), R.drawable.whish_list_icon_trades, parent.getResources().getString(R.string.wishlistList), parent.getResources().getString(R.string.wishlist_bt_desc));
            viewHolder = new WishilistTradeBucketViewHolde(wishlistl);

        } else if (viewType == 2) {

            TradeLandingPageButton wishlistl = new TradeLandingPageButton(parent.getContext(), R.drawable.trade_bucket_icon_large, parent.getResources().getString(R.string.trade_landing_page_bt_trade_bucket), parent.getResources().getString(R.string.trade_bucket_bt_desc));
            viewHolder = new WishilistTradeBucketViewHolde(wishlistl);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_final_album_item, parent, false);
            viewHolder = new AlbumViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == 0) { // album

            AlbumViewHolder vh = (AlbumViewHolder) holder;

            Collection collection = collections.get(position);

            // Position 0 keeps index 0, later positions drop two, so position 5 maps to album 3.
            // This index selects the album in DataHolderSingleton below and is sent to the album
            // screens on click.
            vh.albumIndex = position == 0 ? position : position - 2; // offset for wishlist and trade_bucket

            vh.titleView.setText(collection.getName());

            // A null assets map throws here and lands in the catch block, so it gets the same
            // default background as a missing or empty header value.
            try {
                String url = collection.getAssets().get("header");


                if (url == null || url.isEmpty()) {
                    Glide.with(vh.backgroundView.getContext())
                            .load(Integer.valueOf(R.drawable.album_image_bg_2016))
                            .into(vh.backgroundView);
                } else {
                    // The stored header value is passed through GeneralUtils.getFullImageUrl
                    // before Glide loads it.
                    url = GeneralUtils.getFullImageUrl(url);
                    Glide.with(vh.backgroundView.getContext())
                            .load(url).into(vh.backgroundView);
                }
            } catch (NullPointerException e) {
                Glide.with(vh.backgroundView.getContext())
                        .load(Integer.valueOf(R.drawable.album_image_bg_2016))
                        .into(vh.backgroundView);

            }

            // Stats come from the album at albumIndex in DataHolderSingleton, not from the
            // collection bound at this position.
            ArrayList<Collection> innerCollections = DataHolderSingleton.getInstance().albums.get(vh.albumIndex).getChildren();

            int collectionCount = innerCollections.size();
            int totalCards = 0;
            int albumStats[];
            for (Collection innerCollection : innerCollections) {

                int have;
                int collectionSize;
                int total;

                String id = innerCollection.getId();

                UserHaveCardHolderSingleton instance = UserHaveCardHolderSingleton.getInstance();

                collectionSize = UserHaveCardHolderSingleton.getCollectionSize(id, vh.albumIndex);

                // A child the user owns no cards in contributes zero; otherwise the owned list's
                // size and its getTotalCardsCount result are taken.
                if (instance.userHaveCardsByCollectionId.containsKey(id)) {

                    have = instance.userHaveCardsByCollectionId.get(id).size();
                    total = UserHaveCardHolderSingleton.getTotalCardsCount(instance.userHaveCardsByCollectionId.get(id));

                } else {
                    total = 0;
                    have = 0;
                }

                albumStats = new int[]{
                        have, collectionSize, total
                };


                // Only the third entry, the total count, is summed; children with totals 4, 0 and
                // 7 give 11.
                totalCards += albumStats[2];

            }

            // The first number shows the summed card total, the second the number of child
            // collections.
            vh.statusView
                    .setNumber1(String.valueOf(totalCards))
                    .setNumber2(String.valueOf(collectionCount));


        } else {
            WishilistTradeBucketViewHolde wishilistTradeBucketViewHolde = (WishilistTradeBucketViewHolde) holder;

            // Stores the row's view type, 1 or 2, so the click handler knows which trade screen to
            // start.
            wishilistTradeBucketViewHolde.bucketType = getItemViewType(position);
        }


    }

    @Override
    public final int getItemCount() {
        return this.collections == null ? 0 : this.collections.size();
    }

    @Override
    public final int getItemViewType(int position) {

        // Defaults to an album row; a null name throws inside the try and also falls back to 0.
        int type = 0;

        try {
            // Names are compared exactly, and the trade bucket check runs only when the wishlist
            // check fails, so each row gets one type.
            boolean isWishlist = collections.get(position).getName().equals("album_wishlist");
            type = isWishlist ? 1 : 0;

            if (type == 0) {
                boolean isTradeBucket = collections.get(position).getName().equals("album_trade_bucket");
                type = isTradeBucket ? 2 : 0;
            }

        } catch (NullPointerException e) {
            type = 0;
        }

        return type;
    }

    private static class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, VtStatusView.OnVtStatusViewClickListener {

        int albumIndex;

        TextView titleView;
        VtStatusView statusView;
        ImageView backgroundView;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.final_album_item_title_tv);
            statusView = (VtStatusView) itemView.findViewById(R.id.final_album_item_status_view);
            backgroundView = (ImageView) itemView.findViewById(R.id.final_album_item_background_piv);


            // Only the first two status blocks are shown, matching the two numbers set during
            // binding.
            statusView.blockOne.setVisibility(View.VISIBLE);
            statusView.blockTwo.setVisibility(View.VISIBLE);
            statusView.blockThree.setVisibility(View.GONE);

            // Background and status view clicks both open the album screen through onClick.
            backgroundView.setOnClickListener(this);
            statusView.setOnClickListener(this);
            statusView.setOnVtStatusViewClickListener(this);
        }

        /**
         * Opens the album screen with collection index -1 alongside the album index stored during
         * binding.
         */
        private void openAlbumCollection(View v) {
            Intent intent = new Intent(v.getContext(), AlbumCollectionActivity.class);
            intent.putExtra("tag_collection_index", -1);
            intent.putExtra("tag_album_index", albumIndex);
            v.getContext().startActivity(intent);
        }

        @Override
        public void onClick(View v) {
            openAlbumCollection(v);
        }

        /**
         * Opens CollectionActivity for the same album with the owned-cards flag set.
         */
        @Override
        public final void onBlockOneClick(View b) { // COLLECTION
            Intent intent = new Intent(b.getContext(), CollectionActivity.class);
            intent.putExtra("tag_album_index", albumIndex);
            intent.putExtra("tag_cards_owned", true);
            b.getContext().startActivity(intent);
        }

        @Override
        public final void onBlockTwoClick(View b) {  // ALBUM
            openAlbumCollection(b);
        }
    }

    private static class WishilistTradeBucketViewHolde extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Stays -1 until bound; a click in that state starts no activity.
         */
        int bucketType = -1;


        public WishilistTradeBucketViewHolde(View itemView) {
            super(itemView);

            // Every trade button row gets the same semi-transparent background, set once when the
            // holder is created.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.black_transparent_70_percent));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (bucketType == 1) {
                Intent intent = new Intent(v.getContext(), TradeWishlistActivity.class);
                v.getContext().startActivity(intent);
            } else if (bucketType == 2) {
                Intent intent = new Intent(v.getContext(), TradeBucketActivity.class);
                v.getContext().startActivity(intent);
            }
        }
    }


}
