/*
 * Feeds a list where each row stands for one group of cards, drawn as a row of card thumbnails
 * with a shared card number and player name. getView reuses a row's holder and keeps a growing
 * pool of inflated thumbnail sub-views inside it. New thumbnails are added when a group has more
 * cards than the pool holds, and spare ones are hidden rather than removed. Each thumbnail carries
 * its Card as its tag and sends its clicks to the BuildABidScene. setData replaces the whole list
 * and triggers a redraw.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.scenes.BuildABidScene;

import java.util.ArrayList;

public class SearchBabAdapter extends BaseAdapter{

	/**
	 * Click listener for every card thumbnail; the clicked view's tag is the Card it shows.
	 */
	private BuildABidScene buildABidScene;
	/**
	 * One inner list per row; it starts empty, so getCount is 0 until setData is called.
	 */
	private ArrayList<ArrayList<Card>> data = new ArrayList<ArrayList<Card>>();
	
	public SearchBabAdapter(BuildABidScene buildABidScene){
		this.buildABidScene = buildABidScene;
	}
	
	/**
	 * Holds the caller's list itself, not a copy, so later changes to it show on the next redraw.
	 */
	public void setData(ArrayList<ArrayList<Card>> data){
		this.data = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read directly from data in getView, so no item object or id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) EngineGlobals.iApplicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ChildViewHolder holder;
		if (convertView == null) {
	        convertView = inflater.inflate(R.layout.build_a_bid_expand_list_item, null);
	        holder = new ChildViewHolder();
	        holder.cardNumberText = (TextView) convertView.findViewById(R.id.card_nr_expandable_list_item);
	        holder.cardPlayerNameText = (TextView) convertView.findViewById(R.id.bab_expand_list_item_player_name);
	        holder.cardRowLayout = (LinearLayout) convertView.findViewById(R.id.nfl_bab_expand_list_item_innerlayout);
	        // The pool starts empty and belongs to this recycled row; later binds can only grow
	        // it.
	        holder.duplicateCardLayouts = new ArrayList<InnerChildViewHolder>();
	        convertView.setTag(holder);
	    } else {
	        holder = (ChildViewHolder) convertView.getTag();
	    }
		
		ArrayList<Card> childItem = data.get(position);
		// unused cardRowLayouts: any that weren't already drawn.
		int unusedDuplicateCards = childItem.size() -
				holder.duplicateCardLayouts.size();
		// add cards (totalCards - alreadyDrawnCards).
		if (unusedDuplicateCards > 0){
			// Example: a recycled row holding 2 thumbnails and bound to a group of 5 inflates 3
			// more, and the loop below then fills all 5.
			for (int i = 0; i < unusedDuplicateCards; i++){
				InnerChildViewHolder innerHolder = new InnerChildViewHolder();
				innerHolder.subItemView = inflater.inflate(R.layout.bab_expand_list_subitem, null);
				innerHolder.subItemView.setOnClickListener(buildABidScene);
				innerHolder.cardImage = (ImageView) innerHolder.subItemView
						.findViewById(R.id.nfl_bab_expand_list_subitem_cardimages);
				innerHolder.greyImage = (ImageView) innerHolder.subItemView
						.findViewById(R.id.nfl_bab_expand_list_subitem_check_disabled);
				holder.cardRowLayout.addView(innerHolder.subItemView);
				holder.duplicateCardLayouts.add(innerHolder);
			}
		}
		
		String playerName = null;
		for (int j = 0; j < childItem.size(); j++){
			// Visibility is reset here because an earlier, smaller group may have hidden this
			// thumbnail as overflow.
			holder.duplicateCardLayouts.get(j).subItemView.setVisibility(View.VISIBLE);
			Card card = childItem.get(j);
			// A checked card hides its grey overlay, and an unchecked card stays greyed.
			if (card.isChecked()){
				holder.duplicateCardLayouts.get(j).greyImage.setVisibility(View.INVISIBLE); 
			}else{
				holder.duplicateCardLayouts.get(j).greyImage.setVisibility(View.VISIBLE); 
			}
			holder.duplicateCardLayouts.get(j).subItemView.setTag(card);
			EngineGlobals.imageLoader.displayImage(
					card.getCardModel(),
					card.getCurrentLevel(),
					holder.duplicateCardLayouts.get(j).cardImage, 
					EngineGlobals.tradingCardPlaceholderId);
			// doesn't matter which cardText we get this from, just needs one.
			holder.cardNumberText.setText(String.valueOf(card.getCollectionCardId()));
			// The name comes from the first card; an empty group leaves playerName null.
			if (playerName == null){
				playerName = card.getCardModel().getName();
			}
		}
		holder.cardPlayerNameText.setText(playerName);

		// Example: a pool of 5 bound to a group of 3 hides thumbnails 3 and 4 with GONE, so they
		// take no space in the row.
		for (int overflowCards = childItem.size(); overflowCards < holder.duplicateCardLayouts.size(); overflowCards++){
			holder.duplicateCardLayouts.get(overflowCards).subItemView.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	private class InnerChildViewHolder {
		public View subItemView;
		public ImageView cardImage;
		public ImageView greyImage;
	}
	
	private class ChildViewHolder {
		public TextView cardNumberText;
		public TextView cardPlayerNameText;
		public LinearLayout cardRowLayout;
		public ArrayList<InnerChildViewHolder> duplicateCardLayouts;
	}
}
