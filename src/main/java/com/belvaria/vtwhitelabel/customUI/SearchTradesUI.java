package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.adapters.SwapPoolAdapter;
import com.belvaria.vtwhitelabel.content.Listing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Search bar for trade listings. It matches by a prefix of the main card's name or collection
 * name, and has a toggle that shows only listings whose main card is not owned.
 */
public class SearchTradesUI extends RelativeLayout
{
	// The possible data to search through
	private List<Listing> allListings;
	private List<Listing> allUnOwned = new ArrayList<Listing>();
	/**
	 * A TreeSet needs Listing to be comparable. Results come out in that natural order, and
	 * listings that compare as equal collapse into one.
	 */
	private TreeSet<Listing> foundListings = new TreeSet<Listing>();
	
	// UI
    private EditText searchEditText;
    private ImageButton unOwnedBtn;
    
    // Adapter
    public SwapPoolAdapter swapPoolAdapter;
    private SearchTextWatcher searchTextWatcher;

    // Constructors
    public SearchTradesUI(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public SearchTradesUI(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SearchTradesUI(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
    	// Captured here because inside the Runnable, "this" is the Runnable and not the view.
    	SearchTradesUI searchTradesUI = this;
    	
    	// Called on the UI thread, this runs at once, so searchEditText and unOwnedBtn exist
    	// before set(). If called from another thread, set() may find them still null.
    	EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
    	{
			@Override
			public void run()
			{
				inflate(getContext(), R.layout.search_ui_general, searchTradesUI);
                
                searchEditText = (EditText) findViewById(R.id.search_edit_text);
                searchEditText.setHint(EngineGlobals.iResources.getString(R.string.trades_search_bar_hint));
                
                unOwnedBtn = (ImageButton) findViewById(R.id.filter_btn_1);
                unOwnedBtn.setImageDrawable(EngineGlobals.iResources.getDrawable(R.drawable.trade_all_cards_btn));
                unOwnedBtn.setVisibility(VISIBLE);
			}
    	});
    }

    // Sets up the search bar with the given adapter
    public void set(SwapPoolAdapter adapter)
    {	
    	// Set the icon up
    	unOwnedBtn.setImageDrawable(EngineGlobals.iResources.getDrawable(R.drawable.trade_all_cards_btn));
    	
    	swapPoolAdapter = adapter;
    	
    	// Keep a copy of all listings
    	allListings = new ArrayList<Listing>(adapter.getData());
    	
    	// Rebuilt on every set(), so it reflects ownership at the time of that call.
    	allUnOwned = new ArrayList<Listing>();
    	for(Listing i : allListings)
    	{
    		if(!i.getMainListingCard().isCardOwned())
    		{
    			allUnOwned.add(i);
    		}
    	}
    	
    	// Listen for the 'X' tap inside the search bar drawable to clear values
    	searchEditText.setOnTouchListener(new OnTouchListener()
        {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				final int DRAWABLE_RIGHT = 2;
				
				if(event.getAction() == MotionEvent.ACTION_UP)
			    {
			        // Index 2 is the right-hand drawable. Clearing the text fires
			        // afterTextChanged, which refills foundListings with every listing before the
			        // list is rebound here.
			        if (event.getX() > searchEditText.getWidth() - searchEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())
			        {
			        	// Clear edit text
					    clearSearchResults();
					    
					    // Restore the listings the unowned toggle allows
					    swapPoolAdapter.setData(unOwnedBtn.isSelected() ? allUnOwned : allListings);
			            return true;
			        }
			    }
				return false;
			}
        });
        
        // The watcher indexes adapter.getData() in its constructor, so swapPoolAdapter must be
        // assigned first.
        if(searchTextWatcher != null) searchEditText.removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = new SearchTextWatcher();
        searchEditText.addTextChangedListener(searchTextWatcher);
        
        unOwnedBtn.setOnClickListener(new OnClickListener() { @Override public void onClick(View view) { onUnOwnedCardsButtonPress(view); } });
    }
    
    public void onUnOwnedCardsButtonPress(View button)
    {
    	// The whole toggle runs on the UI thread, because it touches views and rebinds the
    	// adapter.
    	EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
    	{
			@Override
			public void run()
			{
				unOwnedBtn.setSelected(!button.isSelected());
		        
		        // Is button selected
		        if(unOwnedBtn.isSelected())
		    	{
		    		// Set new icon
		        	unOwnedBtn.setImageDrawable(EngineGlobals.iResources.getDrawable(R.drawable.com_indicator_blank_off));
		    		
		        	// Has the user used search
			    	if(searchEditText.getText().length() == 0)
			    	{
			    		// Show all the unowned listings
			    		swapPoolAdapter.setData(allUnOwned);
			    	}
			    	// Else the user has used search
			    	else
			    	{
			    		// Now only include the unowned cards that we searched for
			    		List<Listing> foundUnOwned = new ArrayList<Listing>();
			    		
			    		for(Listing i : allUnOwned)
			        	{
			        		// TreeSet.contains uses the listings' comparison, not equals.
			        		if(foundListings.contains(i))
			        		{
			        			foundUnOwned.add(i);
			        		}
			        	}
			    		
			    		// Show only the unowned listings that we searched for
			    		swapPoolAdapter.setData(foundUnOwned);
			    	}
		    	}
		    	else
		    	{
		    		// Reset to default icon
		        	unOwnedBtn.setImageDrawable(EngineGlobals.iResources.getDrawable(R.drawable.trade_all_cards_btn));
		    		
		    		// Has the user used search
			    	if(searchEditText.getText().length() == 0)
			    	{
			    		// Show all the listings
			    		swapPoolAdapter.setData(new ArrayList<Listing>(allListings));
			    	}
			    	// Else the user has used search
			    	else
			    	{
			    		// Show only the listings that we searched for
			    		swapPoolAdapter.setData(new ArrayList<Listing>(foundListings));
			    	}
		    	}
			}
    	});
    }
    
	/**
	 * Clearing the text triggers the watcher, which resets foundListings to all listings.
	 */
	public void clearSearchResults()
    {
        searchEditText.getText().clear();
        
        // Close the keyboard
        InputMethodManager mgr = (InputMethodManager)EngineGlobals.iRootActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }
	
	// The found listings, limited to unowned ones while the unowned toggle is selected
	private List<Listing> getShownFoundListings()
	{
		if(!unOwnedBtn.isSelected()) return new ArrayList<Listing>(foundListings);
		List<Listing> foundUnOwned = new ArrayList<Listing>();
		for(Listing i : allUnOwned)
		{
			if(foundListings.contains(i)) foundUnOwned.add(i);
		}
		return foundUnOwned;
	}
	
    /**
     * Indexes listings under their lowercased main-card name and collection name. A listing may
     * appear under both keys, and the TreeSet removes the repeat when matching.
     */
    private class SearchTextWatcher implements TextWatcher 
	{
		LinkedHashMap<String, ArrayList<Listing>> wordsAndListings = new LinkedHashMap<String, ArrayList<Listing>>();
		
		public SearchTextWatcher()
		{
			for(Listing listing : swapPoolAdapter.getData())
			{
				String cardTitle = listing.getMainListingCard().getCardModel().getName().toLowerCase();
				ArrayList<Listing> listingsList = wordsAndListings.get(cardTitle);
				if(listingsList == null)listingsList = new ArrayList<Listing>();
				
				listingsList.add(listing);
				wordsAndListings.put(cardTitle, listingsList);
			}
			
			for(Listing listing : swapPoolAdapter.getData())
			{
				String cardTitle = listing.getMainListingCard().getCardModel().getCollection().getName().toLowerCase();
				ArrayList<Listing> listingsList = wordsAndListings.get(cardTitle);
				if(listingsList == null)listingsList = new ArrayList<Listing>();
				
				listingsList.add(listing);
				wordsAndListings.put(cardTitle, listingsList);
			}
		}
		
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	
	    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
	
	    @Override public void afterTextChanged(Editable searchTerm)
	    {
	    	String term = searchTerm.toString().toLowerCase();
	    	
	    	// Is the search term empty?
			if(term.isEmpty())
			{
				// An empty term selects every listing, shown in natural order rather than adapter
				// order.
				foundListings = new TreeSet<Listing>(allListings);
				
				// Databind the newly found cards
				swapPoolAdapter.setData(getShownFoundListings());
			}
			else
			{
				foundListings = new TreeSet<Listing>();
				
				// Loop through the keys and find results
				for(Map.Entry<String, ArrayList<Listing>> entry : wordsAndListings.entrySet())
				{
					String currentKey = entry.getKey();

					// If the key starts with the search term
					if(currentKey.startsWith(term))
					{
						// Add it to the found cards
						for(Listing foundListing : entry.getValue())foundListings.add(foundListing);
					}
					else
					{
						// Search through all the words in the key
						// Split string into words
						String[] strings = currentKey.split(" ");
						
						// Loop through the strings
						for (int j = 0; j < strings.length; j++)
						{
							// Word-prefix match. "dra" finds "red dragon" through its second word.
							if(strings[j].startsWith(term))
							{
								// Add it to the found cards
								for(Listing foundListing : entry.getValue())foundListings.add(foundListing);
							}
						}
					}
				}
				
				// Databind the newly found cards
				swapPoolAdapter.setData(getShownFoundListings());
			}
	    }
	}
}
