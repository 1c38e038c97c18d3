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
import com.belvaria.vtwhitelabel.adapters.SearchBabAdapter;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.scenes.BuildABidScene;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Search bar for build-a-bid. Each ArrayList<Card> is one card group, and groups are matched by a
 * prefix of their card name or collection name. A duplicates toggle narrows the list to groups
 * holding more than one card.
 */
public class SearchBabUI extends RelativeLayout
{
	  // Data
    private HashSet<ArrayList<Card>> foundCards = new HashSet<ArrayList<Card>>();
    private List<ArrayList<Card>> allCards;
    
	// UI
    private EditText searchEditText;
    private ImageButton duplicatesBtn;
    
    // Adapter
    public SearchBabAdapter searchBabAdapter;
    
    // The build a bid scene
    private BuildABidScene babScene;
    
    // The watcher currently attached to the search edit text
    private SearchTextWatcher searchTextWatcher;
    
    /**
     * Chooses whether the duplicates filter runs over allCards or over foundCards. set() makes it
     * true through clearSearchResults before any press can happen.
     */
    private boolean isSearchEditTextEmpty = false;

	public SearchBabUI(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
	
    public SearchBabUI(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public SearchBabUI(Context context)
    {
        super(context);
        init();
    }
    
    private void init()
    {
        inflate(getContext(), R.layout.search_ui_general, this);
        
        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        searchEditText.setHint(R.string.build_a_bid_search_bar_hint);
        
        duplicatesBtn = (ImageButton) findViewById(R.id.filter_btn_1);
        duplicatesBtn.setVisibility(VISIBLE);
    }
    
    // Sets up the search bar with the given adapter, scene and cards
    public void set(SearchBabAdapter adapter, final BuildABidScene babScene, ArrayList<ArrayList<Card>> allCards)
    {
    	// Clear any previous search results or any text inside the edit text
        clearSearchResults();
        
        // Also reset the duplicates filter icon
        setDefaultFilterIcon();
        
        this.babScene = babScene;
        this.searchBabAdapter = adapter;
        this.allCards = allCards;
        
        adapter.setData(allCards);
        
        searchEditText.setOnTouchListener(new OnTouchListener()
        {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// getCompoundDrawables() returns left, top, right, bottom, so index 2 is the
				// right-hand drawable.
				final int DRAWABLE_RIGHT = 2;
				
				if(event.getAction() == MotionEvent.ACTION_UP)
			    {
					// If we tapped the right drawable, consume the touch and switch back to list 1
			        if (event.getX() > searchEditText.getWidth() - searchEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())
			        {
			        	babScene.switchLists(1);
			            return true;
			        }
			    }
				return false;
			}
        });
        
        // This must run after allCards is assigned, because the watcher builds its key index from
        // allCards in its constructor.
        if(searchTextWatcher != null) searchEditText.removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = new SearchTextWatcher();
        searchEditText.addTextChangedListener(searchTextWatcher);
        
        duplicatesBtn.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) { onDuplicatesBtnPress(v); } });
    }
    
    // Can be called by outside objects to reset it to default
    public void setDefaultFilterIcon()
    {
    	duplicatesBtn.setImageDrawable(EngineGlobals.iResources.getDrawable(R.drawable.com_indicator_dup_off));
        duplicatesBtn.setSelected(false);
    }
    
    /**
     * The new state is the opposite of the pressed view's state. List 2 is switched to before
     * either branch, and only the "off with no search term" path switches back to list 1.
     */
    public void onDuplicatesBtnPress(View view)
    {
    	// Set the opposite of what it is currently as the new state
    	duplicatesBtn.setSelected(!view.isSelected());
    	
    	// Set list 2
    	babScene.switchLists(2);
    	
    	// Is button selected
        if(duplicatesBtn.isSelected())
    	{
    		// Set new icon
    		duplicatesBtn.setImageDrawable(EngineGlobals.iResources.getDrawable(R.drawable.com_indicator_dup_on));
    		
    		// Collect the card groups that have more than one card per ArrayList
        	ArrayList<ArrayList<Card>> cardsWithDuplicates = new ArrayList<ArrayList<Card>>();
        	
        	// Loop through all cards, or only the found ones when a search term is entered
        	if(isSearchEditTextEmpty)
        	{
        		for(ArrayList<Card> i : allCards)
            	{
            		// If there is more than one card in the set
            		if(i.size() > 1)cardsWithDuplicates.add(i);
            	}
        	}
        	else
        	{	
        		// These groups come from a HashSet, so their order can differ from allCards.
        		for(ArrayList<Card> i : foundCards)
            	{
            		// If there is more than one card in the set
            		if(i.size() > 1)cardsWithDuplicates.add(i);
            	}
        	}
        	
        	// Now clear out existing cards and set the new ones
    		searchBabAdapter.setData(new ArrayList<ArrayList<Card>>(cardsWithDuplicates));
    	}
    	else
    	{
    		// Reset to default icon
    		duplicatesBtn.setImageDrawable(EngineGlobals.iResources.getDrawable(R.drawable.com_indicator_dup_off));
    		
    		// Now check if edit text is empty
    		if(isSearchEditTextEmpty)
    		{
    			// Restore list 1
        		searchBabAdapter.setData(new ArrayList<ArrayList<Card>>(allCards));
        		babScene.switchLists(1);
    		}
    		else
    		{
    			// Display the found cards on the screen
        		searchBabAdapter.setData(new ArrayList<ArrayList<Card>>(foundCards));
    		}
    	}
    }
    
	/**
	 * Sets the flag and empties foundCards directly, so the state is correct even before a watcher
	 * is attached, as on the first set() call.
	 */
	public void clearSearchResults()
    {
        searchEditText.getText().clear();
        isSearchEditTextEmpty = true;
        foundCards.clear();
        
        // Close the keyboard
        InputMethodManager mgr = (InputMethodManager)EngineGlobals.iRootActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }
	
	public ImageButton getImageBtn()
	{
		return duplicatesBtn;
	}
    
    /**
     * Indexes each group twice, under its lowercased card name and under its lowercased collection
     * name. The LinkedHashMap keeps keys in first-insertion order.
     */
    private class SearchTextWatcher implements TextWatcher 
	{
		LinkedHashMap<String, ArrayList<ArrayList<Card>>> keyAndCards = new LinkedHashMap<String, ArrayList<ArrayList<Card>>>();
		
		public SearchTextWatcher()
		{
			for(ArrayList<Card> cards : allCards)
			{
				// Each group must hold at least one card, because its first card names the whole
				// group. For example, a "Red Dragon" group in "Fire Set" is stored under "red
				// dragon" and "fire set".
				String cardTitle = cards.get(0).getCardModel().getName().toLowerCase();
				ArrayList<ArrayList<Card>> ListOfCards = keyAndCards.get(cardTitle);
				if(ListOfCards == null)ListOfCards = new ArrayList<ArrayList<Card>>();
				
				ListOfCards.add(cards);
				keyAndCards.put(cardTitle, ListOfCards);
			}
			
			// Collection names share the map with card names, so a collection named like a card
			// adds its groups to that card's list.
			for(ArrayList<Card> cards : allCards)
			{
				String cardTitle = cards.get(0).getCardModel().getCollection().getName().toLowerCase();
				ArrayList<ArrayList<Card>> ListOfCards = keyAndCards.get(cardTitle);
				if(ListOfCards == null)ListOfCards = new ArrayList<ArrayList<Card>>();
				
				ListOfCards.add(cards);
				keyAndCards.put(cardTitle, ListOfCards);
			}
		}
		
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	
	    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
	
	    @Override public void afterTextChanged(Editable searchTerm)
	    {
	    	// Lowercased the same way as the keys, so matching ignores case.
	    	String term = searchTerm.toString().toLowerCase();
	    	
	    	// Clear the previous search results
	    	foundCards.clear();
	    	
	    	// Is the search term empty?
			if(term.isEmpty())
			{
				isSearchEditTextEmpty = true;
				// An empty term switches lists but does not rebind the adapter, and foundCards
				// stays empty.
				babScene.switchLists(1);
			}
			else
			{
				isSearchEditTextEmpty = false;
				
				// Show the search results list
				babScene.switchLists(2);
				
				// Loop through the keys and find results
				for(Map.Entry<String, ArrayList<ArrayList<Card>>> entry : keyAndCards.entrySet())
				{
					String currentKey = entry.getKey();

					// If the key starts with the search term
					if(currentKey.startsWith(term))
					{
						// Add it to the found cards
						for(ArrayList<Card> listOfCards : entry.getValue()) foundCards.add(listOfCards);
					}
					else
					{
						// Search through all the words in the key
						// Split string into words
						String[] strings = currentKey.split(" ");
						
						// Loop through the strings
						for (int j = 0; j < strings.length; j++)
						{
							if(strings[j].startsWith(term))
							{
								// Add it to the found cards
								for(ArrayList<Card> foundCard : entry.getValue())foundCards.add(foundCard);
							}
						}
					}
				}
				
				// Databind the newly found cards, keeping only duplicates when that filter is on
				ArrayList<ArrayList<Card>> results = new ArrayList<ArrayList<Card>>();
				for(ArrayList<Card> group : foundCards) if(!duplicatesBtn.isSelected() || group.size() > 1) results.add(group);
				searchBabAdapter.setData(results);
			}
	    }
	}
}
