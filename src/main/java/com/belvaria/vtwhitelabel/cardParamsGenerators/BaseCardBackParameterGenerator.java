/*
 * Abstract base for card parameter generators: each subclass builds TemplateCompositorParameters
 * for a card model, either from the model alone or for one thumbnail index, and can share the
 * colour-asset step below.
 */
package com.belvaria.vtwhitelabel.cardParamsGenerators;

import com.belvaria.vtappengine.template.TemplateCompositorParameters;
import com.belvaria.vtwhitelabel.helpers.CardParameterGeneratorHelper;
import com.belvaria.vtwhitelabel.model.CardModel;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public abstract class BaseCardBackParameterGenerator {
    public abstract TemplateCompositorParameters getParametersForCardModel(CardModel pCardModel);
    public abstract TemplateCompositorParameters getParametersForCardModel(CardModel pCardModel, int pThumbnailIndex);

    /**
     * Add key/values that are specific to the card itself. For example... colours.
     */
    protected void addKeysFromCardModel(ArrayList<NameValuePair> pNVP, CardModel pCardModel) {
        // Reads the colour scheme assets through the card's collection, so the model must have a
        // collection set.
        CardParameterGeneratorHelper.addCollectionColourAssetsToNVP(pNVP, pCardModel.getCollection().getColourSchemeAssets());
    }

}
