/*
 * Builds the TemplateCompositorParameters that drive rendering of a card's front image, in a
 * full-size and a thumbnail form. Each public entry point checks CardModel.isRookie to choose the
 * rookie or standard builder, then turns alpha off and stores the GL object name, which the public
 * overloads pass as an empty string. Every builder fills a name-value list, starting with
 * CardParameterGeneratorHelper.initTheGeneratorWithBasicData. It looks up the template level
 * through the TemplateManager singleton and sets a TradingCardHelper cache key, a fresh random
 * UUID, the 1.4 aspect, a 0.67 by 0.67 template size and the engine's trading card placeholder.
 */
package com.belvaria.vtwhitelabel.cardParamsGenerators;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.TradingCardHelper;
import com.belvaria.vtappengine.template.TemplateCompositorParameters;
import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.CardParameterGeneratorHelper;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.Collection;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CardFrontParametersGeneratorHelper {

	/**
	 * Aspect value handed to the compositor as iAspect by the standard and both thumbnail
	 * builders; the rookie full-size builder writes the same 1.4 as a literal, so change both
	 * together.
	 */
	public static final float TRADING_CARD_ASPECT_RATIO = 1.400f;

	/**
	 * Build the card front template parameters for the given level, using the
	 * rookie template for rookie cards
	 * 
	 * @param cardModel
	 * @param level
	 * @return
	 */

	public static TemplateCompositorParameters getCorrectCardFrontParameters(CardModel cardModel, int level) {
		// Public callers cannot choose a GL object, so the name set on the result is an empty
		// string.
		return getCorrectCardFrontParameters(cardModel, level, "");
	}

	private static TemplateCompositorParameters getCorrectCardFrontParameters(CardModel cardModel, int level, String glObject) {

		// Only 0 (standard) and 1 (rookie) occur, so the switch below assigns in both cases and
		// the setters after it act on a non-null object.
		int tradingCardType = 0;

		if (cardModel.isRookie())
			tradingCardType = 1;

		TemplateCompositorParameters templateCompositorParameters = null;
		switch (tradingCardType) {
			case 0:
				// Standard template
				templateCompositorParameters = getCardFrontParameters(cardModel, level);
				break;
			case 1:
				// Rookie template
				templateCompositorParameters = getRookieCardFrontParameters(level, cardModel);
				break;
		}
		// Applied after whichever builder ran, so both card kinds leave here opaque and carrying
		// the same GL object name.
		templateCompositorParameters.setHasAlpha(false);
		templateCompositorParameters.setGlObjectName(glObject);
		return templateCompositorParameters;
	}

	// THUMBNAIL VERSION

	public static TemplateCompositorParameters getCorrectCardThumbFrontParameters(CardModel cardModel, int level) {
		return getCorrectCardThumbFrontParameters(cardModel, level, "");
	}

	/**
	 * Mirrors the full-size selection but routes to the thumbnail builders, which look up the
	 * thumbnail-prefixed template.
	 */
	private static TemplateCompositorParameters getCorrectCardThumbFrontParameters(CardModel cardModel, int level, String glObject) {

		int tradingCardType = 0;

		if (cardModel.isRookie())
			tradingCardType = 1;

		TemplateCompositorParameters templateCompositorParameters = null;
		switch (tradingCardType) {
			case 0:
				// Standard template
				templateCompositorParameters = getCardFrontThumbParameters(cardModel, level);
				break;
			case 1:
				// Rookie template
				templateCompositorParameters = getCardFrontRookieThumbParameters(cardModel, level);
				break;
		}
		templateCompositorParameters.setHasAlpha(false);
		templateCompositorParameters.setGlObjectName(glObject);
		return templateCompositorParameters;
	}

	/**
	 * Get loaded template's parameters for card front image
	 * 
	 * @param cardModel
	 * @param level
	 * @return
	 */
	private static TemplateCompositorParameters getCardFrontParameters(CardModel cardModel, int level) {

		TemplateCompositorParameters templateCompositorParameters = new TemplateCompositorParameters();
		// The level is looked up in the card's collection template by name, and the cache key
		// below is built from the same template name and level.
		templateCompositorParameters.iTemplateLevel = TemplateManager.getInstance().getLevel(cardModel.getCollection().getTemplateName(), level);
		ArrayList<NameValuePair> nameValuePairs = getCardFrontNameValuePairs(cardModel, level);
		String cacheKey = TradingCardHelper.getCardFrontImageCacheKey(cardModel, cardModel.getCollection().getTemplateName(), level);
		templateCompositorParameters.iCacheKey = cacheKey;
		templateCompositorParameters.iNVP = nameValuePairs;
		// A new random UUID on every call, so each parameter object gets a distinct identifier
		// while the cache key repeats for the same card, template and level.
		templateCompositorParameters.iUuid = UUID.randomUUID().toString();
		templateCompositorParameters.iAspect = TRADING_CARD_ASPECT_RATIO;
		templateCompositorParameters.iId = cardModel.getCardModelId();
		templateCompositorParameters.setTemplateSize(0.67f, 0.67f);
		templateCompositorParameters.setPlaceholderDrawableId(EngineGlobals.tradingCardPlaceholderId);
		return templateCompositorParameters;
	}

	/**
	 * Get loaded template's parameters for rookie card front image
	 * 
	 * @param level
	 * @param cardModel
	 * @return
	 */
	private static TemplateCompositorParameters getRookieCardFrontParameters(int level, CardModel cardModel) {
		TemplateCompositorParameters templateCompositorParameters = new TemplateCompositorParameters();
		templateCompositorParameters.iTemplateLevel = TemplateManager.getInstance().getLevel(cardModel.getCollection().getTemplateName(), level);
		// Rookie fronts take their colour-based layer names from the team collection; see
		// getRookieCardFrontNameValuePairs.
		ArrayList<NameValuePair> nameValuePairs = getRookieCardFrontNameValuePairs(level, cardModel);
		String cacheKey = TradingCardHelper.getCardFrontImageCacheKey(cardModel, cardModel.getCollection().getTemplateName(), level);
		templateCompositorParameters.iCacheKey = cacheKey;
		templateCompositorParameters.iNVP = nameValuePairs;
		templateCompositorParameters.iUuid = UUID.randomUUID().toString();
		templateCompositorParameters.iAspect = 1.4f;
		templateCompositorParameters.iId = cardModel.getCardModelId();
		templateCompositorParameters.setTemplateSize(0.67f, 0.67f);
		templateCompositorParameters.setPlaceholderDrawableId(EngineGlobals.tradingCardPlaceholderId);
		return templateCompositorParameters;
	}

	/**
	 * Get loaded template's parameters for thumbnail card front image PLAYER
	 * 
	 * @param cardModel
	 * @param level
	 * @return
	 */
	private static TemplateCompositorParameters getCardFrontThumbParameters(CardModel cardModel, int level) {

		ArrayList<NameValuePair> iNVPs = new ArrayList<NameValuePair>();
		String playerName = cardModel.getName();
		// The thumbnail key comes from getCardModelThumbnailImageKey for the level, whereas the
		// rookie thumbnail reads the level's "thumb" asset instead.
		String cardThumb = cardModel.getCardModelThumbnailImageKey(level);
		String playerPosition = cardModel.getPosition();

		// Basic data is added first, so the card-specific pairs follow it in the list.
		CardParameterGeneratorHelper.initTheGeneratorWithBasicData(iNVPs, cardModel, level);
		iNVPs.add(new BasicNameValuePair("card_thumb", cardThumb));
		iNVPs.add(new BasicNameValuePair("player_name", playerName));
		iNVPs.add(new BasicNameValuePair("player_position", playerPosition));
		// Thumbnail host is read from the app's string resources through EngineGlobals.iResources.
		iNVPs.add(new BasicNameValuePair("thumb_url", EngineGlobals.iResources.getString(R.string.image_thumb_host_url)));

		TemplateCompositorParameters templateCompositorParameters = new TemplateCompositorParameters();
		templateCompositorParameters.iNVP = iNVPs;
		// Template level comes from the thumbnail-prefixed template name, while the cache key
		// below is built from the unprefixed name with the same arguments as the full-size key.
		// Unlike the full-size builders, no iId is set here.
		templateCompositorParameters.iTemplateLevel = TemplateManager.getInstance().getLevel(
				TradingCardHelper.addThumbnailPrefix(cardModel.getCollection().getTemplateName()), level);
		templateCompositorParameters.iAspect = TRADING_CARD_ASPECT_RATIO;
		templateCompositorParameters.iUuid = UUID.randomUUID().toString();
		templateCompositorParameters.iCacheKey = TradingCardHelper.getCardFrontImageCacheKey(cardModel, cardModel.getCollection()
				.getTemplateName(), level);
		templateCompositorParameters.setTemplateSize(0.67f, 0.67f);
		templateCompositorParameters.setPlaceholderDrawableId(EngineGlobals.tradingCardPlaceholderId);

		return templateCompositorParameters;
	}

	/**
	 * Get loaded template's parameters for thumbnail card front image
	 * ROOKIE
	 * 
	 * @param cardModel
	 * @param level
	 * @return
	 */
	private static TemplateCompositorParameters getCardFrontRookieThumbParameters(CardModel cardModel, int level) {

		ArrayList<NameValuePair> iNVPs = new ArrayList<NameValuePair>();
		// This builder has no try block, so a null team collection or colour map throws out to the
		// caller instead of yielding a partial list.
		Collection team = cardModel.getTeamCollection();
		// Colour comes from the team collection, not the card's own collection, and feeds the five
		// layer names below.
		String colour = team.getColourSchemeAssets().get("primary_colour");
		String playerName = cardModel.getName();
		String cardThumb = cardModel.getAssetValueByLevelAndType(level, "thumb");
		String playerPosition = cardModel.getPosition();

		CardParameterGeneratorHelper.initTheGeneratorWithBasicData(iNVPs, cardModel, level);
		iNVPs.add(new BasicNameValuePair("card_thumb", cardThumb));
		iNVPs.add(new BasicNameValuePair("player_name", playerName));
		iNVPs.add(new BasicNameValuePair("player_position", playerPosition));
		iNVPs.add(new BasicNameValuePair("thumb_url", EngineGlobals.iResources.getString(R.string.image_thumb_host_url)));
		// Here the team name is passed as is; the full-size rookie builder upper-cases it.
		iNVPs.add(new BasicNameValuePair("player_team", team.getName()));
		// Each layer name slots the colour into a fixed pattern: a colour of "blue" gives
		// "rps_blue_corner" and "rps_blue_name_bar", and a null colour is formatted as the text
		// "null".
		iNVPs.add(new BasicNameValuePair("draft_panini", String.format("draft_%1$s_panini", colour)));
		iNVPs.add(new BasicNameValuePair("rookie_card_logo", String.format("rps_%1$s_rc_logo", colour)));
		iNVPs.add(new BasicNameValuePair("draft_colour_bar", String.format("draft_%1$s_stripe", colour)));
		iNVPs.add(new BasicNameValuePair("rps_corner", String.format("rps_%1$s_corner", colour)));
		iNVPs.add(new BasicNameValuePair("rps_name_bar", String.format("rps_%1$s_name_bar", colour)));

		TemplateCompositorParameters templateCompositorParameters = new TemplateCompositorParameters();
		templateCompositorParameters.iNVP = iNVPs;
		templateCompositorParameters.iTemplateLevel = TemplateManager.getInstance().getLevel(
				TradingCardHelper.addThumbnailPrefix(cardModel.getCollection().getTemplateName()), level);
		templateCompositorParameters.iAspect = TRADING_CARD_ASPECT_RATIO;
		templateCompositorParameters.iUuid = UUID.randomUUID().toString();
		templateCompositorParameters.iCacheKey = TradingCardHelper.getCardFrontImageCacheKey(cardModel, cardModel.getCollection()
				.getTemplateName(), level);
		templateCompositorParameters.setTemplateSize(0.67f, 0.67f);
		templateCompositorParameters.setPlaceholderDrawableId(EngineGlobals.tradingCardPlaceholderId);

		return templateCompositorParameters;
	}


	/**
	 * Get a list of NVPs that contain data to build the card front image template
	 * 
	 * @param cardModel
	 * @param level
	 * @return
	 */
	private static ArrayList<NameValuePair> getCardFrontNameValuePairs(CardModel cardModel, int level) {

		// Exceptions while filling the list are printed and swallowed, and the pairs added before
		// the failure are still returned.
		ArrayList<NameValuePair> iNVPs = new ArrayList<NameValuePair>();

		try {

			CardParameterGeneratorHelper.initTheGeneratorWithBasicData(iNVPs, cardModel, level);
			String playerName = cardModel.getName();
			String playerPosition = cardModel.getPosition();

			iNVPs.add(new BasicNameValuePair("player_name", playerName));
			iNVPs.add(new BasicNameValuePair("player_position", playerPosition));
			// card_level is the level as a decimal string, so 3 becomes "3"; the frame pair always
			// holds the fixed value "frame".
			iNVPs.add(new BasicNameValuePair("card_level", level + ""));
			iNVPs.add(new BasicNameValuePair("frame", "frame"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return iNVPs;
	}

	private static boolean playerImageReleased(CardModel cardModel, int level) {

		boolean imageReleased = false;

		String playerImageCloudKey = cardModel.getAssetValueByLevelAndType(level, "player_image");

		if (playerImageCloudKey != null && !playerImageCloudKey.equals(""))
			imageReleased = true;

		return imageReleased;
	}

	private static boolean playerThumbImageReleased(CardModel cardModel, int level) {

		boolean imageReleased = false;

		String playerImageCloudKey = cardModel.getCardModelThumbnailImageKey(level);

		if (playerImageCloudKey != null && !playerImageCloudKey.equals(""))
			imageReleased = true;

		return imageReleased;
	}

	/**
	 * Get a list of NVPs that contain data to build ROOKIE the card front image template
	 * 
	 * @param level
	 * @param cardModel
	 * @return
	 */
	private static ArrayList<NameValuePair> getRookieCardFrontNameValuePairs(int level, CardModel cardModel) {
		ArrayList<NameValuePair> iNVPs = new ArrayList<NameValuePair>();

		try {

			// If the team collection is null, the failure comes at team.getName after the basic
			// data was added, so the catch returns only the basic pairs.
			Collection team = cardModel.getTeamCollection();
			CardParameterGeneratorHelper.initTheGeneratorWithBasicData(iNVPs, cardModel, level);
			String playerName = cardModel.getName();
			String playerTeam = team.getName();
			String playerPosition = cardModel.getPosition();
			// team_name_holder is the level's asset value of that type and is the first pair after
			// the basic data.
			String holderImage = cardModel.getAssetValueByLevelAndType(level, "team_name_holder");
			String colour = team.getColourSchemeAssets().get("primary_colour");

			iNVPs.add(new BasicNameValuePair("team_name_holder", holderImage));
			// Upper-casing uses the device's default locale, so case mapping follows the user's
			// language settings.
			iNVPs.add(new BasicNameValuePair("player_team", playerTeam.toUpperCase(Locale.getDefault())));
			iNVPs.add(new BasicNameValuePair("player_name", playerName));
			iNVPs.add(new BasicNameValuePair("player_position", playerPosition));
			iNVPs.add(new BasicNameValuePair("card_level", level + ""));
			iNVPs.add(new BasicNameValuePair("frame", "frame"));
			// Same colour-based layer names as the rookie thumbnail builder, built the same way.
			iNVPs.add(new BasicNameValuePair("draft_panini", String.format("draft_%1$s_panini", colour)));
			iNVPs.add(new BasicNameValuePair("rookie_card_logo", String.format("rps_%1$s_rc_logo", colour)));
			iNVPs.add(new BasicNameValuePair("draft_colour_bar", String.format("draft_%1$s_stripe", colour)));
			iNVPs.add(new BasicNameValuePair("rps_corner", String.format("rps_%1$s_corner", colour)));
			iNVPs.add(new BasicNameValuePair("rps_name_bar", String.format("rps_%1$s_name_bar", colour)));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return iNVPs;
	}

}
