/*
 * Shows a horizontal strip of thumbnails for the duplicates of a zoomed collection card, placed
 * below that card, together with a flip button whose listener is set from outside. show and hide
 * toggle visibility, and setDuplicateCards fills the strip, tagging each thumbnail with its
 * position. Tapping a thumbnail switches the zoomed card's front texture and selected index;
 * selectCard then highlights the thumbnail whose position matches. View changes are posted to the
 * UI thread. currentSelectedCard is the shared state that lets a queued show notice it was
 * superseded or hidden.
 */
package com.belvaria.vtwhitelabel.customUI.collection_open_gl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.objects.CollectionCardObject;

import java.util.ArrayList;

public class CollectionsBottomLayoutOpenGL extends RelativeLayout implements View.OnClickListener {
	
	private HorizontalScrollView duplicateCardsScrollView;
	private LinearLayout duplicatesScrollViewInnerLayout;
	private DuplicateCardViews[] duplicateCardsViews;
	private LayoutInflater inflater;
	private ImageView flipCardButton;
	
	/**
	 * Card the strip belongs to. It is null while hidden, which makes changeShownCard and
	 * selectCard do nothing.
	 */
	private CollectionCardObject currentSelectedCard;

	public CollectionsBottomLayoutOpenGL(Context context) {
		super(context);

		init();
	}

	public CollectionsBottomLayoutOpenGL(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public CollectionsBottomLayoutOpenGL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	/**
	 * Shared by all three constructors; the layout starts hidden until show is called.
	 */
	private void init() {
		inflate(getContext(), R.layout.collections_bottom_layout_open_gl, this);

		inflater = (LayoutInflater) EngineGlobals.iApplicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		duplicateCardsScrollView = (HorizontalScrollView) findViewById(R.id.collections_horizontal_scrollview);
		duplicatesScrollViewInnerLayout = (LinearLayout) findViewById(R.id.collections_scrollview_inner_layout);
		
		flipCardButton = (ImageView) findViewById(R.id.card_flip_button);
		
		setVisibility(View.GONE);
	}
	
	/**
	 * Posted with runOnUiThread so callers off the UI thread can set it; only the flip button
	 * receives the listener.
	 */
	public void setOnButtonsClickListener(final OnClickListener listener) {
		EngineGlobals.iRootActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				flipCardButton.setOnClickListener(listener);
			}	
		});
	}
	
	private void clearLayout() {
		duplicatesScrollViewInnerLayout.removeAllViews();
	}

	/**
	 * Does nothing when no card is shown. Clearing currentSelectedCard before posting makes any
	 * still-queued show runnable return early instead of showing the strip again.
	 */
	public void hide() {
		if (currentSelectedCard != null) {
			currentSelectedCard = null;
	
			post(new Runnable(){
	
				@Override
				public void run() {
					setVisibility(View.GONE);
					duplicateCardsScrollView.setVisibility(View.GONE);
					clearLayout();
				}
			});
		}
	}

	public void show(BaseDrawableObject frontObject) {
		// The cast requires a CollectionCardObject. Zoomed coordinates are computed before posting
		// so the positioning step below can use them.
		currentSelectedCard = (CollectionCardObject) frontObject;
		currentSelectedCard.calculateZoomedCardCoordinates();

		final CollectionsBottomLayoutOpenGL customUI = this;
		final CollectionCardObject card = currentSelectedCard;

		post(new Runnable() {

			@Override
			public void run() {
				// Skips stale requests: if hide or another show ran since posting, the field no
				// longer holds this card.
				if (currentSelectedCard != card) {
					return;
				}
				Utils.positionViewBelowZoomedCollectionCard(card, customUI);
				duplicateCardsScrollView.setVisibility(View.VISIBLE);
				setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void cardFlippedToFront() {
		post(new Runnable(){

			@Override
			public void run() {
				
			}	
		});
	}
	
	public void cardFlippedToBack() {
		
		post(new Runnable(){

			@Override
			public void run() {
				
			}
		});
	}

	/**
	 * Each call rebuilds the whole strip. If no card is shown when the runnable runs, thumbnails
	 * are added but none is highlighted.
	 */
	public void setDuplicateCards(ArrayList<Card> cards) {
		final ArrayList<Card> cardList = cards;
		final int size = cardList.size();
      final CollectionsBottomLayoutOpenGL collectionsBottomLayoutOpenGL = this;

		post(new Runnable() {

			@Override
			public void run() {
				duplicateCardsViews = new DuplicateCardViews[size];
				RelativeLayout duplicateCardOuterLayout;
				ImageView duplicateCardImageView;

				ImageView lockIcon;

				for (int i = 0; i < size; ++i) {
					duplicateCardOuterLayout = (RelativeLayout) inflater.inflate(R.layout.collection_bottom_layout_card_image, null);
					duplicateCardImageView = (ImageView) duplicateCardOuterLayout.findViewById(R.id.duplicate_card_image);
					lockIcon = (ImageView) duplicateCardOuterLayout.findViewById(R.id.lock_icon);
					
					// Loads the image for the card's model at its current level, with the trading
					// card placeholder shown until it arrives.
					EngineGlobals.imageLoader.displayImage(cardList.get(i).getCardModel(), cardList.get(i).getCurrentLevel(), duplicateCardImageView, EngineGlobals.tradingCardPlaceholderId);
					
					
					/* Sets Card Locks */
					if (cardList.get(i).isLocked()) {
						// The lock icon is always set explicitly, so a reused layout never keeps a
						// stale state.
						lockIcon.setVisibility(View.VISIBLE);
					} else {
						lockIcon.setVisibility(View.GONE);
					}
					/* End Locks */
					

                  duplicateCardOuterLayout.setOnClickListener(collectionsBottomLayoutOpenGL);
					
					// The tag carries the list position that onClick passes to changeShownCard, so
					// thumbnail i selects index i on the zoomed card.
					duplicateCardOuterLayout.setTag(i);

					duplicateCardsViews[i] = new DuplicateCardViews(duplicateCardOuterLayout, duplicateCardImageView);
				}

				// Old thumbnails are removed only after the new ones are built, so repeated calls
				// replace the strip rather than append to it.
				clearLayout();

				for (int i = 0; i < duplicateCardsViews.length; ++i) {
					duplicatesScrollViewInnerLayout.addView(duplicateCardsViews[i].getDuplicateCardOuterLayout());
				}

				// Restores the highlight for the card's current index on the freshly built
				// thumbnails.
				selectCard();
			}
		});
	}
	
	private void addCardLockImage(RelativeLayout cardLayout, Card card, ImageView image) {
	}

	/**
	 * Example: tapping the third thumbnail passes 2. That switches the front texture to index 2,
	 * stores 2 as the selected index and moves the highlight there.
	 */
	public void changeShownCard(int index) {
		if (currentSelectedCard != null) {
			currentSelectedCard.changeFrontTextureToIndex(index);
			currentSelectedCard.setCurrentlySelectedCardIndex(index);

			selectCard();
		}
	}

	@Override
	public void onClick(View v) {
		// Only thumbnails built in setDuplicateCards carry an Integer tag; untagged views are
		// ignored.
		if(v.getTag()!=null)
			changeShownCard((Integer) v.getTag());
	}

	public ImageView getFlipCardButton() {
		return flipCardButton;
	}

	/**
	 * Highlights the thumbnail whose position equals the card's selected index and clears the
	 * rest. An index outside the strip leaves every thumbnail unhighlighted.
	 */
	public void selectCard() {
		if (duplicateCardsViews != null && currentSelectedCard != null) {
			for (int i = 0; i < duplicateCardsViews.length; i++) {
				duplicateCardsViews[i].setCardSelected(i == currentSelectedCard.getCurrentlySelectedCardIndex());
			}
		}
	}

	/**
	 * Pairs a thumbnail's outer layout, which is added to the strip and carries the highlight,
	 * with its image view.
	 */
	private class DuplicateCardViews {

		private RelativeLayout duplicateCardOuterLayout;

		private ImageView duplicateCardImageView;

		public DuplicateCardViews(RelativeLayout duplicateCardOuterLayout, ImageView duplicateCardImageView) {
			this.duplicateCardImageView = duplicateCardImageView;
			this.duplicateCardOuterLayout = duplicateCardOuterLayout;
		}

		public RelativeLayout getDuplicateCardOuterLayout() {
			return duplicateCardOuterLayout;
		}

		public void setDuplicateCardOuterLayout(RelativeLayout duplicateCardOuterLayout) {
			this.duplicateCardOuterLayout = duplicateCardOuterLayout;
		}

		public ImageView getDuplicateCardImageView() {
			return duplicateCardImageView;
		}

		public void setDuplicateCardImageView(ImageView duplicateCardImageView) {
			this.duplicateCardImageView = duplicateCardImageView;
		}
		
		public void setCardSelected(boolean selected) {
			// The highlight is the outer layout's background colour; transparent removes it.
			int colorResourceId = selected ? R.color.collection_scene_duplicates_highlight_colour : android.R.color.transparent;
			
			int color = EngineGlobals.iResources.getColor(colorResourceId);
			
			duplicateCardOuterLayout.setBackgroundColor(color);
		}

	}
}
