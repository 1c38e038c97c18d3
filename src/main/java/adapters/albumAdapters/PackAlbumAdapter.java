/*
 * Shows pack models as a grid of pack images, each sized to a third of the screen width minus an
 * 8dp margin. A tag shows the ownedCounts value for the pack model when it is above one. Tapping a
 * tile finds the first pack in DataHolderSingleton.packs whose pack model id matches and asks
 * ShopPurchaseHelper to open it, with the holder as the callback. When cards come back, the holder
 * starts OpenPackActivity with them.
 */
package adapters.albumAdapters;

import activities.albumActivities.OpenPackActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import callbacks.OpenPackListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import constants.VTGlobals;

import data.DataHolderSingleton;

import helpers.ShopPurchaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

import model.Pack;
import model.PackAssets;
import model.PackModel;
import model.Product;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.GeneralUtils;

public class PackAlbumAdapter extends RecyclerView.Adapter {

    /**
     * Keyed by pack model id. It must be set before any bind, and every shown id needs an entry,
     * because setDuplicatesCount unboxes the value.
     */
    public HashMap<String, Integer> ownedCounts;
    private Context context;
    private ArrayList<PackModel> packModels;

    //Configuration for grid items
    private int margin;
    private int itemWidth;
    private TableRow.LayoutParams layoutParams;

    public PackAlbumAdapter(Context context, ArrayList<PackModel> packModels) {
        this.context = context;
        this.packModels = packModels;

        // Casts context to Activity to measure the screen. Example: a 360px third minus 8dp = 24px
        // gives items 336px wide. The single-argument TableRow.LayoutParams leaves the height as
        // wrap content.
        margin = GeneralUtils.dpToPx(context, 8);
        itemWidth = GeneralUtils.getScreenThirdWidth((Activity) context) - margin;
        layoutParams = new TableRow.LayoutParams(itemWidth);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pack_album_grid_item, parent, false);
        return new PackGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PackGridViewHolder packGridViewHolder = (PackGridViewHolder) holder;
        packGridViewHolder.container.setLayoutParams(layoutParams);
        GeneralUtils.setRightMargin(packGridViewHolder.packImage, margin, margin);

        PackAssets packAssets = packModels.get(position).getAssets();
        // Stays empty when there are no assets. getImg may still return null, which the check
        // below also treats as having no image.
        String assetKey = "";
        if (packAssets != null) {
            assetKey = packAssets.getImg();
        }

        final PackGridViewHolder viewHolder = (PackGridViewHolder) holder;
        // The holder keeps the pack model id, and onClick passes it to openPack alongside the
        // found pack id.
        viewHolder.packId = packModels.get(position).getId();
        viewHolder.imageUrl = GeneralUtils.getFullImageUrl(assetKey);
        String packId = packModels.get(position).getId();
        // Declared final so the Glide listener can use it when the image is ready.
        final Integer ownedCount = ownedCounts.get(packId);
        if ((assetKey != null && !assetKey.isEmpty())) {
            // The duplicates tag is hidden until the image is ready, then set. On failure
            // onException returns false, leaving the error to Glide's usual handling, and the tag
            // stays hidden.
            viewHolder.duplicatesTag.setVisibility(View.GONE);
            Glide.with(context)
                    .load(viewHolder.imageUrl)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            viewHolder.setDuplicatesCount(ownedCount);
                            return false;
                        }
                    })
                    .into(viewHolder.packImage);
        } else {
            // With no image key, the tag is set at once and the bundled default pack image is
            // shown.
            viewHolder.setDuplicatesCount(ownedCount);
            viewHolder.packImage.setImageResource(R.drawable.default_pack_image);
        }
    }

    @Override
    public int getItemCount() {
        return packModels.size();
    }

    /**
     * ViewHolder class for pack grid mode.
     */
    public class PackGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OpenPackListener {
        String packId;
        String imageUrl;
        ImageView packImage;
        RelativeLayout container;

        private LinearLayout duplicatesTag;
        private TextView duplicatesCountText;

        public PackGridViewHolder(View itemView) {
            super(itemView);
            packImage = (ImageView) itemView.findViewById(R.id.pack_album_grid_item_iv);
            duplicatesTag = (LinearLayout) itemView.findViewById(R.id.pack_duplicates_tag);
            duplicatesCountText = (TextView) itemView.findViewById(R.id.pack_duplicates_num_tv);
            container = (RelativeLayout) itemView.findViewById(R.id.pack_grid_view_container);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Open the first pack belonging to this pack model.
            String packModelId = packModels.get(getAdapterPosition()).getId();
            // If no pack matches, id stays empty and openPack is still called with it.
            String id = "";
            for (Pack pack : DataHolderSingleton.getInstance().packs) {
                if (pack.getPmId().equals(packModelId)) {
                    id = pack.getId();
                    break;
                }
            }
            ShopPurchaseHelper.openPack(context, id, packId, this, null);
        }

        /**
         * Callback method of the OpenPackListener
         *
         * @param cardList  List of cards returned with the open pack call
         * @param product   Product used to open the pack
         * @param packModelId packModelId of pack
         */
        @Override
        public void onPackOpened(ArrayList<String> cardList, Product product, String packModelId) {
            Intent intent = new Intent(context, OpenPackActivity.class);
            intent.putExtra("tag_card_list", cardList);
            intent.putExtra("tag_pack_model_id", packModelId);
            context.startActivity(intent);
        }

        /**
         * Takes an int, so the Integer from ownedCounts is unboxed at the call. Example: 3 shows
         * "3" with the tag visible, while 1 or 0 hides the tag.
         */
        void setDuplicatesCount(int duplicatesCount) {
            this.duplicatesCountText.setText(String.valueOf(duplicatesCount));
            this.duplicatesTag.setVisibility(duplicatesCount > 1 ? View.VISIBLE : View.GONE);
        }
    }

}
