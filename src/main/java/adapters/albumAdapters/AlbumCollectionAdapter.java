/*
 * Shows one circular progress dial per collection of an album, with an extra "all cards" cell
 * first. The constructor puts an empty Collection at index 0, so adapter position n > 0 maps to
 * entry n-1 of the list it was given. Each bound cell takes its completion percentage from the
 * user's card holder singleton. Tapping a cell reports the position it was last bound to.
 */
package adapters.albumAdapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import callbacks.OnAlbumCollectionItemClickListener;

import customUi.VTProgressCircle;

import java.util.ArrayList;

import model.Collection;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

import util.GeneralUtils;

public class AlbumCollectionAdapter extends RecyclerView.Adapter {

    private Context context;
    private int itemSize;
    public ArrayList<Collection> collections = new ArrayList<>();
    private OnAlbumCollectionItemClickListener itemClickListener;
    int albumId;


    public AlbumCollectionAdapter(Context context, ArrayList<Collection> collections, OnAlbumCollectionItemClickListener listener, int albumId) {
        this.context = context;
        this.itemClickListener = listener;
        // The empty placeholder takes index 0, so five passed collections give getItemCount() of
        // 6.
        Collection emptyCollection = new Collection();
        this.albumId = albumId;
        this.collections.add(emptyCollection);
        this.collections.addAll(collections);
        int padding = GeneralUtils.dpToPx(context, 4);
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException. Each cell is a third of the screen width minus 4dp.
        this.itemSize = GeneralUtils.getScreenThirdWidth((Activity) context) - padding;

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VTProgressCircle vtProgress = new VTProgressCircle(context, true, itemSize);

        AlbumCollectionItemViewHolder vh = new AlbumCollectionItemViewHolder(vtProgress);
        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumCollectionItemViewHolder h = (AlbumCollectionItemViewHolder) holder;
        // Storing the position on the holder lets onClick report the index of the current bind
        // after the view is recycled.
        h.position = position;

        // Position 0 is the id-less placeholder, so it gets the all-cards icon and a zero dial
        // instead of a lookup.
        if (position == 0) {
            h.progressCircle.setLogoIv(R.drawable.collection_all_cards_icon);
            h.progressCircle.setDialPercentage(0);
        } else {
            int percentage = UserHaveCardHolderSingleton.getInstance().getCompletionPercentage(collections.get(position).getId(), albumId);
            h.progressCircle.setDialPercentage(percentage);
            h.progressCircle.setLogoIv(GeneralUtils.getTeamLogoUrl(collections, position));
        }
    }

    @Override
    public final int getItemCount() {
        return collections.size();
    }

    public class AlbumCollectionItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        VTProgressCircle progressCircle;
        int position;

        public AlbumCollectionItemViewHolder(View v) {
            super(v);
            progressCircle = (VTProgressCircle) v;
            progressCircle.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position includes the placeholder offset, so 0 means "all cards" and 1 means the
            // first passed collection.
            itemClickListener.onAlbumItemClick(position);
        }
    }


}
