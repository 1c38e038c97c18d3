/*
 * Serializable holder for one card's image id, name, ownership flag, number and level, with
 * getters and setters and no other logic.
 */
package com.belvaria.vtwhitelabel.objects;

import java.io.Serializable;

public class TradingCard implements Serializable{
	private long cardImage;
	private String cardName;
	private boolean ownCard;
	private long cardLevel;
	public long getCardLevel() {
		return cardLevel;
	}

	public void setCardLevel(long cardLevel) {
		this.cardLevel = cardLevel;
	}

	private int cardNumber;
	/**
	 * A fixed serial version lets previously serialized instances still deserialize after
	 * compatible changes to the class.
	 */
	private static final long serialVersionUID = -5227393255754971153L;
	
	public TradingCard(long image, String name, boolean ownCard, int number, long level){
		this.cardImage = image;
		this.cardName = name;
		this.ownCard = ownCard;
		setCardNumber(number);
		this.cardLevel = level;
	}
	
	public long getCardImage() {
		return cardImage;
	}
	/**
	 * The int argument is widened into the long field.
	 */
	public void setCardImage(int cardImage) {
		this.cardImage = cardImage;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public boolean isOwnCard() {
		return ownCard;
	}
	public void setOwnCard(boolean ownCard) {
		this.ownCard = ownCard;
	}
	public int getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(int cardNumber) {
		this.cardNumber = cardNumber;
	}
}
