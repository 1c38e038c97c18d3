/*
 * Holds the view state of one card model in a collection: its list of owned copies, the selected
 * copy and its position, whether it is zoomed to the front or the back, a view pager start flag,
 * and an optional bid tip card model. The constructor and reset both pick the first copy when the
 * list is not empty.
 */
package com.belvaria.vtwhitelabel.objects;

import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.CardModel;

import java.util.ArrayList;

public class CollectionCard
{

	public enum CARD_STATES
	{
		CARD_STATE_ZOOMED_FRONT,
		CARD_STATE_ZOOMED_BACK,
	}

	private CardModel cardModel;
	private CardModel bidTipCardModel;
	private ArrayList<Card> duplicates;
	private int duplicatesPosition;
	private boolean isStartingViewPagerCC;
	public CARD_STATES currentCardSate = CARD_STATES.CARD_STATE_ZOOMED_FRONT;
	public Card selectedCard;

	public CollectionCard(CardModel pCardModel,ArrayList<Card> pDuplicates)
	{
		cardModel = pCardModel;
		duplicates = pDuplicates;

		// An empty list leaves selectedCard null, and a null list throws NullPointerException
		// here.
		if (duplicates.size() > 0) selectedCard = duplicates.get(0);
	}

	public void reset()
	{
		// Every other field goes back to its initial value, but with an empty list selectedCard
		// keeps whatever it held before.
		if (duplicates.size() > 0) selectedCard = duplicates.get(0);
		duplicatesPosition = 0;
		isStartingViewPagerCC = false;
		currentCardSate = CARD_STATES.CARD_STATE_ZOOMED_FRONT;

		bidTipCardModel = null;
	}

	public int getBidTipCardModelId()
	{
		// Zero is returned when no bid tip model is set, so a model whose id is 0 looks the same
		// as none.
		return (bidTipCardModel != null ? bidTipCardModel.getCardModelId() : 0 );
	}

	public CardModel getCardModel(){return cardModel;}


	public ArrayList<Card> getDuplicates()
	{
		// Returns the stored list itself, so a caller's changes show up in this object.
		return duplicates;
	}

	public int getDuplicatesPosition()
	{
		return duplicatesPosition;
	}

	public void setDuplicatesPosition(int pPosition)
	{
		duplicatesPosition = pPosition;
	}

	public boolean isStartingViewPagerCC(){return isStartingViewPagerCC;}

	public void setIsStartingViewPagerCC(boolean pIsStarting) { isStartingViewPagerCC = pIsStarting; }

	public void setCurrentCardSate(CARD_STATES pCardState){currentCardSate = pCardState;}

	public void setBidTipCardModel(CardModel pBidTipCardModel){bidTipCardModel = pBidTipCardModel;}

	public Card getSelectedCard() { return selectedCard; }

	public void setSelectedCard(Card pCard) { selectedCard = pCard; }
}
