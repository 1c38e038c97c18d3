package com.belvaria.vtappengine.imageloading;

import android.content.Context;
import android.graphics.Bitmap;

import com.belvaria.vtappengine.interfaces.CardModelInterface;

/**
 * NativeCardCompositor
 *
 * Base class for compositing card bitmaps from a card model.
 *
 */
public abstract class NativeCardCompositor {

    /**
     * Values for the cardFaceType argument of the compositing methods: one front face and three
     * back faces.
     */
    public static final int CARD_FRONT              = 0;
    public static final int CARD_BACK_STATS         = 1;
    public static final int CARD_BACK_TRADES        = 2;
    public static final int CARD_BACK_HISTORY       = 3;

    /**
     * Holds no state; subclasses do all the compositing.
     */
    public NativeCardCompositor(){
    }

    /**
     *      Default card compositing method
     *
     * @param pCardModel
     * @param cardFaceType
     * @param isGirl
     * @param pLevel
     * @return a composited bitmap of a card for the passed specs
     */
    public abstract Bitmap getCardBitmapFromModelIdAsync(CardModelInterface pCardModel, int cardFaceType, boolean isGirl, int pLevel, Context pContext);

    /**
     *      Compositing with set width & height values method
     *
     * @param pCardModel
     * @param cardFaceType
     * @param isGirl
     * @param pLevel
     * @param pWidth width in px
     * @param pHeight height in px
     * @return a composited bitmap of a card for the passed specs and size
     *
     */
    public abstract Bitmap getCardBitmapFromModelIdAsync(CardModelInterface pCardModel, int cardFaceType, boolean isGirl, int pLevel, int pWidth, int pHeight, Context pContext);
}
