/*
 * Gives every item a large gap above it and on both sides, using one dimension resource for all
 * three sides.
 */
package adapters.recyclerItemDecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class FinalAlbumItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call clears outRect to zero, so the bottom offset stays zero.
        super.getItemOffsets(outRect, view, parent, state);
        int pt = parent.getResources().getDimensionPixelOffset(R.dimen.vt_generic_gap_large);
        int pl = parent.getResources().getDimensionPixelOffset(R.dimen.vt_generic_gap_large);
        outRect.top = pt;
        outRect.left = pl;
        outRect.right = pl;
    }
}
