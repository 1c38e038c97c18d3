/*
 * Fills a CardUIDialog with the customer's free card. The top text is a fixed unlocked-success
 * message. The bottom text, the id and the model all come from the free card model, which is read
 * from Customer once, when the dialog is constructed.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.model.CardModel;

public class FreeCardUIDialog extends CardUIDialog {

    /**
     * This is read only at construction, so a free card set on Customer afterwards is not seen. A
     * null value gives empty bottom text and id 0.
     */
    CardModel freeCardCardModel= Customer.getInstance().getFreeCardCardModel();

    @Override
    protected String getTopText() {
        return EngineGlobals.iResources.getString(R.string.promo_code_dialog_unlocked_success_msg);
    }

    @Override
    protected String getBottomText() {
        if(freeCardCardModel == null){
            return "";
        }else {
            return freeCardCardModel.getCollectionCardId() + ": " + freeCardCardModel.getName();
        }
    }

    @Override
    protected int getCardModelId() {
        return freeCardCardModel == null ? 0 : freeCardCardModel.getCardModelId();
    }

    @Override
    protected CardModel getCardModel() {
        return freeCardCardModel;
    }


}
