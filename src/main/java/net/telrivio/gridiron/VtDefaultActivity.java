/*
 * Hooks this app's resources and settings into the MainActivity base: it installs four card
 * template parameter generators into static Globals fields and sets the image placeholder drawable
 * ids in static EngineGlobals fields. It also returns fixed credential strings. The scene
 * navigation and sound hooks do nothing.
 */
package net.telrivio.gridiron;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtwhitelabel.Globals;
import com.belvaria.vtwhitelabel.activities.MainActivity;

import net.telrivio.gridiron.parameters.CardBackHistoryParameterGenerator;
import net.telrivio.gridiron.parameters.CardBackStatsParameterGenerator;
import net.telrivio.gridiron.parameters.CardBackTradesParameterGenerator;
import net.telrivio.gridiron.parameters.CardFrontParameterGenerator;

public class VtDefaultActivity extends MainActivity
{
	@Override
	protected void initTemplateParameterGenerators()
	{
		// These fields are static, so the generators are shared with any code that reads Globals,
		// and calling this again replaces the earlier instances.
		Globals.cardFrontParameterGenerator = new CardFrontParameterGenerator();
		Globals.cardBackStatsParameterGenerator = new CardBackStatsParameterGenerator();
		Globals.cardBackTradesParameterGenerator = new CardBackTradesParameterGenerator();
		Globals.cardBackHistoryParameterGenerator = new CardBackHistoryParameterGenerator();
	}

	/**
	 * An empty body means navigating to a scene triggers no extra work in this activity.
	 */
	@Override
	public void onNavigatedToScene(BaseScene scene, String tag)
	{
		
	}

	/**
	 * No extra sounds are registered.
	 */
	@Override
	protected void initIpSpecificSounds()
	{
		
	}

	@Override
	protected void initImageLoaderPlaceHolderDrawableIds()
	{
		// These ids come from this app's generated R class, so renaming a drawable breaks the
		// build here.
		EngineGlobals.tradingCardPlaceholderId = R.drawable.card_placeholder;
		EngineGlobals.collectionImagePlaceholderId =  R.drawable.trade_badge_background;
		EngineGlobals.genericImagePlaceholderId = R.drawable.error_icon;
		EngineGlobals.favouritesCollectionDrawableId  = R.drawable.gridiron_tag_bookmark;
	}

	@Override
	public String getTwitterKey()
	{
		// Fixed literals are returned by this method and the two below, so nothing is read from
		// configuration at run time.
		return "YOUR_TWITTER_KEY";
	}

	@Override
	public String getTwitterSecret()
	{
		return "YOUR_TWITTER_SECRET";
	}
	
	@Override
	protected String getInAppPurchasesPublicKey()
	{
		return "YOUR_IN_APP_PURCHASES_PUBLIC_KEY";
	}
}
