/*
 * Popup panel that shows one listing's main card image and an owner label above a grid of cards.
 * Callers fill the header through one of the two showViewsData overloads and fill the grid through
 * the public adapter. Both the close button and the add button only hide the panel with GONE.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.adapters.BuildABidGridViewAdapter;
import com.belvaria.vtwhitelabel.content.Listing;
import com.belvaria.vtwhitelabel.content.ListingCard;
import com.belvaria.vtwhitelabel.content.ListingMyBids;
import com.belvaria.vtwhitelabel.helpers.Utils;

public class SelectedBidCardsWindow extends RelativeLayout
{
	// Adapters
	public BuildABidGridViewAdapter cardsGridAdapter;
	
	// UI
	private GridView cardsGridView;
	private ImageView closeBtn;
	private ImageView selectedCardImage;
	private TextView cardsOwnerText;
	private View addCardsButton;
	
	// Constructors
	public SelectedBidCardsWindow(Context context)
    {
        super(context);
        init();
    }

	public SelectedBidCardsWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
	
	public SelectedBidCardsWindow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
	
	/**
	 * Each constructor calls this. The layout must be inflated into this view first, because the
	 * findViewById lookups below search only the inflated children.
	 */
	private void init()
	{
		inflate(getContext(), R.layout.selected_bid_cards_window_layout, this);
		
		// Close Button
		closeBtn = (ImageView)findViewById(R.id.button_close);
		closeBtn.setOnClickListener(new OnClickListener() { @Override public void onClick(View arg0) { setVisibility(View.GONE); } });
		
		// Add button
		addCardsButton = findViewById(R.id.add_cards_button);
		// The add button does nothing beyond what the close button does; it hides the window and
		// does not touch the grid's data.
		addCardsButton.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) { setVisibility(View.GONE); } });
		
		// Objects that need initializing
		selectedCardImage = (ImageView) findViewById(R.id.bidders_card_image);
		cardsOwnerText = (TextView) findViewById(R.id.bidders_card_name_text);
		
		// GridView
		cardsGridView = (GridView) findViewById(R.id.cards_grid);
		// The adapter starts empty and this class never gives it data, so the grid shows only what
		// outside code puts into the public field.
		cardsGridAdapter = new BuildABidGridViewAdapter();
		
		cardsGridView.setAdapter(cardsGridAdapter);
	}
	
    /**
     * Loads the main card at its level into the left image, passing the engine's placeholder id.
     * It then formats the owner line from the listing's forename and a label string.
     */
    public void showViewsData(Listing listing)
    {
    	ListingCard listingCard = listing.getMainListingCard();
    	
    	EngineGlobals.imageLoader.displayImage(listingCard.getCardModel(), listingCard.getLevel(), selectedCardImage, EngineGlobals.tradingCardPlaceholderId);
    	cardsOwnerText.setText(Utils.formatUserName(listing.getForename(), EngineGlobals.iResources.getString(R.string.build_a_bid_view_cards_ui_left_card_label)));
    }
	
    /**
     * Same steps as the Listing overload, read from a ListingMyBids, so changes to one should be
     * mirrored in the other.
     */
    public void showViewsData(ListingMyBids listingMyBids)
    {
    	ListingCard listingCard = listingMyBids.getMainListingCard();
    	
    	EngineGlobals.imageLoader.displayImage(listingCard.getCardModel(), listingCard.getLevel(), selectedCardImage, EngineGlobals.tradingCardPlaceholderId);
    	cardsOwnerText.setText(Utils.formatUserName(listingMyBids.getForename(), EngineGlobals.iResources.getString(R.string.build_a_bid_view_cards_ui_left_card_label)));
    }
}
