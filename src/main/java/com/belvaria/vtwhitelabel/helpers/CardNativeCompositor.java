/*
 * Produces card bitmaps from a card model at a requested size, with composited images kept in a
 * disk cache. The timing ID picks the parameter generator: the front face, or the stats, trades or
 * history back generator. The parameters' cache key decides whether compositing is needed. When
 * nothing is cached under that key, the template's front face is composited, and the bitmap is
 * then loaded from the cache file scaled to the requested width and height.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.content.Context;
import android.graphics.Bitmap;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.imageloading.NativeCardCompositor;
import com.belvaria.vtappengine.interfaces.CardModelInterface;
import com.belvaria.vtappengine.template.TemplateCompositor;
import com.belvaria.vtappengine.template.TemplateCompositorParameters;
import com.belvaria.vtappengine.template.TemplateFace;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.Globals;
import com.belvaria.vtwhitelabel.model.CardModel;

public class CardNativeCompositor extends NativeCardCompositor {
    /**
     * Holds the owned flag that decides between full and thumbnail front parameters.
     */
    private class CompositedCardParameters {
        public boolean owned;
    };

    @Override
    public Bitmap getCardBitmapFromModelIdAsync(final CardModelInterface cardModel, int cardLevel, boolean compositeFromCacheIfPossible, int timingId, Context context) {
        // Delegates with the default size of 200 by 280.
        return getCardBitmapFromModelIdAsync(cardModel, cardLevel, compositeFromCacheIfPossible, 200, 280, timingId, context);
    }

    @Override
    public Bitmap getCardBitmapFromModelIdAsync(final CardModelInterface cardModel, int cardLevel, boolean compositeFromCacheIfPossible, int width, int height, int timingId, Context context) {
        // A zero value means use the default, so width 0 with height 400 gives 200 by 400.
        if (width == 0) width = 200;
        if (height == 0) height = 280;
        CardModel model = (CardModel) cardModel;
        CompositedCardParameters compositedCardParameters = new CompositedCardParameters();
        // Computed for every timing ID but read only when building front parameters.
        compositedCardParameters.owned = model.isCardOfLevelOwned(cardLevel);
        TemplateCompositorParameters params = null;

        switch (timingId) {
            case 1:
                params = Globals.cardBackStatsParameterGenerator.getParametersForCardModel(model);
                break;
            case 2:
                params = Globals.cardBackTradesParameterGenerator.getParametersForCardModel(model, cardLevel);
                break;
            case 3:
                params = Globals.cardBackHistoryParameterGenerator.getParametersForCardModel(model);
                break;
            // Timing ID 0 and any value not listed fall back to the front face.
            case 0:
            default:
                params = getCardFrontCompositionParameters(compositedCardParameters, model, cardLevel);
        }

        Bitmap b;
        if (!MiscUtils.isCached(params.iCacheKey)) {

            VTLog.d("NativeCompositor", "NativeCompositor " + params.iCacheKey + " Not found on disk");
            // A missing template level or front face returns null without compositing.
            if (params.iTemplateLevel == null) return null;

            // Works on a clone named after the template, and resets its face iterator before
            // fetching the front face.
            params.iTemplateLevel = params.iTemplateLevel.getClone(params.iTemplateLevel.getTemplateName());
            params.iTemplateLevel.resetFaceIterator();
            TemplateFace face = params.iTemplateLevel.getFace(TemplateFace.ETemplateFace.EFront);
            if (face == null) return null;

            TemplateCompositor.CompositionData cardCompositionData = new TemplateCompositor.CompositionData();
            com.belvaria.vtappengine.scenes.CardFace cardFace = TemplateCompositor.getCardFace(params, face, cardCompositionData);

            b = TemplateCompositor.buildCompositeTextureReturningBitmap("", cardFace, params.iCacheKey, context);
            if (b == null) {
                VTLog.d("NativeCompositor", "Composited bitmap null");
                return null;
            }
            // The composited bitmap is recycled at once, so every returned bitmap is decoded from
            // the cache file at the requested size.
            b.recycle();

        } else {
            VTLog.d("NativeCompositor", "NativeCompositor " + params.iCacheKey + " Image is on disk, width " + width + ", height " + height);
        }

        // The cache file name is the cache key plus the image file extension.
        b = loadCardFromCache(MiscUtils.addImageFileExtension(params.iCacheKey), width, height);
        return b;
    }

    /**
     * Any exception while reading or decoding is printed, and null is returned.
     */
    private static Bitmap loadCardFromCache(final String cardKey, int width, int height) {
        Bitmap b = null;

        try {
            String cacheDir = MiscUtils.getImageDirPath(true);
            b = MiscUtils.decodeFile(cacheDir + cardKey, width, height);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Levels the user does not own get thumbnail parameters; owned levels get the full card
     * parameters.
     */
    private static TemplateCompositorParameters getCardFrontCompositionParameters(CompositedCardParameters compositedCardParameters, final CardModel model, final int level) {
        TemplateCompositorParameters params;
        if (compositedCardParameters.owned == false) {
            params = Globals.cardFrontParameterGenerator.getParametersForThumbnailCardModel(model, level);
        } else {
            params = Globals.cardFrontParameterGenerator.getParametersForCardModel(model, level);
        }
        return params;
    }

}
