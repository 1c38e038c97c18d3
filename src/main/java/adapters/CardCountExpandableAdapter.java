/*
 * Shows each collection as an expandable parent row with its card models as child rows, and fills
 * each card's count from a per-collection map that arrives after the list is built. The
 * constructor wraps the library's expand and collapse callbacks so that the public
 * expandCollapseListener field can be assigned, or cleared, at any time. Parent rows load the team
 * logo with Glide. Child rows treat a card model with a null id as the header row, and look up
 * every other card's count by its collection id and its own id.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import model.Collection;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.CM;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.GeneralUtils;

/**
 * Card Count list: the collections are the parents and their card models the children, the first
 * child being the column header. A card's count shows once setCardCounts has brought its
 * collection's counts, "-" until then.
 */
public class CardCountExpandableAdapter extends ExpandableRecyclerAdapter<CardCountExpandableAdapter.CollectionViewHolder, CardCountExpandableAdapter.CardViewHolder> {

    /**
     * Told the index of the collection expanded or collapsed.
     */
    public ExpandCollapseListener expandCollapseListener;
    /**
     * Kept for Glide loads in onBindParentViewHolder; the inflater is made from it once, in the
     * constructor.
     */
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Collection id to the counts of its card models, by card model id.
     */
    private final HashMap<String, HashMap<String, String>> countsByCollection = new HashMap<>();

    /**
     * Each Collection is handed to the library as a parent item; its child list must hold CM
     * objects, because onBindChildViewHolder casts every child to CM.
     */
    public CardCountExpandableAdapter(List<Collection> collections, Context context) {
        super(collections);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The library's listener is set only once, here; it reads the field on every event, so a
        // listener assigned later is still told.
        setExpandCollapseListener(new ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
                if (expandCollapseListener != null) {
                    expandCollapseListener.onListItemExpanded(position);
                }
            }

            @Override
            public void onListItemCollapsed(int position) {
                if (expandCollapseListener != null) {
                    expandCollapseListener.onListItemCollapsed(position);
                }
            }
        });
    }

    /**
     * Keeps the counts of the collection at position and redraws its card rows.
     */
    public final void setCardCounts(String collectionId, int position, HashMap<String, String> counts) {
        // Replaces any counts stored earlier for the same collection id.
        countsByCollection.put(collectionId, counts);
        // position must be the index of the collection with collectionId in the parent list,
        // because the child count is read from that entry; a collection with a header and four
        // cards redraws five children.
        notifyChildItemRangeChanged(position, 0, getParentItemList().get(position).getChildItemList().size());
    }

    /**
     * Rows already bound keep the counts they show until they are bound again; from then on they
     * show "-".
     */
    public final void clearData() {
        countsByCollection.clear();
    }

    @Override
    public CollectionViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        return new CollectionViewHolder(inflater.inflate(R.layout.layout_card_count_parent_item, parentViewGroup, false));
    }

    @Override
    public CardViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        return new CardViewHolder(inflater.inflate(R.layout.layout_card_count_child_item, childViewGroup, false));
    }

    @Override
    public void onBindParentViewHolder(CollectionViewHolder holder, int position, ParentListItem parentListItem) {
        // The parent items are the Collection objects given to the constructor, so the cast holds
        // for them.
        Collection collection = (Collection) parentListItem;
        holder.nameView.setText(collection.getName());
        // The placeholder icon shows until the logo at the full image URL has loaded.
        Glide.with(context).load(GeneralUtils.getFullImageUrl(collection.getTeamLogo()))
                .placeholder(R.drawable.collection_all_cards_icon).into(holder.logoView);
    }

    @Override
    public void onBindChildViewHolder(CardViewHolder holder, int position, Object childListItem) {
        CM cardModel = (CM) childListItem;
        // the empty card model heading the list is the header row
        if (cardModel.getId() == null) {
            holder.numberView.setText(R.string.card_count_header_number);
            holder.nameView.setText(R.string.card_count_header_name);
            holder.countView.setText(R.string.card_count_header_count);
            return;
        }
        // Keyed by String.valueOf of the card's collection id, so setCardCounts must be given the
        // collection id in that same string form.
        HashMap<String, String> counts = countsByCollection.get(String.valueOf(cardModel.getCid()));
        String count = counts == null ? null : counts.get(String.valueOf(cardModel.getId()));
        holder.numberView.setText(String.valueOf(cardModel.getCcid()));
        holder.nameView.setText(cardModel.getName());
        // "-" covers both cases: the collection's counts have not arrived, or they have no entry
        // for this card.
        holder.countView.setText(count == null ? "-" : count);
    }

    public static class CollectionViewHolder extends ParentViewHolder {
        final ImageView logoView;
        final TextView nameView;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.card_count_parent_logo_iv);
            nameView = (TextView) itemView.findViewById(R.id.card_count_parent_name_tv);
        }
    }

    public static class CardViewHolder extends ChildViewHolder {
        final TextView numberView;
        final TextView nameView;
        final TextView countView;

        public CardViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.card_count_child_number_tv);
            nameView = (TextView) itemView.findViewById(R.id.card_count_child_name_tv);
            countView = (TextView) itemView.findViewById(R.id.card_count_child_count_tv);
        }
    }
}
