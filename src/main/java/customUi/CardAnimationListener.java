/*
 * Listens to a card flip animation. When the animation ends with the card's back view visible, it
 * asks the card's template callback, if one is set, to load the model for the card's current model
 * id.
 */
package customUi;

import android.view.View;
import android.view.animation.Animation;

public class CardAnimationListener implements Animation.AnimationListener {

    final DoubleSidedCardView cardView;

    public CardAnimationListener(DoubleSidedCardView view) {
        this.cardView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // If this is the back of the card, load the card model
        boolean showingFront = cardView.vtCardViewBack.getVisibility() == View.VISIBLE;
        if (showingFront) {
            if (cardView.templateCallback != null){
                cardView.templateCallback.loadCardModel(cardView.cardModelId);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    }
