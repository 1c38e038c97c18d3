/*
 * Presents a searchable card list in a dialog. The caller passes every card to the constructor,
 * then calls setDialog to size the container and wire the views, and receives the tapped card
 * through the listener before the dialog closes. SearchTextWatcher indexes each card under its
 * lowercase name and its collection name, and rebuilds the shown list from prefix matches on every
 * edit. A pre-draw listener records the container's bounds so that a touch-down outside them
 * dismisses the dialog. Tapping the search field's right drawable clears the query.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Region;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.adapters.CardBackTradesBidTipAdapter;
import com.belvaria.vtwhitelabel.model.CardModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CardBackTradesSearchDialog extends Dialog implements AdapterView.OnItemClickListener
{
    /**
     * Receives the card chosen from the results; it is called before the dialog dismisses itself.
     */
    public interface OnSearchListItemClickListener { public void onSearchListItemClick( CardModel cm ); }

    private Activity activity;

    private EditText searchEditText;
    private ListView listView;
    private CardBackTradesBidTipAdapter adapter;
    private List<CardModel> allCardModels;

    /**
     * Holds the latest search results in a TreeSet, so a card found under both its name and its
     * collection appears once, in CardModel's natural ordering.
     */
    private TreeSet<CardModel> foundCardModels;

    /**
     * This stays null until the container's first pre-draw, so touches before layout never
     * dismiss.
     */
    private Region viewRegion;

    private OnSearchListItemClickListener lwListener;

    private RelativeLayout parent;

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        int eventAction = motionEvent.getAction();
        int motionEventX = (int) motionEvent.getX();
        int motionEventY = (int) motionEvent.getY();

        // Masking strips the pointer-index bits so the action can be compared directly against the
        // MotionEvent constants.
        switch( eventAction & MotionEvent.ACTION_MASK )
        {
            case MotionEvent.ACTION_DOWN:
                // Dismiss when tapping outside the search container
                if( viewRegion != null &&
                    !viewRegion.contains( motionEventX, motionEventY ) )
                {
                    dismiss();
                }

                break;

            default:
                break;
        }

        // The event still goes to Dialog's own handling in every case, including right after
        // dismiss.
        return super.onTouchEvent( motionEvent );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes the adapter's current data, which is either the full list or the
        // latest filtered list.
        CardModel clickedOnCm = adapter.getItem( position );
        lwListener.onSearchListItemClick( clickedOnCm );
        dismiss();
    }

    /**
     * Only stores the arguments and inflates the layout. The views are looked up and the list
     * filled in setDialog, which must run before search or item taps work.
     */
    public CardBackTradesSearchDialog(Activity activity, OnSearchListItemClickListener onSearchListItemClickListener, List<CardModel> cmList)
    {
        super( activity );
        this.activity = activity;
        allCardModels = cmList;
        lwListener = onSearchListItemClickListener;

        setContentView( R.layout.card_back_trades_search_ui );
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Calling this more than once adds another text watcher and another pre-draw listener to the
     * same views.
     */
    public void setDialog(int height, int width)
    {
        parent = (RelativeLayout) findViewById( R.id.search_container );

        ViewTreeObserver vto = parent.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // Removing itself first means the bounds are captured only once, on the first
                // draw.
                parent.getViewTreeObserver().removeOnPreDrawListener( this );

                // Remember the laid-out bounds of the container for outside-tap detection
                viewRegion = new Region(
                        parent.getLeft(),
                        parent.getTop(),
                        parent.getRight(),
                        parent.getBottom()
                );

                return true;
            }
        });

        // The existing params object is changed in place, and the new size applies when the
        // container is next laid out.
        parent.getLayoutParams().height = height;
        parent.getLayoutParams().width = width;

        searchEditText = (EditText) findViewById( R.id.search_edit_text );
        searchEditText.setHint( EngineGlobals.iResources.getString(R.string.trades_search_bar_hint) );

        adapter = new CardBackTradesBidTipAdapter();
        listView = (ListView) findViewById( R.id.list_view );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The watcher builds its index from allCardModels once, when it is constructed here, so
        // later changes to that list are not seen by searches.
        searchEditText.addTextChangedListener(new SearchTextWatcher());

        // The first display keeps the given list's order, while an empty query through the watcher
        // shows the TreeSet-sorted order.
        adapter.swapData( allCardModels );

        searchEditText.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                // Compares the view-relative X with the field's width minus the width of the
                // right compound drawable. That drawable must be set, or this line throws.
                float result = event.getX();
                // Tap on the right-hand drawable clears the search
                if( event.getAction() == MotionEvent.ACTION_UP
                        && result > (searchEditText.getWidth() -
                                             searchEditText.getCompoundDrawables()[2]
                                                           .getBounds()
                                                           .width()) )
                {

                            clearSearchResults();
                            // Clearing the text has already fired the watcher with an empty query
                            // and shown the sorted full list, so this swap replaces it with the
                            // original order.
                            adapter.swapData( allCardModels );
                    // Returning true consumes the up event, so the field does not also treat it as
                    // an ordinary tap.
                    return true;
                }
                return false;
            }

        } );
    }

    /**
     * Emptying the text fires afterTextChanged with an empty query, and the soft keyboard is
     * hidden using this field's window token.
     */
    public void clearSearchResults()
    {
        searchEditText
                .getText()
                .clear();

        ((InputMethodManager) activity
                .getSystemService( Context.INPUT_METHOD_SERVICE ))
                .hideSoftInputFromWindow( searchEditText
                .getWindowToken(), 0 );
    }

    private class SearchTextWatcher implements TextWatcher
    {
        // Maps each lowercase card name and collection name to the card models that carry it.
        LinkedHashMap<String, ArrayList<CardModel>> wordsAndCardModels = new LinkedHashMap<String, ArrayList<CardModel>>();

        /**
         * Name keys are inserted before collection keys. A name equal to a collection name shares
         * one list that may hold a card twice, which is harmless because results pass through a
         * TreeSet.
         */
        public SearchTextWatcher()
        {
            // associate all names to CardModels
            for( CardModel cm : allCardModels )
            {
                String cardNameLowerCase = cm.getName().toLowerCase();
                ArrayList<CardModel> mapList = wordsAndCardModels.get( cardNameLowerCase );
                if( mapList == null )
                {
                    mapList = new ArrayList<CardModel>();
                }
                mapList.add( cm );

                wordsAndCardModels.put( cardNameLowerCase, mapList );
            }

            // associate all collection names to CardModels
            for( CardModel cm : allCardModels )
            {
                String cardCollectionLowerCase = cm.getCollection().getName().toLowerCase();
                ArrayList<CardModel> mapList = wordsAndCardModels.get( cardCollectionLowerCase );
                if( mapList == null )
                {
                    mapList = new ArrayList<CardModel>();
                }
                mapList.add( cm );

                wordsAndCardModels.put( cardCollectionLowerCase, mapList );
            }
        }

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after )
        {
        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count )
        {
        }

        @Override
        public void afterTextChanged( Editable s )
        {
            // The query is lowercased to match the lowercase keys, which makes search
            // case-insensitive. It is not trimmed.
            String searchText = s.toString().toLowerCase();
            if( searchText.isEmpty() )
            {
                // An empty query shows every card, sorted and with duplicates removed.
                foundCardModels = new TreeSet<CardModel>( allCardModels );
                adapter.swapData( new ArrayList<CardModel>( foundCardModels ) );
            }
            else
            {
                foundCardModels = new TreeSet<CardModel>();
                // Now filter out the names and collections based on the search text
                for( Map.Entry<String, ArrayList<CardModel>> entry : wordsAndCardModels.entrySet() )
                {
                    String cardNameOrCollection = entry.getKey();
                    // Look at beginning of each map value to see if search term is contained at the
                    // beginning
                    if( cardNameOrCollection.startsWith( searchText ) )
                    {
                        ArrayList<CardModel> valueList = entry.getValue();
                        for( CardModel cm : valueList )
                        {
                            foundCardModels.add( cm );
                        }
                    }
                    // Look at each word of containing spaces and see if search term is contained at the
                    // beginning of that word.
                    else
                    {
                        // For key "red dragon" and query "dra", the whole-key test fails but the
                        // word "dragon" matches, so that key's cards are added. A query containing
                        // a space can only match through the whole-key test above.
                        String[] splitCardNameOrCollection = cardNameOrCollection.split( " " );
                        for( int i = 0; i < splitCardNameOrCollection.length; ++i )
                        {
                            if( splitCardNameOrCollection[i].startsWith( searchText ) )
                            {
                                ArrayList<CardModel> valueList = entry.getValue();
                                for( CardModel cm : valueList )
                                {
                                    foundCardModels.add( cm );
                                }
                            }
                        }
                    }
                }
                adapter.swapData( new ArrayList<CardModel>( foundCardModels ) );
            }
        }
    }

}
