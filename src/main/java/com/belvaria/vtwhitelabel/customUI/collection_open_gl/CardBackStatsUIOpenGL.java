/*
 * Card-back variant for stats. The base layout listener calls initChildViews, which goes straight
 * to onViewsInitDone. That override hides the back, then looks up the card's stats template; if
 * the template has a Twitter feed layer, a TwitterFeedUI sized to that layer is added to the back.
 * setVisible extends the base so that a video view, if one exists, follows the requested
 * visibility.
 */
package com.belvaria.vtwhitelabel.customUI.collection_open_gl;

import android.view.View;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.objects.TradingCardHelper;
import com.belvaria.vtappengine.template.TemplateLayer;
import com.belvaria.vtwhitelabel.customUI.TwitterFeedUI;
import com.belvaria.vtwhitelabel.customUI.VideoViewCustomUI;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.objects.CollectionCardObject;

public class CardBackStatsUIOpenGL extends CardBackNativeUIOpenGL implements View.OnClickListener
{
	public static final String TAG= CardBackStatsUIOpenGL.class.getSimpleName();
	private VideoViewCustomUI videoViewCustomUI;
    public CardBackStatsUIOpenGL(final CollectionCardObject cardObject)
    {
        super(cardObject);
    }

    @Override
    public void initChildViews()
    {
        onViewsInitDone();
    }

    @Override
    public void onClick(View v)
    {
        //for on click events
    }

    @Override
    public void onViewsInitDone()
    {
        // The base hides the back first, so the feed is added while hidden and appears with the
        // back through setVisible.
        super.onViewsInitDone();
        CardModel cardModel = cardObject.getCardModel();
        // Resolves the template for the card's stats template name at the card's stats level, and
        // uses its name for the layer lookups.
        String templateName = TradingCardHelper
				.getCardStatsTemplateLevel(cardModel, cardModel.getCardBackStatsTemplateName()).getTemplateName();
        TemplateLayer twitterFeedLayer = getLayerByType(templateName, EngineEnums.ELayerType.ETwitterFeed);
        if (twitterFeedLayer != null)
        {
			inflateTwitterFeedView(cardModel.getTwitter_handle(), twitterFeedLayer, templateName);
		}
        else
			VTLog.d(TAG, "Twitter feed layer not found...");
	}

    private void inflateTwitterFeedView(final String handle, final TemplateLayer twitterFeedLayer, String templateName)
    {
        TwitterFeedUI twitterFeedCustomUI = new TwitterFeedUI(EngineGlobals.iRootActivity, handle);
        // Safe to size here because this runs from the layout listener, after the back has its
        // measured size.
        RelativeLayout.LayoutParams lparams = setViewParams(templateName, twitterFeedLayer.getOrdinal());
        twitterFeedCustomUI.setLayoutParams(lparams);
        cardViewCardBack.addView(twitterFeedCustomUI, lparams);

    }

    private void inflateVideoView(final TemplateLayer videoLayer, String templateName)
    {
        videoViewCustomUI = new VideoViewCustomUI(EngineGlobals.iRootActivity);
        RelativeLayout.LayoutParams lparams = setViewParams(templateName, videoLayer.getOrdinal());
        videoViewCustomUI.setLayoutParams(lparams);
        cardViewCardBack.addView(videoViewCustomUI, lparams);

    }

	@Override
	public void setVisible(boolean isVisible)
	{
		super.setVisible(isVisible);
		// Unlike the back, which also needs an inward last zoom, the video view follows the
		// requested flag alone; the change is posted to the video view.
		final int visibility = isVisible ? View.VISIBLE : View.GONE;
		if (videoViewCustomUI != null)
			videoViewCustomUI.post(new Runnable()
			{
				@Override
				public void run()
				{
					videoViewCustomUI.setVisibility(visibility);
				}
			});
	}
}
