/*
 * Pages through card detail screens, one CardDetailFragment per URL in the list given to the
 * constructor. Each fragment the pager instantiates is recorded in a SparseArray keyed by position
 * and removed when its page is destroyed. getCardDetailUi can therefore reach the card view of a
 * page that is currently alive, and returns null for any other position.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import customUi.CardDetailUI;

import fragments.CardDetailFragment;

import java.util.ArrayList;

public class CardDetailViewpagerAdapter extends FragmentStatePagerAdapter {
    private static final String simpleName = CardDetailViewpagerAdapter.class.getSimpleName();
    private ArrayList<String> urls = new ArrayList<>();
    private SparseArray<Fragment> fragArray = new SparseArray<>();
    private CardDetailFragment currentFragment;
    private int defaultIndex = 1;

    public CardDetailViewpagerAdapter(FragmentManager fragmentManager, ArrayList<String> urls) {
        super(fragmentManager);
        this.urls = urls;
        this.defaultIndex = 1;
    }

    @Override
    public final Fragment getItem(int position) {
        // Builds a new fragment on each call. currentFragment only remembers the last one built,
        // which need not be the page on screen.
        currentFragment = CardDetailFragment.newInstance(urls.get(position));
        new StringBuilder("getItem: fragArray size = ").append(fragArray.size());
        return currentFragment;
    }

    @Override
    public final int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            // record the fragment in our sparseArray
            Fragment f = (Fragment) obj;
            fragArray.append(position, f);
        }
        return obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragArray.remove(position);
    }

    public final CardDetailUI getCardDetailUi(int position) {
        Fragment fragment = fragArray.get(position);
        if (fragment == null) {
            return null;
        } else {
            // The cast relies on every page being a CardDetailFragment, which holds because
            // getItem only creates those.
            return ((CardDetailFragment) fragment).cardView;
        }
    }
}
