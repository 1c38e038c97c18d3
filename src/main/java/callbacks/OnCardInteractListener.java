/*
 * Callback for a discarded card view, and for a card click carrying the row, card data, animation
 * start X and peek direction.
 */
package callbacks;

import android.view.View;

import customUi.CardDetailUI;

public interface OnCardInteractListener {
	public void onCardDiscard(View remove);
	public void onCardClick(View row, CardDetailUI card, int animationStartX, String peekAnimationDirection);
}
