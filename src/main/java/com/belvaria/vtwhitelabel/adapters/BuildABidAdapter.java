/*
 * Backs a two-level expandable list for choosing cards to bid on. Each group is a header title
 * mapped to a Collection, and each child row is one card list taken from that Collection's
 * cardsGroupedWithCardModelId SparseArray, drawn as a row of card images. A child position is an
 * index into that SparseArray, so getChild, getChildId and getChildrenCount all resolve it through
 * keyAt. Taps on a card image go to the BuildABidScene, and each Card's checked flag drives both
 * the grey overlay here and the ids returned by getBidCardsIds.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.Collection;
import com.belvaria.vtwhitelabel.scenes.BuildABidScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuildABidAdapter extends BaseExpandableListAdapter {

	private List<String> listDataHeader; // header titles
	// child data keyed by header title
	private HashMap<String, Collection> listChildData;
	/**
	 * Cards keyed by an int; only getBidCardsIds reads it, picking out those whose checked flag is
	 * set.
	 */
	private SparseArray<Card> allCards;
	private LayoutInflater inflater;
	private BuildABidScene babScene;

	public BuildABidAdapter(List<String> listDataHeader,
			HashMap<String, Collection> listChildData,
			BuildABidScene babeBuildABidScene, SparseArray<Card> allCards) {
		// The inflater comes from the engine-wide application context, so
		// EngineGlobals.iApplicationContext must be set before the adapter is built.
		inflater = (LayoutInflater) EngineGlobals.iApplicationContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listDataHeader = listDataHeader;
		this.listChildData = listChildData;
		this.babScene = babeBuildABidScene;
		this.allCards = allCards;

	}

	/**
	 * Walks allCards by position via keyAt and returns the ids of checked cards as strings; the
	 * list is empty when nothing is checked.
	 */
	public List<String> getBidCardsIds() {
		List<String> bidCardIds = new ArrayList<String>();
		for (int i = 0; i < allCards.size(); i++) {
			int key = allCards.keyAt(i);
			Card tempCard = allCards.get(key);
			if (tempCard.isChecked()) {
				bidCardIds.add(String.valueOf(tempCard.getId()));
			}
		}
		return bidCardIds;
	}

	/**
	 * Flattens every child row of every group into one list, with groups in header order and rows
	 * in SparseArray key order, so index n matches the nth child row counted across all groups.
	 * Every header must map to a Collection in listChildData, or the lookup returns null and the
	 * field read fails.
	 */
	public ArrayList<ArrayList<Card>> getAllCardsInRow() {
		ArrayList<ArrayList<Card>> listOfCardLists = new ArrayList<>();
		for (int o = 0; listDataHeader.size() > o; o++) {
			Collection collection = listChildData
					.get(listDataHeader.get(o));
			SparseArray<ArrayList<Card>> cardsGrouped = collection.cardsGroupedWithCardModelId;
			for (int i = 0; i < cardsGrouped.size(); i++) {
				ArrayList<Card> cardsArrayList = cardsGrouped.get(cardsGrouped
						.keyAt(i));
				listOfCardLists.add(cardsArrayList);
			}
		}
		return listOfCardLists;

	}

	@Override
	public ArrayList<Card> getChild(int groupPosition, int childPosititon) {
		Collection collection = listChildData
				.get(listDataHeader.get(groupPosition));
		SparseArray<ArrayList<Card>> CardsGrouped = collection.cardsGroupedWithCardModelId;
		// childPosition indexes the SparseArray by position, not by key: keyAt turns it into the
		// key, then get fetches that row's card list.
		return CardsGrouped.get(CardsGrouped.keyAt(childPosititon));
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		Collection collection = listChildData
				.get(listDataHeader.get(groupPosition));
		// The row id is the SparseArray key itself rather than the position.
		return collection.cardsGroupedWithCardModelId.keyAt(childPosition);
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;
		// A new row gets a holder with an empty list of sub-item holders; a recycled row keeps the
		// sub-items it has already built.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.build_a_bid_expand_list_item, null);
			holder = new ChildViewHolder();
			holder.cardNumberText = (TextView) convertView
					.findViewById(R.id.card_nr_expandable_list_item);
			holder.cardPlayerNameText = (TextView) convertView
					.findViewById(R.id.bab_expand_list_item_player_name);
			holder.cardRowLayout = (LinearLayout) convertView
					.findViewById(R.id.nfl_bab_expand_list_item_innerlayout);
			holder.duplicateCardLayouts = new ArrayList<>();
			convertView.setTag(holder);

		} else {
			holder = (ChildViewHolder) convertView.getTag();

		}
		ArrayList<Card> cardsList = getChild(groupPosition, childPosition);

		final int SIZE = cardsList.size();
		// Only the shortfall is inflated. For example, a recycled row with 2 sub-items showing a
		// 3-card list builds 1 more. Sub-items are never removed, so a row keeps as many as its
		// longest list so far.
		int numberOfExceptedChildViews = SIZE
				- holder.duplicateCardLayouts.size();

		// creating aside layouts for duplicated cards
		if (numberOfExceptedChildViews > 0) {
			for (int i = 0; i < numberOfExceptedChildViews; i++) {
				InnerChildViewHolder ichv = new InnerChildViewHolder();
				ichv.subItemView = inflater.inflate(
						R.layout.bab_expand_list_subitem, null);
				// All card images share the scene as click listener; the Card set as this view's
				// tag below tells the scene which card was tapped.
				ichv.subItemView.setOnClickListener(babScene);
				ichv.cardImage = (ImageView) ichv.subItemView
						.findViewById(R.id.nfl_bab_expand_list_subitem_cardimages);
				ichv.greyImage = (ImageView) ichv.subItemView
						.findViewById(R.id.nfl_bab_expand_list_subitem_check_disabled);
				holder.cardRowLayout.addView(ichv.subItemView);
				holder.duplicateCardLayouts.add(ichv);
			}
		}

		String playerName = null;

		// show only displayed duplicates
		for (int i = 0; i < SIZE; i++) {
			holder.duplicateCardLayouts.get(i).subItemView.setVisibility(View.VISIBLE);
			Card currentCard = cardsList.get(i);
			
			// A checked card hides the grey overlay, and an unchecked one shows it.
			if (currentCard.isChecked()) {
				holder.duplicateCardLayouts.get(i).greyImage.setVisibility(View.INVISIBLE);
			} else {
				holder.duplicateCardLayouts.get(i).greyImage.setVisibility(View.VISIBLE);
			}

			// Re-tagged on every bind so a recycled sub-item points at the card it now shows.
			holder.duplicateCardLayouts.get(i).subItemView.setTag(currentCard);
			EngineGlobals.imageLoader.displayImage(currentCard.getCardModel(),
					currentCard.getCurrentLevel(), holder.duplicateCardLayouts.get(i).cardImage,
					EngineGlobals.tradingCardPlaceholderId);

			// Written on every pass of the loop, so the row ends up showing the last card's
			// collection card id.
			holder.cardNumberText.setText(String.valueOf(currentCard
					.getCollectionCardId()));
			// Only the first card's model name is kept.
			playerName = playerName == null ? currentCard.getCardModel()
					.getName() : playerName;
		}
		holder.cardPlayerNameText.setText(playerName);


		// hiding excessive duplicate card layout if child view is recycled
		for (int i = SIZE; i < holder.duplicateCardLayouts.size(); i++) {
			holder.duplicateCardLayouts.get(i).subItemView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Collection collection = listChildData
				.get(listDataHeader.get(groupPosition));
		return collection.cardsGroupedWithCardModelId.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		Collection collection = listChildData
				.get(listDataHeader.get(groupPosition));
		// The group id is the Collection's own id, not the group position.
		return collection.getId();
	
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final GroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.album_icon_name_expand_list_header, null);
			holder = new GroupViewHolder();
			holder.header = (TextView) convertView
					.findViewById(R.id.header_title);
			holder.albumImgView = (ImageView) convertView
					.findViewById(R.id.list_header_logo);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		String headerGroupTitle = getGroup(groupPosition);
		holder.header.setText(headerGroupTitle);
		// The logo name comes from the header's Collection and is loaded as an asset, with the
		// collection placeholder shown meanwhile.
		String collectionLogoImg = listChildData.get(headerGroupTitle)
				.getTeamLogoImg();

		EngineGlobals.imageLoader.displayImageAsset(collectionLogoImg, holder.albumImgView, EngineGlobals.collectionImagePlaceholderId);
		// The arrow is set on every bind, to 180 degrees when expanded and back to 0 otherwise,
		// because the view may be recycled from the other state.
		if (isExpanded) {
			holder.arrow.setRotation(180);
		} else {
			holder.arrow.setRotation(0);
		}
		return convertView;
	}

	

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Per-row holder. duplicateCardLayouts grows as longer card lists are bound, and its entries
	 * line up by index with the card list being shown.
	 */
	private class ChildViewHolder {

		public LinearLayout cardRowLayout;
		public TextView cardNumberText;
		public TextView cardPlayerNameText;
		public ArrayList<InnerChildViewHolder> duplicateCardLayouts;

	}

	private class GroupViewHolder {
		public TextView header;
		public ImageView albumImgView;
		public ImageView arrow;
	}

	/**
	 * One card slot in a row: its root view, the card image and the grey overlay.
	 */
	private class InnerChildViewHolder {
		public ImageView cardImage;
		public ImageView greyImage;
		public View subItemView;

	}

}
