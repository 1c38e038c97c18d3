/*
 * Backs an expandable list in which each group is a collection header and each child row shows up
 * to two of that group's cards side by side, each with a checkbox image. listDataHeader gives the
 * group order, and listChildData maps each header to its cards. collectionIds supplies, at the
 * same index, the collection whose image goes in the header. A group's cards are split into rows
 * of two. Each card's view is tagged with its Card and shares one click listener, and
 * getSelectedCardIds later gathers the model ids of every card marked checked across all groups.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MakeBidTipAdapter extends BaseExpandableListAdapter {
	
	private List<String> listDataHeader;
	private HashMap<String, ArrayList<Card>> listChildData;

	private LayoutInflater inflater;
	/**
	 * Cards per child row. getChildrenCount and getChildView both use it, and the row layout binds
	 * two slots.
	 */
	private int iNumOfItemsPerRow = 2;
	private View.OnClickListener iOnClickListener;
	/**
	 * Parallel to listDataHeader: entry i is narrowed to int and used for group i's header image.
	 */
	private long[] collectionIds;
	
	public MakeBidTipAdapter(
			List<String> listDataHeader,
			HashMap<String, ArrayList<Card>> listChildData, 
			View.OnClickListener aOnClick, 
			long[] aCollectionIds) {

		inflater = (LayoutInflater) EngineGlobals.iApplicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listDataHeader = listDataHeader;
		this.listChildData = listChildData;
		this.iOnClickListener = aOnClick;
		this.collectionIds = aCollectionIds;
	}
	
	/**
	 * Walks the groups in header order and each group's cards in list order. Every header needs a
	 * mapping, since a missing one yields null and the inner loop throws.
	 */
	public ArrayList<String> getSelectedCardIds() {
		
		ArrayList<String> selectedCardModelIds = new ArrayList<String>();
		for (String group : listDataHeader) {
			ArrayList<Card> cards = listChildData.get(group);
			for (Card card : cards) {
				if (card.isChecked()) {
					selectedCardModelIds.add(card.getCardModelId() + "");
				}
			}
		}
		return selectedCardModelIds;
	}

	@Override
	public ArrayList<Card> getChild(int position, int index) {
		List<Card> cards = listChildData.get(listDataHeader.get(position));
		return (ArrayList<Card>) cards;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {

		
		// Index of the row's first card. Example: row 2 starts at card 4.
		int startPoint = childPosition * iNumOfItemsPerRow;
		MakeBidTipChildViewHolder holder;
		if(v == null) {
			v = inflater.inflate(R.layout.make_bid_tip_expand_item_new, null);
			
			holder = new MakeBidTipChildViewHolder();
			
			holder.itemOne = (RelativeLayout) v.findViewById(R.id.nfl_make_bid_tip_expand_item1);
			holder.itemTwo = (RelativeLayout) v.findViewById(R.id.nfl_make_bid_tip_expand_item2);
			
			holder.cardNumber1 = (TextView) holder.itemOne.findViewById(R.id.make_bid_tip_grid_item_cardnum);
			holder.cardNumber2 = (TextView) holder.itemTwo.findViewById(R.id.make_bid_tip_grid_item_cardnum);
			
			holder.checkboxImage1 = (ImageView) holder.itemOne.findViewById(R.id.nfl_make_bid_tip_grid_view_check_disabled);
			holder.checkboxImage2 = (ImageView) holder.itemTwo.findViewById(R.id.nfl_make_bid_tip_grid_view_check_disabled);
			
			holder.cardImage1 = (ImageView) holder.itemOne.findViewById(R.id.make_bid_tip_grid_item_image);
			holder.cardImage2 = (ImageView) holder.itemTwo.findViewById(R.id.make_bid_tip_grid_item_image);

		    //Set the listener last
			holder.itemOne.setOnClickListener(iOnClickListener);
			holder.itemTwo.setOnClickListener(iOnClickListener);
			
			v.setTag(holder);
			
		} else {
			holder = (MakeBidTipChildViewHolder) v.getTag();
		}
		
		Card card;

		ArrayList<Card> cards = getChild(groupPosition, childPosition);
		
		//Regardless of what we have let's select the first child
		card = cards.get(startPoint);
		assignCardData(card,holder.cardNumber1, holder.checkboxImage1, holder.itemOne, holder.cardImage1);
		
		//Let's see if there's anything beyond a single element
		if((startPoint+1) < cards.size()) {
			card = cards.get((startPoint+1));
			assignCardData(card,holder.cardNumber2, holder.checkboxImage2, holder.itemTwo, holder.cardImage2);

			holder.itemTwo.setVisibility(View.VISIBLE);
		} else {
			//Hide empty data
			holder.itemTwo.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	/**
	 * Shows the checkbox image when unchecked and hides it when checked, the same rule
	 * assignCardData applies. convertView must contain the checkbox id, or findViewById returns
	 * null.
	 */
	public void checkCard(View convertView, boolean checked) {
	    
		ImageView checkboxImage = (ImageView) convertView.findViewById(R.id.nfl_make_bid_tip_grid_view_check_disabled);
         
        if(checked) {
            checkboxImage.setVisibility(View.INVISIBLE);
        } else {
        	checkboxImage.setVisibility(View.VISIBLE);
        }
    }
	
	/** Binds a card to one item of a row.
	 * 
	 */
	private void assignCardData(Card aCard, TextView aCollectionCardIdView, ImageView aCheckboxImage, RelativeLayout aItemView, ImageView aCardImage) {
		aCollectionCardIdView.setText(aCard.getCollectionCardId() + "");
		
		//Disable the checkbox image on the card if it is already checked
        if(aCard.isChecked()) {
        	aCheckboxImage.setVisibility(View.INVISIBLE);
        } else {
        	aCheckboxImage.setVisibility(View.VISIBLE);
        }
        
        EngineGlobals.imageLoader.displayImage(aCard.getCardModel(), aCard.getCurrentLevel(), aCardImage, EngineGlobals.tradingCardPlaceholderId);
        // The tag lets the shared click listener tell which card the tapped slot holds.
        aItemView.setTag(aCard);
	}

	@Override
	public int getChildrenCount(int position) {
		
		// Rows are the card count divided by the items per row, rounded up. Example: 5 cards give
		// ceil(2.5) = 3 rows, and an empty group gives 0.
		int count = (int) Math.ceil((float)listChildData.get(listDataHeader.get(position)).size() / iNumOfItemsPerRow);
		
		return count;
	}

	@Override
	public Object getGroup(int position) {
		return listDataHeader.get(position);
	}

	@Override
	public int getGroupCount() {
		return listDataHeader.size();
	}

	@Override
	public long getGroupId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh header on each call instead of reusing v. The collection image is loaded by
	 * the hash key of the collectionIds entry at the same position.
	 */
	@Override
	public View getGroupView(int position, boolean isExpanded, View v, ViewGroup parent) {
		String headerTitle = (String) getGroup(position);

		View view = inflater.inflate(R.layout.album_icon_name_expand_list_header, null);
		
		TextView headerTitleView = (TextView) view.findViewById(R.id.header_title);
		headerTitleView.setText(headerTitle);

		String hashedKey = LDBCollection.getCollectionImageHashKey((int) collectionIds[position]);
		ImageView collectionImageView = (ImageView) view.findViewById(R.id.list_header_logo);
		EngineGlobals.imageLoader.displayImageAsset(hashedKey, collectionImageView, EngineGlobals.collectionImagePlaceholderId);

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	static class MakeBidTipChildViewHolder {
		RelativeLayout itemOne;
		RelativeLayout itemTwo;
		
		TextView cardNumber1;
		TextView cardNumber2;
		
		ImageView checkboxImage1;
		ImageView checkboxImage2;
		
		ImageView cardImage1;
		ImageView cardImage2;
	}
}
