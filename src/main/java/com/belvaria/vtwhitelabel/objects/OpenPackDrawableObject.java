/*
 * Card object for a freshly opened pack. Before loading its texture, it reads the opened pack id
 * from the app bundle and selects the copy of the card that came from that pack.
 */
package com.belvaria.vtwhitelabel.objects;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtappengine.template.TemplateCompositorParameters;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.model.Card;

import java.util.ArrayList;
import java.util.HashMap;

public class OpenPackDrawableObject extends UpgradableCardObject
{

	private HashMap<Integer, ArrayList<TemplateCompositorParameters>> composedCardsParameters;
	private long openedPackId;

	public OpenPackDrawableObject(BaseLayoutParameters pParameters)
	{
		super(pParameters);
	}

	public void setComposedCardsParameters(HashMap<Integer, ArrayList<TemplateCompositorParameters>> pComposedCardsParameters){composedCardsParameters = pComposedCardsParameters;}

	@Override
	protected void getTextureId(){
		try
			{
				// If the bundle entry is missing or is not a Long, the catch returns early, but
				// the finally block still calls super.getTextureId, so the texture loads either
				// way.
				setOpenedPackId((Long) VtApp.vtBundle.get("open_pack").get("pack_opened_id"));
			} catch(Exception e)
			{
				return;
			}finally{
				super.getTextureId();
			}
	}

	/**
	 * Each copy whose pack id matches sets both indices, so with several matches the last one
	 * wins, and with no match the indices are left as they were.
	 */
	public void setOpenedPackId(long pOpenedPackId){
		openedPackId = pOpenedPackId;
		ArrayList<Card> cards = getDuplicates();
		if (cards != null)
			{
				int cardsNum = cards.size();
				for (int i = 0; i < cardsNum; i++)
					{
						Card card = cards.get(i);
						if (card.getPackId() == openedPackId)
							{
								setCurrentlySelectedCardIndex(i);
								setCurrentDisplayedCardIndex(i);
								VTLog.d(TAG, "Setting currently selected card " + i);
							}
					}
			}
	}
}
