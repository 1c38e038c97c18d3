/*
 * Card entry parsed from a JSON object: card id, level, and a card-model id that is resolved
 * through AlertsScene's static allCardModels lookup.
 */
package com.belvaria.vtwhitelabel.objects;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.scenes.AlertsScene;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeAlertsCard
{	
	private int cardId;
	private int level;
	private CardModel cardModel;
	
	public TradeAlertsCard(JSONObject jsonObject)
	{	
		try {
			// Missing keys give 0 through the JsonUtils default. A JSONException ends parsing, and
			// any field not yet read keeps its Java default.
			cardId = JsonUtils.getInt(jsonObject, "card_id", 0);
			level = JsonUtils.getInt(jsonObject, "level", 0);
			
			int cardModelId = JsonUtils.getInt(jsonObject, "card_model", 0);
			cardModel = AlertsScene.allCardModels.get(cardModelId);
			VTLog.d(TradeAlertsCard.class.getSimpleName(), "card model name " + cardModel.getName());
		} catch (JSONException e) {
		}
	}

	public CardModel getCardModel() {
		return cardModel;
	}

	public int getLevel() {
		return level;
	}

	public int getCardId() {
		return cardId;
	}
}
