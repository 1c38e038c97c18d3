/*
 * Builds image cache keys and looks up card-back templates for collection cards. Keys join parts
 * with underscores under the CollectionCard prefix, and MiscUtils adds an image extension. The
 * three back-template getters share one lookup that appends a suffix to the card's template name
 * and falls back to a default template.
 */
package com.belvaria.vtappengine.objects;

import com.belvaria.vtappengine.interfaces.CardModelInterface;
import com.belvaria.vtappengine.template.TemplateLevel;
import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtappengine.utils.MiscUtils;

public class TradingCardHelper {
    public static final String CARD_BACK_HISTORY_TEMPLATE_NAME_ENDING = "_history";
    public static final String CARD_BACK_TRADE_TEMPLATE_NAME_ENDING = "_trade";
    public static final String CARD_BACK_STATS_TEMPLATE_NAME_ENDING = "_stats";

    public static final String DEFAULT_FRONT_TEMPLATE = "standard_card";

    private static final String SEPARATOR = "_";
    public static final String THUMBNAIL_TEMPLATE_PREFIX = "thumbnail";

    public static final String COLLECTION_CARD_CACHE_KEY_PREFIX = "CollectionCard";
    public static final String COLLECTION_CARD_FRAME_IMG_NAME = "frame";

    /**
     * @param card
     * @param templateNameIn
     * @param cacheKeyLevel The actual level of the template to cache.
     * @return An image cache key for a card.
     */
    public static String getCardFrontImageCacheKey(CardModelInterface card, String templateNameIn, int cacheKeyLevel) {
        String finalTemplateNameIn = templateNameIn;
        // Cards not owned at this level get the thumbnail variant, so owned and unowned renders
        // are cached under different keys.
        if(!card.isCardOfLevelOwned(cacheKeyLevel)) {
            finalTemplateNameIn = addThumbnailPrefix(templateNameIn);
        }
        // Example: card 42, template "standard_card", level 2, not owned gives
        // "CollectionCard_42_thumbnail_standard_card_2" plus the image extension.
        return MiscUtils.addImageFileExtension(COLLECTION_CARD_CACHE_KEY_PREFIX + SEPARATOR +
                card.getCardModelId() + SEPARATOR +
                getCardFrontTemplateNameWithLevelNumber(finalTemplateNameIn, cacheKeyLevel));
    }

    /**
     * Back keys carry no level and no thumbnail prefix, e.g. card 7 with back template "x_stats"
     * gives "CollectionCard_7_x_stats" plus the extension.
     */
    public static String getCardBackImageCacheKey(int cardId, String backTemplate) {
        return MiscUtils.addImageFileExtension(COLLECTION_CARD_CACHE_KEY_PREFIX + SEPARATOR +
                                               cardId +
                                               SEPARATOR +
                                               backTemplate);
    }

    public static String addThumbnailPrefix(String templateNameIn) {
        return TradingCardHelper.THUMBNAIL_TEMPLATE_PREFIX + SEPARATOR + templateNameIn;
    }

    public static String getCardFrontTemplateNameWithLevelNumber(String frontTemplate, int level) {
        return frontTemplate + SEPARATOR + level;
    }

    public static TemplateLevel getCardStatsTemplateLevel(CardModelInterface card, String defaultTemplate) {
        return getCardTemplateLevel(card, defaultTemplate, CARD_BACK_STATS_TEMPLATE_NAME_ENDING);
    }

    public static TemplateLevel getCardTradesTemplateLevel(CardModelInterface card, String defaultTemplate) {
        return getCardTemplateLevel(card, defaultTemplate, CARD_BACK_TRADE_TEMPLATE_NAME_ENDING);
    }

    public static TemplateLevel getCardHistoryTemplateLevel(CardModelInterface card, String defaultTemplate) {
        return getCardTemplateLevel(card, defaultTemplate, CARD_BACK_HISTORY_TEMPLATE_NAME_ENDING);
    }

    private static TemplateLevel getCardTemplateLevel(CardModelInterface card, String defaultTemplate, String backImageTemplateNameEnding) {
        // Always asks for level 1; e.g. template "standard_card" with the stats ending looks up
        // "standard_card_stats".
        TemplateLevel templateLevel  = TemplateManager.getInstance().getLevel(card.getTemplateName() + backImageTemplateNameEnding, 1);

        // If the default template also has no level 1, the null from the fallback lookup is
        // returned.
        if(templateLevel == null) {
            // Load the default back image template.
            templateLevel = TemplateManager.getInstance().getLevel(defaultTemplate, 1);
        }

        return templateLevel;
    }
}
