/*
 * Holds the data for one card-image load into an ImageView: the card model and its id, level, face
 * type, memory cache key, progress bar, resize flag, placeholder and scale.
 */
package com.belvaria.vtappengine.imageloading.imageloadinghelper;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvaria.vtappengine.interfaces.CardModelInterface;

public class PhotoToLoad {
	/**
	 * Only cardFaceType has the initializer 0; the constructor never sets it, so it stays 0 until
	 * setCardFaceType is called.
	 */
	private int cardLevel, cardFaceType = 0;
	public String memCacheKey;
	private CardModelInterface cardModel;
	public ImageView imageView;
	public ProgressBar progress;
	private long cardModelId;

	public boolean resize = false;
	public int placeholderId;
	private float scale;

	public PhotoToLoad(CardModelInterface pCardModel, String pMemCacheKey, int pLevel, ImageView pImageView, ProgressBar prog, boolean pResize, int pPlaceholderId, float pScale) {
		// With a null model, cardModelId keeps its default 0, so getKey returns "0".
		if (pCardModel != null)
			this.cardModelId = pCardModel.getCardModelId();

		this.cardModel = pCardModel;
		this.imageView = pImageView;
		this.progress = prog;
		this.cardLevel = pLevel;
		this.memCacheKey = pMemCacheKey;
		this.resize = pResize;
		this.placeholderId = pPlaceholderId;
		this.scale = pScale;
	}

	/**
	 * The key is the card model id as decimal text; for example, id 42 gives "42".
	 */
	public String getKey() { return "" + cardModelId; }
	public long getKeyLong() { return cardModelId;  }
	public int getCardLevel() {
		return cardLevel;
	}
	public CardModelInterface getCardModel() {
		return cardModel;
	}
	public int getCardFaceType() {
		return cardFaceType;
	}
	public void setCardFaceType(int pFaceType) {
		cardFaceType = pFaceType;
	}
	public float getScale() {
		return scale;
	}
}
