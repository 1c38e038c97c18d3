package adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import customUi.albumCustomViews.ProportionalImageView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.AnimationUtils;

/**
 * This class holds the values of a parent view, that will be used in the expandable recycler view component
 */
public class CollectionAlbumParentViewHolder extends ParentViewHolder {

    public ProportionalImageView headerImage;
    public TextView titleText;
    private ImageView expandButton;

    /**
     * Each id must exist in the inflated layout, or the matching field stays null.
     */
    public CollectionAlbumParentViewHolder(View itemView) {
        super(itemView);

        headerImage = (ProportionalImageView) itemView.findViewById(R.id.collection_album_parent_header_iv);
        titleText = (TextView) itemView.findViewById(R.id.collection_album_parent_tv);
        expandButton = (ImageView) itemView.findViewById(R.id.collection_album_parent_expand_bt);
    }


    /**
     * Starts the expand button animation before the parent handler toggles expansion, so both
     * happen on the same click.
     */
    @Override
    public void onClick(View v) {
        AnimationUtils.animateExpandButton(isExpanded(), expandButton);
        super.onClick(v); //Important to call, to expand/contract
    }
}
