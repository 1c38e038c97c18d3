/*
 * Shows one duplicate card from the initial pack in a CardUIDialog, using the card the caller
 * passes to the constructor. The top label is formatted from the card's collection id and name,
 * and the bottom label is a fixed string. A null card makes both texts empty and the id 0, but
 * getCardModel still returns null.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.model.CardModel;

public class InitialPackDuplicatesDialog extends CardUIDialog {

    CardModel initialPackDuplicate;

    public InitialPackDuplicatesDialog(CardModel initialPackDuplicate){
        this.initialPackDuplicate = initialPackDuplicate;
    }

    @Override
    protected String getTopText() {
        if (initialPackDuplicate == null) {
            return "";
        }else {
            // The format resource receives two arguments in this order: the collection card id,
            // then the card name.
            return EngineGlobals.iResources.getString(R.string.initial_pack_duplicates_dialog_top_label, initialPackDuplicate.getCollectionCardId(), initialPackDuplicate.getName());
        }
    }

    @Override
    protected String getBottomText() {
        if (initialPackDuplicate == null){
            return "";
         }else{
            return EngineGlobals.iResources.getString(R.string.initial_pack_duplicates_dialog_bottom_label);
        }
    }

    @Override
    protected int getCardModelId() {
        return initialPackDuplicate == null ? 0 : initialPackDuplicate.getCardModelId();
    }

    @Override
    protected CardModel getCardModel() {
        return initialPackDuplicate;
    }
}
