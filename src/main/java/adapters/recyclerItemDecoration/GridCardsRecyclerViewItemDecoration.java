/*
 * Adds a fixed pixel gap to the right and bottom of each item and sets no other side, so
 * neighbouring grid cards end up one gap apart.
 */
package adapters.recyclerItemDecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridCardsRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridCardsRecyclerViewItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
        outRect.right = spacing;
    }
}
