/*
 * Collects image views grouped by card level and shows a placeholder image in each as it is added;
 * run has an empty body and the card id is only stored.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.util.SparseArray;
import android.widget.ImageView;

import com.belvaria.vtappengine.EngineGlobals;

import java.util.ArrayList;

public class ImageCompositionThread implements Runnable {

    private SparseArray<ArrayList<ImageView>> levelMap;
    private long iCardId;
    /**
     * Read once when the class is initialized, so later changes to the engine's placeholder id are
     * not seen.
     */
    public static final int PLACEHOLDER_IMAGE = EngineGlobals.tradingCardPlaceholderId;

    public ImageCompositionThread() {
        iCardId = 0;
        levelMap = new SparseArray<ArrayList<ImageView>>();
    }

    @Override
    public void run() {

    }

    public void setiCardId(long iCardId) {
        this.iCardId = iCardId;
    }

    /**
     * The list for a level is created with its first view; a view added twice appears twice.
     */
    public void addImageView(ImageView imageView, int level) {
        ArrayList<ImageView> imageViews = levelMap.get(level);
        if (imageViews == null) {
            imageViews = new ArrayList<ImageView>();
            levelMap.put(level, imageViews);
        }
        imageViews.add(imageView);
        imageView.setImageResource(PLACEHOLDER_IMAGE);
    }

}
