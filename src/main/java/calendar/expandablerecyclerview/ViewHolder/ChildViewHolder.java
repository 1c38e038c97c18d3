package calendar.expandablerecyclerview.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The {@link RecyclerView.ViewHolder} for a child item of a parent in an {@link
 * calendar.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter}. This can be extended to override methods and add
 * your own functionality.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    /**
     * Adds nothing to the base holder; subclasses bind the views of a child row in an expandable
     * adapter.
     */
    public ChildViewHolder(View itemView) {
        super(itemView);
    }

}
