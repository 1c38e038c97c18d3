/*
 * Card-back variant that shows a scrolling history list for the displayed card. After the base
 * class has measured the back, initChildViews sizes the list from template layers below the title
 * bar, adds it, and then calls onViewsInitDone to hide the back. refreshHistory reloads the
 * adapter for the currently displayed card and does nothing until initChildViews has created the
 * adapter.
 */
package com.belvaria.vtwhitelabel.customUI.collection_open_gl;

import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.adapters.HistoryCardBackAdapter;
import com.belvaria.vtwhitelabel.objects.CollectionCardObject;

public class CardBackHistoryUIOpenGL extends CardBackNativeUIOpenGL
{
    private ListView listView;
    private HistoryCardBackAdapter historyBackAdapter;
    /**
     * Handle of the title bar layer; the list starts at its bottom edge.
     */
    private static final String LIST_HISTORY_TITLE_BOX_HANDLE = "history_title_bar";
    /**
     * Ordinal of the template layer whose height bounds the list area.
     */
    private static final int LIST_BOX_ORDINAL = 18;
    /**
     * Fraction of screen height, not of card height.
     */
    private final float historyListTopMargin = 0.01f; //1% margin from the top

    public CardBackHistoryUIOpenGL(final CollectionCardObject cardObject)
    {
        super(cardObject);
    }

    @Override
    public void initChildViews()
    {
        listView = new ListView(EngineGlobals.iRootActivity);
        listView.setDivider(new ColorDrawable(EngineGlobals.iResources.getColor(android.R.color.transparent)));
        listView.setDividerHeight(0);
        historyBackAdapter = new HistoryCardBackAdapter(getHistoryFontColour(), cardObject.getCurrentlyDisplayedCard().getId(), 1);

        listView.setAdapter(historyBackAdapter);
        listView.setSelector(R.drawable.transparent_background);

        //add the history list in code, placed below the title bar
        RelativeLayout.LayoutParams lparams = setViewParams("card_back_history_base", LIST_BOX_ORDINAL, LIST_HISTORY_TITLE_BOX_HANDLE);
        // Adds a screen-based gap to the template offset; for example, on a 2000 px tall screen,
        // 20 px are added.
        lparams.topMargin = (int) (lparams.topMargin + (EngineGlobals.iScreenHeight * historyListTopMargin));
        // A fixed 110 raw pixels of bottom margin, not scaled by density.
        lparams.bottomMargin += 110;
        cardViewCardBack.addView(listView, lparams);
        // Called last so that the back is hidden only after the list has been attached.
        this.onViewsInitDone();
    }

    public void refreshHistory()
    {
        // The adapter is null until the first layout has run initChildViews, so earlier calls are
        // logged and skipped.
        if (historyBackAdapter == null)
        {
            VTLog.d("HistoryCall", "historyBackAdapter is null");
            return;
        }
        historyBackAdapter.reloadHistory(cardObject.getCurrentlyDisplayedCard());
	}
}
