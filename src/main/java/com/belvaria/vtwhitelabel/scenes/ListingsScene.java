/*
 * Base for native scenes that overlay a ViewListingUI on the scene's native view to show one
 * listing. showViewListingUi lazily adds the panel, fills it and hides the native view; back, home
 * and the container fade-out remove the panel and null the field so the next show builds a new
 * one. Lifecycle callbacks hide the panel, and view changes are mostly posted to the UI thread.
 */
package com.belvaria.vtwhitelabel.scenes;

import android.view.View;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.content.Listing;
import com.belvaria.vtwhitelabel.content.ListingMyBids;
import com.belvaria.vtwhitelabel.customUI.ViewListingUI;

public abstract class ListingsScene extends NativeScene
{
	/**
	 * Null until the first show and again after each removal; every method checks it before use.
	 */
	private ViewListingUI	viewListingUI;

	public ListingsScene( String aName, String aToInflate )
	{
		super( aName, aToInflate );
	}

	/**
	 * Only Listing and ListingMyBids fill the panel; any other object shows it without data. The
	 * native view is made INVISIBLE, so it keeps its layout space.
	 */
	public void showViewListingUi( final Object _listing )
	{
		EngineGlobals.iRootActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				if ( viewListingUI == null )
				{
					viewListingUI = ViewListingUI.getViewAndAddToMain();
				}
				else
				{
					viewListingUI.setVisibility( View.VISIBLE );
				}
				setTopBarTitle( EngineGlobals.iResources.getString( R.string.view_listing_title ) );

				if ( _listing instanceof Listing )
				{
					viewListingUI.setViews( (Listing) _listing );

				}
				else if ( _listing instanceof ListingMyBids )
				{
					viewListingUI.setViews( (ListingMyBids) _listing );

				}
				getNativeView().setVisibility( View.INVISIBLE );
				setIsAllowUserInput( true );
			}
		} );

	}

	@Override
	public void onResume()
	{
		super.onResume();
		EngineGlobals.iRootActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				// Resuming hides both the native view and any listing panel; nothing here shows
				// them again.
				getNativeView().setVisibility( View.GONE );
				if ( viewListingUI != null )
				{
					viewListingUI.setVisibility( View.GONE );
				}
			}
		} );
	}

	@Override
	public void onPause()
	{
		super.onPause();
		EngineGlobals.iRootActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				if ( viewListingUI != null )
				{
					viewListingUI.setVisibility( View.GONE );
				}
			}
		} );
	}

	@Override
	public void onBackPressed()
	{
		// isShown is checked on the calling thread, while the removal itself is posted to the UI
		// thread.
		if ( viewListingUI != null && viewListingUI.isShown() )
		{
			EngineGlobals.iRootActivity.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					viewListingUI.setVisibility( View.GONE );
					// show main layout
					getNativeView().setVisibility( View.VISIBLE );
					// Restores the scene's own title, replacing the view-listing title set in
					// showViewListingUi.
					setTopBarTitle( EngineGlobals.iResources.getString( getSceneTitleResourceId() ) );
					VtApp.showProgressBar( false );
					ViewListingUI.removeFromMain( viewListingUI );
					viewListingUI = null;
				}

			} );
		}
		else
		{
			super.onBackPressed();
		}

	}

	@Override
	public void onHomeButtonPressed()
	{
		if ( viewListingUI != null && viewListingUI.isShown() )
		{
			EngineGlobals.iRootActivity.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					viewListingUI.setVisibility( View.GONE );
					// show main layout
					getNativeView().setVisibility( View.VISIBLE );
					setTopBarTitle( EngineGlobals.iResources.getString( getSceneTitleResourceId() ) );
					VtApp.showProgressBar( false );
					ViewListingUI.removeFromMain( viewListingUI );
					viewListingUI = null;
				}
			} );
		}
		// The superclass handler runs right away, before the posted removal has executed.
		super.onHomeButtonPressed();
	}

	@Override
	public void nativeSceneContainerFadeOutComplete()
	{
		super.nativeSceneContainerFadeOutComplete();
		// Removes any panel still present once the container has faded out.
		if ( viewListingUI != null )
		{
			ViewListingUI.removeFromMain( viewListingUI );
			viewListingUI = null;
		}

	}

	public ViewListingUI getViewListingUI()
	{
		return viewListingUI;
	}

}
