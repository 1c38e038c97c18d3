/*
 * Pages through slide fragments found by reflection in a fixed package. The number of pages is the
 * count of classes in that package, taken once at construction. getItem loads a numbered fragment
 * class for each page and falls back to a plain SlideShowFragment when that class can't be found
 * or instantiated.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.fragments.SlideShowFragment;
import com.belvaria.vtwhitelabel.helpers.ClassesHelper;

public class SlideShowPagerAdapter extends FragmentStatePagerAdapter {

	public static final String SLIDE_SHOW_FRAGMENTS_PACKAGE_NAME = "com.belvaria.slideshow";
	private final String SLIDE_SHOW_FRAGMENT_CLASS_NAME = SlideShowFragment.class.getSimpleName();
	
	/**
	 * Set once from the package's class count; getCount returns it unchanged.
	 */
	private int numberOfSlides = 0;
		
	public SlideShowPagerAdapter(FragmentManager fm) {
		super(fm);
		
		numberOfSlides = ClassesHelper.getNumberOfClassesInPackage(SLIDE_SHOW_FRAGMENTS_PACKAGE_NAME, 
				EngineGlobals.iApplicationContext);
	}
	
	@Override
	public Fragment getItem(int position) {
		SlideShowFragment lFragment = null;
		
		try {
			// Position 0 maps to "com.belvaria.slideshow.SlideShowFragment1", position 1 to
			// "com.belvaria.slideshow.SlideShowFragment2".
			Class<?> slideShowFragmentClass = Class.forName(SLIDE_SHOW_FRAGMENTS_PACKAGE_NAME + "." + SLIDE_SHOW_FRAGMENT_CLASS_NAME + (position + 1));
			lFragment = (SlideShowFragment) slideShowFragmentClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		// Each caught failure leaves lFragment null, so the base fragment fills that page instead.
		if(lFragment == null){
			lFragment = 
					new SlideShowFragment();
		}
		return lFragment;
	}

	@Override
	public int getCount() {
		return numberOfSlides;
	}

	
	/**
	 * Asks the fragment to close its login dialogue; a fragment of another type fails the cast,
	 * and the exception is only printed.
	 */
	public void dismissView(Fragment aFragment) {	
		try {
			((SlideShowFragment)aFragment).dismissLoginDialogueIfOpen();
		} catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
}
