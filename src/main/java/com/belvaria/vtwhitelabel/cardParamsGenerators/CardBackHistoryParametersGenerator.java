/*
 * Builds the template parameters for the history side of a card back from the single-argument
 * entry point. It collects name/value pairs through the inherited add helpers, then fills the
 * parameter object with the history template level, a fresh UUID and a cache key. The
 * thumbnail-index variant is not implemented here and returns null.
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
 * Parameters generator for the card back history view.
 */
public class CardBackHistoryParametersGenerator extends CardBackParametersGenerator {

    @Override
    public TemplateCompositorParameters getParametersForCardModel(final CardModel pCardModel) {
        TemplateCompositorParameters params = new TemplateCompositorParameters();
        ArrayList<NameValuePair> details = new ArrayList<NameValuePair>();

        // This colour key is shared by the bars, bubbles and history title bar. If the scheme
        // lacks it, string concatenation in those helpers puts the text "null" into the asset
        // names.
        String colourKey = pCardModel.getCollection().getColourSchemeAssets().get(PRIMARY_CARD_COLOUR_KEY);

        addGameStatsTitle(details, "");

        params.iTemplateLevel = TemplateManager.getInstance().getLevel(HISTORY_TEMPLATE_NAME_KEY, 1);
        params.iAspect = 1.4F;

        // FONT COLOUR
        String fontColour = pCardModel.getCollection().getColourSchemeAssets().get("font_rgb");
        details.add(new BasicNameValuePair("font_rgb", fontColour));

        // CARD BACKGROUND
        addCardBackground(details, CARD_BACKGROUND);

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
        addTeamLogo(details, pCardModel.getCollection().getTeamLogoImg());

        // CARD HISTORY
        addHistoryTitle(details, "CARD HISTORY");
        addHistoryTitleBar(details, colourKey);

        // HISTORY DETAILS
        addHistoryOwner(details, "DATE & OWNER");
        // Together with the owner heading above, these history column headings are fixed label
        // text, not per-card data.
        addHistoryActionText(details, "ACTION");
        addHistoryLocationText(details, "LOCATION");

        addPlayerHeightAndWeight(details, pCardModel);

        params.iNVP = details;
        params.iUuid = UUID.randomUUID().toString();
        // The cache key depends only on the model id and the history template name. Every call for
        // one model therefore yields the same key, even though the UUID above changes each time.
        params.iCacheKey = TradingCardHelper.getCardBackImageCacheKey(pCardModel.getCardModelId(), HISTORY_TEMPLATE_NAME_KEY);
        params.isCardBack = true;
        setTemplateSize(params);
        return params;
    }

    @Override
    public TemplateCompositorParameters getParametersForCardModel(CardModel pCardModel, int pThumbnailIndex) {
        return null;
    }
}
