/*
 * Base for adapters that hold a context and a replaceable item list, which subclasses read
 * directly while inflating and binding rows. getItemCount reports zero instead of failing when the
 * list is null, and setItems swaps the list and refreshes the view.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public abstract class RecyclerViewBaseAdapter<E> extends RecyclerView.Adapter {
    public Context context;
    protected ArrayList<E> items;

    public RecyclerViewBaseAdapter(Context context, ArrayList<E> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        int itemcount = 0;
        try {
            itemcount = items.size();
        } catch (Exception e) {
            new StringBuilder().append(context.getClass().getName()).append("::getItemCount()::").append(e.toString());
        }
        return itemcount;
    }

    public final void setItems(ArrayList<E> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
