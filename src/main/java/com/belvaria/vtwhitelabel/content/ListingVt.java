/*
 * Holds a listing's cards and picks two of them by id. The first card whose id does not contain
 * "tip" is the main card, and the first card whose id does contain it supplies the bid tip model.
 * Both methods return null when no card matches.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtwhitelabel.model.CardModel;

import java.util.ArrayList;
import java.util.List;

public class ListingVt {

    public List<ListingCard> listingCards;

    public ListingVt(){
        listingCards = new ArrayList<>();
    }

    public ListingCard getMainListingCard() {
        for (ListingCard card : listingCards) {
            if (!card.getId().contains("tip")) {
                return card;
            }
        }
        return null;
    }

    public CardModel getBidTip() {
        for (ListingCard card : listingCards) {
            if (card.getId().contains("tip")) {
                return card.getCardModel();
            }
        }
        return null;
    }


}
