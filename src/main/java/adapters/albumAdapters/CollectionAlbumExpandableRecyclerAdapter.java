/*
 * Renders an expandable list where each parent is an Album showing its name and header image, and
 * each child is a Collection row with a logo, completion bar, percentage and a selected state. A
 * child whose id is null stands for "all cards" in its album and reports collection id "-1" when
 * tapped. Completion comes from the given FriendCollection when isFriendCollection is set, and
 * from the user's card holder singleton otherwise. A click hands the listener the parent album's
 * index in DataHolderSingleton.albums along with the collection id.
 */
package adapters.albumAdapters;

import adapters.viewHolders.CollectionAlbumParentViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import callbacks.OnDialogItemClicked;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.bumptech.glide.RequestManager;

import constants.VTGlobals;

import data.DataHolderSingleton;

import java.util.ArrayList;
import java.util.List;

import model.Album;
import model.Collection;
import model.FriendCollection;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;
import singletons.UserHaveCardHolderSingleton;

import util.GeneralUtils;

public class CollectionAlbumExpandableRecyclerAdapter extends ExpandableRecyclerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private OnDialogItemClicked listener;
    private RequestManager requestManager;
    /**
     * Compared against each child id to highlight the selected row. The value "-1" means the
     * all-cards row is selected. The all-cards branch calls equals on this field, so it must be
     * non-null whenever such a row is bound.
     */
    private String selectedId;
    private boolean isFriendCollection;
    private FriendCollection friendCollection;
    /**
     * Together with the "-1" selection, this decides which album's all-cards row is highlighted,
     * because every album has its own all-cards child.
     */
    private String parentId;
    /**
     * When null, the all-cards label uses the nickname from CustomerSingleton instead.
     */
    private String customerName;

    public CollectionAlbumExpandableRecyclerAdapter(Context context,
                                                    OnDialogItemClicked listener,
                                                    RequestManager requestManager,
                                                    List<? extends ParentListItem> parentItemList,
                                                    String parentId,
                                                    String selectedCollectionId,
                                                    boolean isFriendCollection,
                                                    FriendCollection friendCollection,
                                                    String customerName) {
        super(parentItemList);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
        selectedId = selectedCollectionId;
        this.isFriendCollection = isFriendCollection;
        this.friendCollection = friendCollection;
        this.parentId = parentId;
        this.customerName = customerName;
    }


    @Override
    public final ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View root = inflater.inflate(R.layout.layout_collection_album_parent_item, parentViewGroup, false);
        CollectionAlbumParentViewHolder vh = new CollectionAlbumParentViewHolder(root);
        return vh;
    }

    @Override
    public final ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View root = inflater.inflate(R.layout.layout_collection_album_child_item, childViewGroup, false);
        CollectionAlbumChildViewHolder vh = new CollectionAlbumChildViewHolder(root);
        return vh;
    }

    @Override
    public final void onBindParentViewHolder(ParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        CollectionAlbumParentViewHolder vh = (CollectionAlbumParentViewHolder) parentViewHolder;
        Album album = (Album) parentListItem;


        vh.titleText.setText(album.getHeader().getName());
        // A missing header or a null assets map throws NullPointerException. That case falls back
        // to the same default background as an absent or empty "header" URL.
        try {
            String headerUrl = album.getHeader().getAssets().get("header");
            if (headerUrl != null && !headerUrl.isEmpty()) {
                requestManager.load(GeneralUtils.getFullImageUrl(headerUrl)).into(vh.headerImage);
            } else {
                requestManager.load(R.drawable.dunk_2016_album_collection_selector_bg).into(vh.headerImage);
            }
        } catch (NullPointerException npe) {
            requestManager.load(R.drawable.dunk_2016_album_collection_selector_bg).into(vh.headerImage);
        }

    }

    @Override
    public final int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public final void onBindChildViewHolder(ChildViewHolder childViewHolder, int position, Object childListItem) {
        CollectionAlbumChildViewHolder vh = (CollectionAlbumChildViewHolder) childViewHolder;
        Collection collection = (Collection) childListItem;
        Context context = this.context;

        int percentage;

        // A null id marks the synthetic all-cards child, which hides the progress views and is
        // handled in the else branch.
        if (collection.getId() != null) {
            vh.percentageView.setVisibility(View.VISIBLE);
            vh.progressBar.setVisibility(View.VISIBLE);

            vh.collectionId = collection.getId();
            ArrayList<Album> albums = DataHolderSingleton.getInstance().albums;
            // The loop does not stop at the first match, so the last album whose header id equals
            // the collection's parent wins. With no match, albumIndex keeps whatever the holder
            // held before, which is -1 for a fresh holder.
            for (int i = 0; i < albums.size(); i++) {
                if (collection.getParent().equals(albums.get(i).getHeader().getId())) {
                    vh.albumIndex = i;
                }
            }
            // Builds the logo URL as base + logo key + ".png". For example, key "x" gives
            // cdnUrl + "x.png".
            requestManager.load(GeneralUtils.getTeamLogoUrlByKey(collection.getId())).into(vh.logoView);
            if (isFriendCollection) {
                // The album index found above is passed as the second argument, both here and to
                // the card holder singleton.
                percentage = friendCollection.getPercentageOwned(collection.getId(), vh.albumIndex);
            } else {
                percentage = UserHaveCardHolderSingleton.getInstance().getCompletionPercentage(collection.getId(), vh.albumIndex);
            }
            vh.progressBar.setProgress(percentage);
            vh.nameView.setText(collection.getName());
            // The number is joined with a string resource, so a percentage of 45 displays as "45"
            // followed by that resource's text.
            vh.percentageView.setText(percentage + context.getResources().getString(R.string.percentage_compete));
            // The tick, the container and both text colours all follow the same check against
            // selectedId, so exactly these four views change together.
            vh.tickView.setSelected(collection.getId().equals(selectedId));
            vh.progressContainer.setSelected(collection.getId().equals(selectedId));
            vh.nameView.setTextColor(collection.getId().equals(selectedId) ? context.getResources().getColor(R.color.collection_album_child_selected_text) : context.getResources().getColor(R.color.white));
            vh.percentageView.setTextColor(collection.getId().equals(selectedId) ? context.getResources().getColor(R.color.collection_album_child_selected_text) : context.getResources().getColor(R.color.white));
        } else {
            vh.percentageView.setVisibility(View.GONE);
            vh.progressBar.setVisibility(View.GONE);
            String name = customerName == null ? CustomerSingleton.getInstance().getNickname() : customerName;
            // For example, name "N" and a collection named "Rookies" give "All Cards in N's
            // rookies". getName() must be non-null here because toLowerCase is called on it.
            vh.nameView.setText("All Cards in " + name + "'s " + collection.getName().toLowerCase());
            requestManager.load(R.drawable.collection_all_cards_icon).into(vh.logoView);

            // The row is highlighted only when the all-cards choice is active and this child
            // belongs to the album identified by parentId.
            if (selectedId.equals("-1") && parentId.equals(collection.getParent())) {
                vh.progressContainer.setSelected(true);
                vh.tickView.setSelected(true);
                vh.nameView.setTextColor(context.getResources().getColor(R.color.collection_album_child_selected_text));
            } else {
                vh.progressContainer.setSelected(false);
                vh.tickView.setSelected(false);
                vh.nameView.setTextColor(context.getResources().getColor(R.color.white));
            }

            ArrayList<Album> albums = DataHolderSingleton.getInstance().albums;


            for (int i = 0; i < albums.size(); i++) {
                if (collection.getParent().equals(albums.get(i).getHeader().getId())) {
                    vh.albumIndex = i;
                }
            }
            // "-1" is the id the click passes on for this row, matching the selectedId convention
            // above.
            vh.collectionId = "-1";
        }

    }

    public class CollectionAlbumChildViewHolder extends ChildViewHolder implements View.OnClickListener {
        ImageView logoView;
        ProgressBar progressBar;
        View tickView;
        TextView nameView;
        LinearLayout progressContainer;
        TextView percentageView;
        /**
         * Stays -1 until a bind finds a matching album.
         */
        int albumIndex = -1;
        String collectionId = "";

        public CollectionAlbumChildViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.collection_album_child_item_logo_iv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.collection_album_child_item_progress_bar);
            tickView = itemView.findViewById(R.id.collection_album_child_item_tick_iv);
            progressContainer = (LinearLayout) itemView.findViewById(R.id.collection_album_child_progress_bar_container);
            nameView = (TextView) itemView.findViewById(R.id.collection_album_child_item_name_tv);
            percentageView = (TextView) itemView.findViewById(R.id.collection_album_child_item_percentage_tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The click listener is attached only to itemView, so this id check passes for taps on
            // the row itself.
            if (v.getId() == itemView.getId()) {
                listener.onDialogItemClick(albumIndex, collectionId);
            }
        }
    }
}
