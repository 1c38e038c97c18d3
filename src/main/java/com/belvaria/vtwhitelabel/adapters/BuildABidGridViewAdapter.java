/*
 * Feeds a grid of card images built only from cards whose checked flag is set. setData stores the
 * card map; refreshCards rebuilds the display list from it and tells the grid to redraw. setData
 * must therefore run before refreshCards, and the grid stays empty until refreshCards has run.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.Collection;

import java.util.ArrayList;

public class BuildABidGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Collection> collections = new ArrayList<Collection>();
	private ArrayList<Card> cardsToDisplay = new ArrayList<Card>();
	private SparseArray<Card> allCards;

	public BuildABidGridViewAdapter() {
		inflater = (LayoutInflater) EngineGlobals.iApplicationContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return cardsToDisplay.size();
	}

	@Override
	public Card getItem(int arg0) {
		return cardsToDisplay.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bab_viewcards_grid_item,
					null);
			holder = new ViewHolder();
			// The inflated layout's root is the ImageView itself, so the holder keeps the root
			// view cast directly.
			holder.currentCard = (ImageView) convertView;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Card currentCard = cardsToDisplay.get(position);
		
		
		EngineGlobals.imageLoader.displayImage(currentCard.getCardModel(), currentCard.getCurrentLevel(), holder.currentCard, EngineGlobals.tradingCardPlaceholderId);

	
			return convertView;


	}

	public void setData(ArrayList<Collection> collections,
			SparseArray<Card> allCards) {
		this.collections = collections;
		this.allCards = allCards;

	}

	public void refreshCards() {
		cardsToDisplay.clear();
		// The list is rebuilt from scratch in key order on each call, so a card unchecked since
		// the last call drops out.
		final int SIZE = allCards.size();
		for (int i = 0; i < SIZE; i++) {
			int key = allCards.keyAt(i);
			Card tempCard = allCards.get(key);
			if (tempCard.isChecked()) {
				cardsToDisplay.add(tempCard);
			}
		}
		notifyDataSetInvalidated();

	}

	private class ViewHolder {
		ImageView currentCard;

	}

}
