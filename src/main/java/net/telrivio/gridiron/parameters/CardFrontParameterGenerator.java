package net.telrivio.gridiron.parameters;

import com.belvaria.vtappengine.template.TemplateCompositorParameters;
import com.belvaria.vtwhitelabel.cardParamsGenerators.CardFrontParametersGenerator;
import com.belvaria.vtwhitelabel.cardParamsGenerators.CardFrontParametersGeneratorHelper;
import com.belvaria.vtwhitelabel.model.CardModel;

/**
 * Gridiron's card front parameters: the white-label standard and rookie layouts, full size and
 * thumbnail. Without a level the card's base level (1) is shown.
 */
public class CardFrontParameterGenerator extends CardFrontParametersGenerator {

    @Override
    public TemplateCompositorParameters getParametersForCardModel(CardModel pCardModel) {
        return getParametersForCardModel(pCardModel, 1);
    }

    @Override
    public TemplateCompositorParameters getParametersForCardModel(CardModel pCardModel, int pThumbnailIndex) {
        return CardFrontParametersGeneratorHelper.getCorrectCardFrontParameters(pCardModel, pThumbnailIndex);
    }

    @Override
    public TemplateCompositorParameters getParametersForThumbnailCardModel(CardModel pCardModel, int pCardSelector) {
        return CardFrontParametersGeneratorHelper.getCorrectCardThumbFrontParameters(pCardModel, pCardSelector);
    }
}
