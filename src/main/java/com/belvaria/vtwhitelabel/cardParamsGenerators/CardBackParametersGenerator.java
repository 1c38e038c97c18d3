/*
 * Shared base for card back generators: it defines the parameter names a back template reads, plus
 * helpers that each append one or a few name/value pairs to a caller's list. Subclasses create one
 * list per card, call the helpers in whatever order their layout needs, then attach the list to
 * TemplateCompositorParameters and finish with setTemplateSize. Colour-keyed helpers turn a colour
 * key from the collection's scheme into an asset path, mostly under a back/ prefix.
 * calculateDialPercentage separately scales one player statistic against a global figure held by
 * VtApp.
 */
package com.belvaria.vtwhitelabel.cardParamsGenerators;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.template.TemplateCompositorParameters;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.model.CardModel;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Abstract class for generating card back parameters.
 */
public abstract class CardBackParametersGenerator extends BaseCardBackParameterGenerator {
    public static final String DASH = "-";
    public static final String CARD_BACK_BASE_TEMPLATE_NAME = "card_back_base";
    public static final String TEMPLATE_NAME_CARD_BACK_TRADE_BASE = "card_back_trade_base";

    /**
     * Subclasses use this name twice: for the TemplateManager level lookup and as part of the
     * history back cache key.
     */
    public static final String HISTORY_TEMPLATE_NAME_KEY = "card_back_history_base";
    public static final String STATS_TEMPLATE_NAME_KEY = "player_card_back_stats";
    public static final String STATS_ROOKIE_TEMPLATE_NAME_KEY = "rookie_card_back_stats";
    public static final String EMPTY_STATS = "000";

    /**
     * These are the parameter names written by the helpers below. A template reads each value
     * under these exact strings, so renaming one here changes which template slot gets the value.
     */
    public static final String CARD_BACKGROUND = "card_background";
    public static final String TOP_BAR = "top_bar";
    public static final String BOTTOM_BAR = "bottom_bar";
    public static final String PLAYER_NAME = "player_name";
    public static final String PLAYER_POSITION = "player_position";
    public static final String PLAYER_WEIGHT = "player_weight";
    public static final String PLAYER_HEIGHT = "player_height";
    public static final String NUMBER_LABEL = "number_label";
    public static final String CARD_COLLECTION_ID = "card_collection_id";

    public static final String LEFT_TOP_BUBBLE = "left_top_bubble";
    public static final String RIGHT_TOP_BUBBLE = "right_top_bubble";

    /**
     * Each side bubble uses three parameters: the bubble image, its label text and its value text.
     * The matching add helper writes all three together.
     */
    public static final String FIRST_LEFT_BUBBLE = "first_left_bubble";
    public static final String FIRST_LEFT_BUBBLE_LABEL = "first_left_bubble_label";
    public static final String FIRST_LEFT_BUBBLE_VALUE = "first_left_bubble_value";
    
    public static final String SECOND_LEFT_BUBBLE = "second_left_bubble";
    public static final String SECOND_LEFT_BUBBLE_LABEL = "second_left_bubble_label";
    public static final String SECOND_LEFT_BUBBLE_VALUE = "second_left_bubble_value";
    
    public static final String FIRST_RIGHT_BUBBLE = "first_right_bubble";
    public static final String FIRST_RIGHT_BUBBLE_LABEL = "first_right_bubble_label";
    public static final String FIRST_RIGHT_BUBBLE_VALUE = "first_right_bubble_value";
    
    public static final String SECOND_RIGHT_BUBBLE = "second_right_bubble";
    public static final String SECOND_RIGHT_BUBBLE_LABEL = "second_right_bubble_label";
    public static final String SECOND_RIGHT_BUBBLE_VALUE = "second_right_bubble_value";
    
    public static final String GAME_STATS_TITLE = "game_stats_title";

    public static final String GRAD_BOX = "grad_box";

    public static final String TEAM_LOGO = "team_logo";

    public static final String SEND_TO_SWAP_BUTTON = "send_to_swap_button";
    public static final String BID_TIP_BUTTON = "bid_tip_button";
    public static final String SELECT_DURATION = "select_duration";
    public static final String SEND_TO_SWAP_POOL = "send_to_swap_pool";
    public static final String ADD_BID_TIP = "add_bid_tip";

    // History card
    public static final String HISTORY_TITLE_BAR = "history_title_bar";
    public static final String HISTORY ="history";
    public static final String HISTORY_DATE = "date";
    public static final String HISTORY_OWNER = "owner";
 
    public static final String ACTION = "action";
    public static final String LOCATION = "location";

    // STATS
    public static final String HEIGHT_LABEL = "height_label";
    public static final String WEIGHT_LABEL = "weight_label";
    /**
     * CARD_FRONT carries the front image's cache key so a back template can show the front, as the
     * trade generator does.
     */
    public static final String CARD_FRONT = "card_front";

    //Color keys
    public static final String PRIMARY_CARD_COLOUR_KEY = "primary_card_colour_light";
    public static final String SECONDARY_CARD_COLOUR_KEY = "select_card_colour";


    /**
     * Appends height, weight and their two labels. Height is read as a whole number of inches and
     * shown as feet and inches. Weight is passed through exactly as getPersonalStatsValueFromKey
     * returns it.
     */
    protected static void addPlayerHeightAndWeight(final ArrayList<NameValuePair> pNVP, final CardModel pCardModel) {

        String playerHeight = pCardModel.getPersonalStatsValueFromKey("height");
        String playerWeight = pCardModel.getPersonalStatsValueFromKey("weight");

        // Starts as the text "null" so that a missing or unparseable height still yields a value.
        // Both catch blocks leave it untouched because it is only replaced after parsing succeeds.
        StringBuffer promedHeight = new StringBuffer("null");

        try {
            int integerHeight = Utils.parseStringAsInteger(playerHeight);
            // Example: 74 gives feet 6 and inches 2. The buffer becomes "6", then 6' after the
            // insert, then 6'2 followed by a double quote.
            int feet = integerHeight / 12;
            int inches = integerHeight % 12;

            promedHeight = new StringBuffer(String.valueOf(feet));

            // Add the feet mark
            promedHeight.insert(1,"'");

            promedHeight.append(inches);
            promedHeight.append("\"");
        } catch (NullPointerException e) {
            // Missing height keeps the "null" placeholder
        } catch (NumberFormatException e) {
            // Unparseable height keeps the "null" placeholder
        }

        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.PLAYER_HEIGHT, promedHeight.toString()));

        // Weight is added without conversion or a null check.
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.PLAYER_WEIGHT, playerWeight));
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.HEIGHT_LABEL, "HEIGHT"));
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.WEIGHT_LABEL, "WEIGHT"));
    }

    /**
     * Both concrete generators here call this as their final step. It scales the template to 0.67
     * in both dimensions and marks the output as having no alpha.
     */
    protected static void setTemplateSize(TemplateCompositorParameters pParams) {
        pParams.setTemplateSize(0.67F, 0.67F);
        pParams.setHasAlpha(false);

    }

    /**
     * The left and right top bubbles differ only by suffix: colour key K gives back/K_top_bubble2
     * on the left and back/K_top_bubble on the right.
     */
    protected void addLeftTopBubble(final ArrayList<NameValuePair> pNVP, String pColourKey) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.LEFT_TOP_BUBBLE, "back/" + pColourKey + "_top_bubble2"));
    }

    protected void addRightTopBubble(final ArrayList<NameValuePair> pNVP, String pColourKey) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.RIGHT_TOP_BUBBLE, "back/" + pColourKey + "_top_bubble"));
    }

    /**
     * Writes three pairs for one bubble: the image back/K_bubble2 for colour key K, then the label
     * and value text unchanged. Left bubbles use the _bubble2 image and right bubbles the _bubble
     * image; the second left helper and both right helpers follow the same pattern.
     */
    protected void addFirstLeftBubble(final ArrayList<NameValuePair> pNVP, String pColourKey, String pDialLabelName, String pValue) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.FIRST_LEFT_BUBBLE, "back/" + pColourKey + "_bubble2"));

        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.FIRST_LEFT_BUBBLE_LABEL, pDialLabelName));

        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.FIRST_LEFT_BUBBLE_VALUE, pValue));
    }
    
    protected void addSecondLeftBubble(final ArrayList<NameValuePair> pNVP, String pColourKey, String pDialLabelName, String pValue) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.SECOND_LEFT_BUBBLE, "back/" + pColourKey + "_bubble2"));
        
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.SECOND_LEFT_BUBBLE_LABEL, pDialLabelName));

        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.SECOND_LEFT_BUBBLE_VALUE, pValue));
    }
    
    protected void addFirstRightBubble(final ArrayList<NameValuePair> pNVP, String pColourKey, String pDialLabelName, String pValue) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.FIRST_RIGHT_BUBBLE, "back/" + pColourKey + "_bubble"));

        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.FIRST_RIGHT_BUBBLE_LABEL, pDialLabelName));

        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.FIRST_RIGHT_BUBBLE_VALUE, pValue));
    }
    
    protected void addSecondRightBubble(final ArrayList<NameValuePair> pNVP, String pColourKey, String pDialLabelName, String pValue) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.SECOND_RIGHT_BUBBLE, "back/" + pColourKey + "_bubble"));
        
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.SECOND_RIGHT_BUBBLE_LABEL, pDialLabelName));

        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.SECOND_RIGHT_BUBBLE_VALUE, pValue));
    }

    /**
     * Both concrete generators call this with an empty string, so the key is present but blank.
     */
    protected void addGameStatsTitle(final ArrayList<NameValuePair> pNVP, String pTitle) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.GAME_STATS_TITLE, pTitle));
    }

    /**
     * Stores the given name as-is; both generators pass the CARD_BACKGROUND constant itself as the
     * file name.
     */
    protected void addCardBackground(final ArrayList<NameValuePair> pNVP, String pCardBackgroundFileName) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.CARD_BACKGROUND, pCardBackgroundFileName));
    }

    /**
     * Unlike the bottom bar and the other back assets, the top bar value has no back/ prefix:
     * colour key K gives K_top_bar.
     */
    protected void addTopBar(final ArrayList<NameValuePair> pNVP, String pColourKey) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.TOP_BAR, pColourKey + "_top_bar"));
    }

    protected void addBottomBar(final ArrayList<NameValuePair> pNVP, String pColourKey) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.BOTTOM_BAR, "back/" + pColourKey + "_bottom_bar"));
    }

    protected void addPlayerName(final ArrayList<NameValuePair> pNVP, String pPlayerName) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.PLAYER_NAME, pPlayerName));
    }

    protected void addNumberLabel(final ArrayList<NameValuePair> pNVP, String pNumberLabel) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.NUMBER_LABEL, pNumberLabel));
    }

    protected void addCardNumber(final ArrayList<NameValuePair> pNVP, String pCardNumber) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.CARD_COLLECTION_ID, pCardNumber));
    }

    /**
     * The trade generator passes its primary colour key here, giving back/K_grad_box.
     */
    protected void addGradBox(final ArrayList<NameValuePair> pNVP, String pGradBox) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.GRAD_BOX, "back/" + pGradBox + "_grad_box"));
    }

    protected void addTeamLogo(final ArrayList<NameValuePair> pNVP, String pTeamLogo) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.TEAM_LOGO, pTeamLogo));
    }

    /**
     * These helpers use inline parameter names instead of the constants above. Templates must
     * therefore read player_bio, season_stats_title, primary_rgb and secondary_rgb literally.
     */
    protected void addBioString(final ArrayList<NameValuePair> pNVP, String pBio) {
        pNVP.add(new BasicNameValuePair("player_bio", pBio));
    }

    protected void addSeasonStatsTitle(final ArrayList<NameValuePair> pNVP, String pSeasonStats) {
        pNVP.add(new BasicNameValuePair("season_stats_title", pSeasonStats));
    }

    protected void addPlayerPosition(final ArrayList<NameValuePair> pNVP, String pPlayerPosition) {
        pNVP.add(new BasicNameValuePair(PLAYER_POSITION, pPlayerPosition));
    }

    protected void addPrimaryRGB(final ArrayList<NameValuePair> pNVP, String pRBG) {
        pNVP.add(new BasicNameValuePair("primary_rgb", pRBG));
    }

    protected void addSecondaryRGB(final ArrayList<NameValuePair> pNVP, String pRBG) {
        pNVP.add(new BasicNameValuePair("secondary_rgb", pRBG));
    }

    /**
     * Both button helpers produce the same back/K_duration_select asset and differ only in the
     * parameter name. The trade generator passes the secondary colour key to both.
     */
    protected void addSendToSwapPoolButton(final ArrayList<NameValuePair> pNVP, String pColourKey) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.SEND_TO_SWAP_BUTTON, "back/" + pColourKey + "_duration_select"));
    }

    protected void addAddBidTipButton(final ArrayList<NameValuePair> pNVP, String pColourKey) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.BID_TIP_BUTTON, "back/" + pColourKey + "_duration_select"));
    }

    protected void addSelectDuration(final ArrayList<NameValuePair> pNVP, String pTitle) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.SELECT_DURATION, pTitle));
    }

    /**
     * Writes the button caption under SEND_TO_SWAP_POOL, a different name from
     * SEND_TO_SWAP_BUTTON, which holds the button image.
     */
    protected void addSendToSwapButton(final ArrayList<NameValuePair> pNVP, String pSwapButtonText) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.SEND_TO_SWAP_POOL, pSwapButtonText));
    }

    protected void addHistoryTitle(final ArrayList<NameValuePair> pNVP, String pHistoryText) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.HISTORY, pHistoryText));
    }

    /**
     * Colour key K gives back/K_history_title_bar.
     */
    protected void addHistoryTitleBar(final ArrayList<NameValuePair> pNVP, String pColourKey) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.HISTORY_TITLE_BAR, "back/" + pColourKey + "_history_title_bar"));
    }

    protected void addHistoryOwner(final ArrayList<NameValuePair> pNVP, String pOwner) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.HISTORY_OWNER, pOwner));
    }

    /**
     * The history generator passes its combined date and owner heading through addHistoryOwner and
     * does not call this.
     */
    protected void addHistoryDate(final ArrayList<NameValuePair> pNVP, String pDate) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.HISTORY_DATE, pDate));
    }

    protected void addHistoryActionText(final ArrayList<NameValuePair> pNVP, String pHistoryActionText) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.ACTION, pHistoryActionText));
    }

    protected void addHistoryLocationText(final ArrayList<NameValuePair> pNVP, String pLocation) {
        pNVP.add(new BasicNameValuePair(CardBackParametersGenerator.LOCATION, pLocation));
    }

    /**
     * Redeclared abstract so each subclass must supply both entry points. The concrete subclasses
     * here implement one and return null from the other.
     */
    @Override
    public abstract TemplateCompositorParameters getParametersForCardModel(final CardModel pCardModel);

    @Override
    public abstract TemplateCompositorParameters getParametersForCardModel(final CardModel pCardModel, int pThumbnailIndex);


    /**
     * Returns the player's value divided by the global figure for pKey, as a decimal string rather
     * than a percentage: player 15 against global 60 gives "0.25". A missing global value is
     * logged and a zero one returns early; both yield "0.0". The zero check avoids a double
     * division that would give Infinity or NaN.
     */
    public String calculateDialPercentage(String pKey, double pPlayerStatsDouble) {
        String ownerStatsDouble = "0.0";

        Double globalStasticsDouble = VtApp.getGlobalStatistics().get(pKey);

        if (globalStasticsDouble == null) {
            VTLog.d("CardBackParametersGenerator", "Global stats null for key: " + pKey);
            ownerStatsDouble = "0.0";
        } else {
            if (globalStasticsDouble.doubleValue() == 0) {
                return "0.0";
            }

            VTLog.d("Stats test ", " playerStats " + pPlayerStatsDouble);
            VTLog.d("Stats test ", " globalValue " + globalStasticsDouble);

            double dialPercentage = pPlayerStatsDouble/globalStasticsDouble.doubleValue();

            VTLog.d("Stats test ", " playerValue " + dialPercentage);

            ownerStatsDouble = String.valueOf(dialPercentage);
        }

        return ownerStatsDouble;
    }

}
