/*
 * Shows a grid of selectable avatars, each drawn as a VTProgressCircle. An item's dial is full
 * when its asset URL matches the saved avatar URL, and empty otherwise. Tapping an item fills its
 * dial and reports the holder's adapter position to the click listener.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import callbacks.AvatarCollectionClickListener;

import customUi.VTProgressCircle;

import helpers.SharedPrefsHelper;

import java.util.ArrayList;

import model.Avatar;

import util.GeneralUtils;

public class AvatarCollectionAdapter extends RecyclerView.Adapter {
    private int itemSize;
    private Context context;
    private ArrayList<Avatar> avatars;
    AvatarCollectionClickListener clickListener;

    /**
     * The listener must also be an Activity: it is cast to Context to build the views and to
     * Activity to measure the screen.
     */
    public AvatarCollectionAdapter(AvatarCollectionClickListener context,
                                   ArrayList<Avatar> avatars) {
        super();
        this.context = (Context) context;
        this.avatars = avatars;
        this.clickListener = context;
        int spaceItem = GeneralUtils.dpToPx(this.context, 4);
        // Each item's size is getScreenThirdWidth minus 4 dp converted to pixels, and every circle
        // is created with this size.
        itemSize = GeneralUtils.getScreenThirdWidth((Activity) this.context) - spaceItem;
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VTProgressCircle itemView = new VTProgressCircle(context, true, itemSize);
        itemView.setDialPercentage(0);
        return new AvatarCollectionHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final AvatarCollectionHolder holder = (AvatarCollectionHolder) viewHolder;
        holder.circle.setLogoIv(avatars.get(position).getAssetURL());
        // Set on every bind so a recycled circle does not keep a full dial from another avatar.
        holder.circle.setDialPercentage(avatars.get(position).getAssetURL()
                .equals(SharedPrefsHelper.getAvatarUrl()) ? 100 : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped circle is filled here; a previously selected circle stays full
                // until it is bound again.
                holder.circle.setDialPercentage(100);
                // The position is read at tap time rather than captured at bind time, so it
                // reflects any moves since binding.
                clickListener.onAvatarClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public final int getItemCount() {
        return avatars.size();
    }

    public class AvatarCollectionHolder extends RecyclerView.ViewHolder {
        VTProgressCircle circle;
        View itemView;

        public AvatarCollectionHolder(View itemView) {
            super(itemView);
            circle = (VTProgressCircle) itemView;
            this.itemView = itemView;
        }
    }
}
