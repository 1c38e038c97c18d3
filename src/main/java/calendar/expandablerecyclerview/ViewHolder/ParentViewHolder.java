package calendar.expandablerecyclerview.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The {@link RecyclerView.ViewHolder} for a parent item in an {@link
 * calendar.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter}. This can be extended to override methods and add
 * your own functionality.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ParentListItemExpandCollapseListener expandCollapseListener;
    public boolean expanded = false;

    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Each click flips expanded first and then notifies the listener, if one is set, passing
     * getAdapterPosition() as the position.
     */
    @Override
    public void onClick(View v) {
        if (expanded) {
            expanded = false;

            if (expandCollapseListener != null) {
                expandCollapseListener.onParentCollapsed(getAdapterPosition());
            }
        } else {
            expanded = true;

            if (expandCollapseListener != null) {
                expandCollapseListener.onParentExpanded(getAdapterPosition());
            }
        }
    }


    /**
     * Static and always true, so every parent row can be toggled by a click.
     */
    public static boolean isExpandable() {
        return true;
    }

    /**
     * The interface to be used in the adapter to listen to parent expanded/collapsed events
     */
    public interface ParentListItemExpandCollapseListener {
        void onParentExpanded(int position);

        void onParentCollapsed(int position);
    }
}
