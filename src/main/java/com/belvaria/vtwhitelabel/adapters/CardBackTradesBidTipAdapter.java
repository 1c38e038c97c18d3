/*
 * Lists card models as search results, each row showing the collection card id, the model name,
 * the collection name and a circle icon. The icon turns green when a card in unownedCards has the
 * same card model id, and stays blank otherwise. unownedCards is loaded from LocalDBHelper in the
 * constructor and again whenever setUserUnownedCards is called, while the card models arrive
 * through swapData.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.CardModel;

import java.util.ArrayList;
import java.util.List;

public class CardBackTradesBidTipAdapter extends BaseAdapter {
	private List<CardModel> data;
	private List<Card> unownedCards;

	public CardBackTradesBidTipAdapter() {
		data = new ArrayList<>();
		unownedCards = new ArrayList<>();
		setUserUnownedCards();
	}

	/**
	 * Clears before refilling so repeated calls don't accumulate cards.
	 */
	public void setUserUnownedCards() {
		List<Card> userCards = LocalDBHelper.getAllUserCards();
		unownedCards.clear();
		for (Card card : userCards) {
			if (card.isOwned())
				unownedCards.add(card);
		}
	}

	/**
	 * Replaces the list reference outright rather than copying into it, then asks the list to
	 * redraw.
	 */
	public void swapData(List<CardModel> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CardModel getItem(int position) {
		return data.get(position);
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
			// Inflated against parent with attachToRoot false, so the row gets layout params from
			// the list without being added to it.
			convertView = inflater.inflate(
					R.layout.card_back_trades_search_list_item, parent, false);

			holder = new ViewHolder();

			holder.cardNrTv = (TextView) convertView
					.findViewById(R.id.card_nr_tv);
			holder.cardModelTv = (TextView) convertView
					.findViewById(R.id.card_model_name_tv);
			holder.additionTv = (TextView) convertView
					.findViewById(R.id.additional_tv);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CardModel cardModel = data.get(position);
		// The text ends with " - " so it reads as a prefix before the model name.
		holder.cardNrTv
				.setText(String.valueOf(cardModel.getCollectionCardId()) + " - ");
		holder.cardModelTv.setText(cardModel.getName());
		holder.additionTv.setText(cardModel.getCollection().getName());

		// Reset to the blank circle first because a recycled row may still show green. Then
		// unownedCards is scanned linearly for each row, and the first card whose model id matches
		// sets green and stops the scan.
		holder.icon
				.setImageDrawable(EngineGlobals.iResources
						.getDrawable(R.drawable.large_blank_circle));
		for (Card card : unownedCards) {
			if (card.getCardModelId() == cardModel.getCardModelId()) {
				VTLog.d("unowned cards ", card.getCardModel().getName());
				holder.icon
						.setImageDrawable(EngineGlobals.iResources
								.getDrawable(R.drawable.large_green_circle));
				break;
			}
			holder.icon
					.setImageDrawable(EngineGlobals.iResources
							.getDrawable(R.drawable.large_blank_circle));
		}

		return convertView;
	}

	private class ViewHolder {
		TextView cardNrTv;
		TextView cardModelTv;
		TextView additionTv;
		ImageView icon;
	}
}
