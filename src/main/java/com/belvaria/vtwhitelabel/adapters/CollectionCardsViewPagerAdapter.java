/*
 * Pages through a fixed number of card fragments, building a new CollectionCardFragment for each
 * position on demand and telling it its index. setPrimaryItem records whichever fragment the pager
 * makes primary, so getCurrentFragment can return it. getCurrentFragment returns null until the
 * pager first calls setPrimaryItem.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.fragments.CollectionCardFragment;

public class CollectionCardsViewPagerAdapter extends FragmentStatePagerAdapter {
	private int size;
	private Fragment currentFragment;

	public CollectionCardsViewPagerAdapter(FragmentManager fm, int size) {
		super(fm);
		// The page count is fixed here, since nothing else in the class changes size.
		this.size = size;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	@Override
	public Fragment getItem(int position) {
		VTLog.d("CollectionCardsViewPagerAdapter", "getItem\t Position: "
				+ position);
		Fragment f = new CollectionCardFragment();
		CollectionCardFragment collectionCardInstance = (CollectionCardFragment) f;
		collectionCardInstance.setFragmentPosition(position);
		return f;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		VTLog.d("CollectionCardsViewPagerAdapter", " setPr");
		// Only the stored reference changes; super.setPrimaryItem runs in every case.
		if (getCurrentFragment() != object) {
			currentFragment = ((Fragment) object);
		}
		super.setPrimaryItem(container, position, object);
	}

}
