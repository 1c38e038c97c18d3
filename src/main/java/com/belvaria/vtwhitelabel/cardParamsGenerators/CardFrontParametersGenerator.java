/*
 * Abstract base for card front generators, adding a thumbnail entry point that takes the card
 * model and an integer card selector.
 */
package com.belvaria.vtwhitelabel.cardParamsGenerators;

import com.belvaria.vtappengine.template.TemplateCompositorParameters;
import com.belvaria.vtwhitelabel.model.CardModel;

/**
 * Abstract class for generating card front parameters.
 */
public abstract class CardFrontParametersGenerator extends BaseCardBackParameterGenerator {
    public abstract TemplateCompositorParameters getParametersForThumbnailCardModel(final CardModel pCardModel, final int pCardSelector);
}
