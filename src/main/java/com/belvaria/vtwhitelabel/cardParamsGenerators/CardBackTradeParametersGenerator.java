/*
 * Builds the parameters for the trade screen's card back from the two-argument entry point, which
 * ties the result to one thumbnail index; the single-argument variant returns null. It gathers
 * pairs through the inherited helpers and adds the swap-pool button captions and the front image's
 * cache key. It then sets the trade template level, a fresh UUID and the cache key.
 */
package com.belvaria.vtwhitelabel.cardParamsGenerators;

import com.belvaria.vtappengine.objects.TradingCardHelper;
import com.belvaria.vtappengine.template.TemplateCompositorParameters;
import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtwhitelabel.model.CardModel;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Generates card back parameters for the Trade screen. This is specifically different UI
 * from the card back when viewing card details.
 */
public class CardBackTradeParametersGenerator extends CardBackParametersGenerator {
    @Override
    public TemplateCompositorParameters getParametersForCardModel(CardModel pCardModel, int pThumbnailIndex) {
        TemplateCompositorParameters params = new TemplateCompositorParameters();
        String colourKey = pCardModel.getCollection().getColourSchemeAssets().get(PRIMARY_CARD_COLOUR_KEY);
        // Two colour keys are used: the primary one for bars, bubbles and the grad box, and the
        // secondary one only for the two swap-pool button images.
        String selectCardColor = pCardModel.getCollection().getColourSchemeAssets().get(SECONDARY_CARD_COLOUR_KEY);

        ArrayList<NameValuePair> details = new ArrayList<NameValuePair>();

        addGameStatsTitle(details, "");

        params.iTemplateLevel = TemplateManager.getInstance().getLevel(TEMPLATE_NAME_CARD_BACK_TRADE_BASE, 1);
        params.iAspect = 1.4F;

        addCardBackground(details, CARD_BACKGROUND);

        // FONT COLOUR
        String fontColour = pCardModel.getCollection().getColourSchemeAssets().get("font_rgb");
        details.add(new BasicNameValuePair("font_rgb", fontColour));

        // TOP AND BOTTOM BAR
        addTopBar(details, colourKey);
        addBottomBar(details, colourKey);

        // LEFT AND RIGHT
        addPlayerName(details, pCardModel.getName());
        addPlayerPosition(details, pCardModel.getPosition());
        addNumberLabel(details, "No.");
        addCardNumber(details, "" + pCardModel.getCollectionCardId());
        addLeftTopBubble(details, colourKey);
        addRightTopBubble(details, colourKey);
        addGradBox(details, colourKey);
        addTeamLogo(details, pCardModel.getCollection().getTeamLogoImg());

        // SWAP POOL
        addSendToSwapPoolButton(details, selectCardColor);
        addAddBidTipButton(details, selectCardColor);
        addSelectDuration(details, "SELECT LISTING DURATION");
        addSendToSwapButton(details, "SEND TO SWAP POOL");
        // ADD_BID_TIP has no helper, so its caption is added directly.
        details.add(new BasicNameValuePair(ADD_BID_TIP, "ADD BID TIP & SEND TO SWAP POOL"));

        // Stores the cache key of the front image for the same model, template name and thumbnail
        // index, so the back template can reference the matching front.
        details.add(new BasicNameValuePair(CARD_FRONT, TradingCardHelper.getCardFrontImageCacheKey(pCardModel, pCardModel.getCollection().getTemplateName(), pThumbnailIndex)));
        addPlayerHeightAndWeight(details, pCardModel);

        params.iNVP = details;
        params.iUuid = UUID.randomUUID().toString();
        // The back cache key includes pThumbnailIndex, so backs built for different
        // thumbnails of one model get different keys.
        params.iCacheKey = TradingCardHelper.getCardBackImageCacheKey(pCardModel.getCardModelId(), TEMPLATE_NAME_CARD_BACK_TRADE_BASE + "_" + pThumbnailIndex);
        params.isCardBack = true;
        setTemplateSize(params);
        return params;
    }

    @Override
    public TemplateCompositorParameters getParametersForCardModel(final CardModel pCardModel) {
        return null;
    }
}
