/*
 * Holds a replaceable list of items for a RecyclerView, with a parallel list of per-item counters,
 * and stores a paused flag, a friend collection and a current index for subclasses. Subclasses
 * supply view creation and binding, and setNewData, setFriends and clear ask the view to redraw.
 */
package adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import model.FriendCollection;

public abstract class GeneralBaseArrayListRecyclerAdapter<E> extends RecyclerView.Adapter {
    private static final String tag = GeneralBaseArrayListRecyclerAdapter.class.getSimpleName();
    protected ArrayList<E> items = new ArrayList<>();
    /**
     * Kept the same length as items by resetCounts, one zero per item, so index i counts for item
     * i.
     */
    protected ArrayList<Integer> counts = new ArrayList<>();
    protected boolean paused = false;
    protected FriendCollection friends;
    protected int currentIndex;

    protected GeneralBaseArrayListRecyclerAdapter(ArrayList<E> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list becomes an empty one so getItemCount never sees null, and counts are rebuilt
     * before the redraw so a bind never indexes past the counters.
     */
    public void setNewData(ArrayList<E> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        new StringBuilder().append("setNewData: ").append(this.items.size()).append(" contents: ").append(this.items.toString());
        resetCounts();
        notifyDataSetChanged();
    }

    public void resetCounts() {
        if (items != null) {
            counts.clear();
            for (int i = 0; i < items.size(); i++) {
                counts.add(0);
            }
        }
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    public final void setFriends(FriendCollection friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    public final void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public final void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
