/*
 * Shows a grid of collection cards, each cell with a card image and an optional top badge. A cell
 * whose duplicates list has cards shows the first one at its current level and gets a lock or
 * duplicate badge from setTopIconTextView. A cell with an empty list shows the card model at level
 * 1 and hides the badge. swapData replaces the list and triggers a redraw.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.objects.CollectionCard;

import java.util.ArrayList;

public class CollectionGridAdapter extends BaseAdapter {
	private ArrayList<CollectionCard> collectionCards;

	public CollectionGridAdapter() {
		collectionCards = new ArrayList<CollectionCard>();
	}

	public void swapData(ArrayList<CollectionCard> collectionCards) {
		this.collectionCards = collectionCards;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return collectionCards.size();
	}

	@Override
	public CollectionCard getItem(int position) {
		return collectionCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) EngineGlobals.iApplicationContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.collection_grid_item,
					parent, false);
			holder = new ViewHolder();
			holder.topImageView = (ImageView) convertView
					.findViewById(R.id.top_iv);
			holder.cardImageView = (ImageView) convertView
					.findViewById(R.id.image_view);
			holder.cardImageView.setImageBitmap(EngineGlobals.imageLoader.getPlaceHolderCard());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The placeholder is reset on every bind so a recycled cell doesn't show the previous card
		// while the new image loads.
		holder.cardImageView.setImageBitmap(EngineGlobals.imageLoader.getPlaceHolderCard());
		ArrayList<Card> duplicates = collectionCards.get(position)
				.getDuplicates();
		if (duplicates.size() > 0) {
			Card card = duplicates.get(0);
			setTopIconTextView(duplicates, holder.topImageView);
			EngineGlobals.imageLoader.displayImage(card.getCardModel(), card.getCurrentLevel(), holder.cardImageView, 0);
							
		} else {
			EngineGlobals.imageLoader.displayImage(collectionCards.get(position).getCardModel(), 1, holder.cardImageView, EngineGlobals.tradingCardPlaceholderId);
			holder.topImageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Shows the lock badge when every duplicate is locked, else the duplicate badge for two or
	 * more cards, else no badge. For example, 3 cards with 1 locked get the duplicate badge; a
	 * single locked card gets the lock badge since 1 equals 1; a single unlocked card hides the
	 * badge. An empty list would count as all locked, but getView only calls this with at least
	 * one card.
	 */
	public void setTopIconTextView(ArrayList<Card> duplicates,
			ImageView topImageView) {

		int numberOfLockedCards = 0;
		for (Card card : duplicates) {
			numberOfLockedCards += (card.isLocked() ? 1 : 0);
		}

		if (numberOfLockedCards == duplicates.size()) {
			topImageView.setVisibility(View.VISIBLE);
			topImageView.setImageDrawable(EngineGlobals.iResources
					.getDrawable(R.drawable.card_locked));
		} else if (duplicates.size() > 1) {

			topImageView.setVisibility(View.VISIBLE);
			topImageView.setImageDrawable(EngineGlobals.iResources
					.getDrawable(R.drawable.card_duplicate));

		} else {
			topImageView.setVisibility(View.GONE);
		}
	}

	private class ViewHolder {
		ImageView topImageView;
		ImageView cardImageView;

	}
}
