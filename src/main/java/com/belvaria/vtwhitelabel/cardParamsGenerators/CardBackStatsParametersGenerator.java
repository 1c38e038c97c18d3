/*
 * Builds the TemplateCompositorParameters for the back of a player card. The single-argument
 * getParametersForCardModel compares the card model's position string against fixed names, calls
 * at most one static helper, and picks a template level key; the helper appends season, game,
 * bubble, dial and tab name/value pairs to a shared list. The method then appends the entries
 * every position gets, sets level, aspect, ids and cache key on the parameters, and calls
 * setTemplateSize last. The helpers share no state beyond the list they are given and read stat
 * strings through getStatsInfoByStatsInfoKey. Asset names are built by joining colour-scheme
 * strings into paths such as back/blue_bar.
 */
package com.belvaria.vtwhitelabel.cardParamsGenerators;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.template.TemplateCompositorParameters;
import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.PlayerStats.PlayerStatsMap;
import com.belvaria.vtwhitelabel.content.PlayerStats.PlayerStatsMap.PlayerStatsCategory;
import com.belvaria.vtwhitelabel.model.CardModel;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Card-back generator whose only members besides its methods are public static constant strings.
 * The class declares no instance fields and every position helper is static, so separate calls on
 * one instance cannot affect each other through object state.
 */
public class CardBackStatsParametersGenerator extends CardBackParametersGenerator 
{
    /**
     * Simple name of this class, taken from its Class object when the class is loaded.
     */
    public static final String TAG                                      = CardBackStatsParametersGenerator.class.getSimpleName();
    
    // Cache Key
    public static final String CARD_BACK_STATS_CACHE_KEY                = "CardBackStats_";
    
    // Player Positions
    public static final String PLAYER_POSITION_CORNERBACK               = "CORNERBACK";
    /**
     * Compared with CardModel.getPosition() using exact, case-sensitive equals, together with
     * PLAYER_POSITION_CORNERBACK. Both values select the same helper and the SAFETY_LEVEL_NAME_KEY
     * level. Every other position name is written as a literal inside the branch chain.
     */
    public static final String PLAYER_POSITION_SAFETY                   = "SAFETY";
    
    // Level Name Keys
    public static final String QUARTERBACK_LEVEL_NAME_KEY               = "quaterback_card_back_stats";
    /**
     * Level name keys are handed to TemplateManager.getLevel to choose the template layout, so
     * each string has to match a level name the template manager knows, character for character.
     * This key is chosen only for the PUNTER position.
     */
    public static final String PUNTER_LEVEL_NAME_KEY                    = "punter";
    /**
     * Chosen only for KICKER. It is assigned before the kicker helper runs, which makes no
     * difference because no helper reads or changes levelNameKey.
     */
    public static final String KICKER_LEVEL_NAME_KEY                    = "kicker_card_back_stats";
    /**
     * Shared by three branches: CORNERBACK or SAFETY, DEFENSIVE END, and LINEBACKER. These
     * positions render on one layout and differ only in the pairs their helpers supply.
     */
    public static final String SAFETY_LEVEL_NAME_KEY                    = "safety_card_back_stats";
    /**
     * Shared by RUNNING BACK, FULL BACK, FULLBACK and both return-specialist spellings, so the
     * running back and return specialist helpers fill the same level.
     */
    public static final String RUNNING_BACK_LEVEL_NAME_KEY              = "running_back";
    /**
     * Chosen for WIDE RECEIVER and TIGHT END. getLevel receives the string value, whatever the
     * constant itself is called.
     */
    public static final String WHITE_RECEIVER_LEVEL_NAME_KEY            = "white_receiver";
    
    // Season Stats
    public static final String SEASON_FIRST_LEFT_COLOUR_BAR             = "season_first_left_colour_bar";
    /**
     * Season block: four slots (first or second row, left or right), each with a bar image key, a
     * label key and a value key. Every position helper writes all twelve of these keys, and each
     * bar is back/ plus lightColour plus _bar. A template using any of these levels can therefore
     * find all twelve season entries.
     */
    public static final String SEASON_FIRST_LEFT_LABEL                  = "season_first_left_label";
    /**
     * Value keys receive the stat string exactly as the stats category returns it; nothing here
     * parses or formats numbers.
     */
    public static final String SEASON_FIRST_LEFT_VALUE                  = "season_first_left_value";
    
    public static final String SEASON_SECOND_LEFT_COLOUR_BAR            = "season_second_left_colour_bar";
    public static final String SEASON_SECOND_LEFT_LABEL                 = "season_second_left_label";
    public static final String SEASON_SECOND_LEFT_VALUE                 = "season_second_left_value";
    
    /**
     * First-right season slot. The quarterback and kicker helpers put TEST_TEXT in its label and
     * TEST_NUM in its value instead of a stat read.
     */
    public static final String SEASON_FIRST_RIGHT_COLOUR_BAR            = "season_first_right_colour_bar";
    public static final String SEASON_FIRST_RIGHT_LABEL                 = "season_first_right_label";
    public static final String SEASON_FIRST_RIGHT_VALUE                 = "season_first_right_value";
    
    /**
     * Second-right season slot. Here too the quarterback and kicker helpers write TEST_TEXT and
     * TEST_NUM rather than a stat.
     */
    public static final String SEASON_SECOND_RIGHT_COLOUR_BAR           = "season_second_right_colour_bar";
    public static final String SEASON_SECOND_RIGHT_LABEL                = "season_second_right_label";
    public static final String SEASON_SECOND_RIGHT_VALUE                = "season_second_right_value";
    
    // Game Stats
    public static final String GAME_FIRST_LEFT_COLOUR_BAR               = "game_first_left_colour_bar";
    /**
     * Game block keys mirror the season block. The Java names of the label and value constants
     * contain COLOUR, but the strings are game_first_left_label and game_first_left_value; only
     * the string reaches the template.
     */
    public static final String GAME_FIRST_LEFT_COLOUR_LABEL             = "game_first_left_label";
    /**
     * Every helper writes TEST_NUM to all four game value keys; none of them reads a per-game
     * stat.
     */
    public static final String GAME_FIRST_LEFT_COLOUR_VALUE             = "game_first_left_value";
    
    public static final String GAME_SECOND_LEFT_COLOUR_BAR              = "game_second_left_colour_bar";
    public static final String GAME_SECOND_LEFT_LABEL                   = "game_second_left_label";
    public static final String GAME_SECOND_LEFT_VALUE                   = "game_second_left_value";
    
    /**
     * Right column of the game block. Most helpers repeat the season label of the same slot here,
     * but the quarterback and kicker helpers write TEST_TEXT into some of these labels.
     */
    public static final String GAME_FIRST_RIGHT_COLOUR_BAR              = "game_first_right_colour_bar";
    public static final String GAME_FIRST_RIGHT_COLOUR_LABEL            = "game_first_right_label";
    public static final String GAME_FIRST_RIGHT_COLOUR_VALUE            = "game_first_right_value";
    
    public static final String GAME_SECOND_RIGHT_COLOUR_BAR             = "game_second_right_colour_bar";
    public static final String GAME_SECOND_RIGHT_COLOUR_LABEL           = "game_second_right_label";
    public static final String GAME_SECOND_RIGHT_COLOUR_VALUE           = "game_second_right_value";
    
    // Bubbles
    public static final String THIRD_LEFT_BUBBLE                        = "third_left_bubble";
    /**
     * The third left bubble is the only bubble whose keys are held in constants; the first and
     * second bubbles use inline literals. The wide receiver, running back, return specialist,
     * punter, quarterback and kicker helpers write this bubble with a ties value. The three
     * defensive helpers do not write it.
     */
    public static final String THIRD_LEFT_BUBBLE_LABEL                 = "third_left_bubble_label";
    public static final String THIRD_LEFT_BUBBLE_VALUE                  = "third_left_bubble_value";
    
    // Titles
    public static final String SEASON_STATS_HEADER                      = "SEASON STATS";
    /**
     * Written verbatim, including the trailing @, as the value of GAME_STATS_TITLE.
     */
    public static final String GAME_STATS_HEADER                        = "RESENT GAME STATS - @";
    
    /**
     * Key for the game block title. The main method appends it with GAME_STATS_HEADER after the
     * chosen helper has run.
     */
    public static final String GAME_STATS_TITLE                         = "game_stats_title";
    
    // Default Values
    public static final String TEST_NUM                                 = "000";
    /**
     * TEST_NUM (000) and TEST_TEXT (AAA) are the fixed strings written wherever a slot has no stat
     * lookup behind it. That covers all game values, several quarterback and kicker labels, and
     * some of the second-row tab labels.
     */
    public static final String TEST_TEXT                                = "AAA";
    
    /**
     * Builds the card-back parameters in a fixed order. It reads the colours and the stats map,
     * dispatches on position to fill the position-specific pairs and choose a level key, appends
     * the common pairs, then sets the parameter fields. A new parameters object and a new list are
     * created on each call. Repeated calls for one card therefore return separate objects that
     * have the same cache key and id.
     */
    @Override
    public TemplateCompositorParameters getParametersForCardModel(CardModel    cardModel)
    {
        // Declared without a value and given the fallback level name just below; a matching
        // position branch then overwrites it.
        String levelNameKey;
        
        // New parameters on every call. Only the fields assigned further down are set here; every
        // other field keeps whatever the constructor gave it.
        TemplateCompositorParameters    params      = new TemplateCompositorParameters();
        // The one list every helper appends to. It becomes params.iNVP by reference, so entries
        // added after that assignment still reach the parameters.
        ArrayList<NameValuePair>        nvps        = new ArrayList<NameValuePair>();  
        
        // Light colour from the collection's colour scheme. It is used for bars, side tabs, the
        // top and bottom bars, the top bubbles and the gradient box. cardModel, its collection and
        // the colour-scheme assets must all be non-null, because each is dereferenced without a
        // check.
        final String lightColor         = cardModel.getCollection().getColourSchemeAssets().get("primary_card_colour_light");
        // Select colour, used for the round stat bubbles, the dials and the centre tabs. If the
        // scheme lookup returns null, string concatenation writes the text null into every asset
        // name built from it, for example back/null_bubble.
        final String selectColor        = cardModel.getCollection().getColourSchemeAssets().get("select_card_colour");
        
        // Fallback level used when the position matches none of the branches. In that case no
        // position pairs are written and only the common entries follow.
        levelNameKey                    = "card_back_background";
        // Every helper needs the stats map, and getStatsCategory is called on it unconditionally,
        // so getPlayerStatsMap must not return null.
        PlayerStatsMap playerStatsMap   = cardModel.getPlayerStatsMap();
        // Fetched for every card, but passed only to the return specialist, punter, quarterback
        // and kicker helpers. Those helpers read wins, losses, ties and rank values from it.
        PlayerStatsCategory statsBase   = playerStatsMap.getStatsCategory("stats_base");
        
        // Position drives both the helper choice and the level. It is dereferenced by equals
        // below, so a null position fails before any pairs are built.
        final String position = cardModel.getPosition();
        
        // Comparisons are exact and case-sensitive. CORNERBACK matches, but Cornerback, or
        // CORNERBACK with a trailing space, falls through every branch and gets the fallback level
        // with no stat pairs.
        if(position.equals(CardBackStatsParametersGenerator.PLAYER_POSITION_CORNERBACK) || 
                position.equals(CardBackStatsParametersGenerator.PLAYER_POSITION_SAFETY))
        {
            // Defensive backs get tackles, passes defended, interceptions and interception return
            // yards, plus three result bubbles.
            addSafetyNameValuePairsCornerbackSafety(nvps, lightColor, selectColor, playerStatsMap);
            
            levelNameKey = SAFETY_LEVEL_NAME_KEY; 
        }
        else if(position.equals("DEFENSIVE END"))
        {
            // Defensive ends use the same defense category but show sacks and forced fumbles. Only
            // the DEFENSIVE END literal reaches this helper, whatever its name says.
            addSafetyNameValuePairsDefensiveTackleEnd(nvps, lightColor, selectColor, playerStatsMap);
            levelNameKey = SAFETY_LEVEL_NAME_KEY; 
        }
        else if(position.equals("LINEBACKER"))
        {
            // Linebackers share the safety level but get their own mix of interceptions, sacks and
            // forced fumbles.
            addLinebackerNameValuePairs(nvps, lightColor, selectColor, playerStatsMap);
            
            levelNameKey = SAFETY_LEVEL_NAME_KEY;
        }
        else if(position.equals("WIDE RECEIVER") || position.equals("TIGHT END"))
        {
            // TIGHT END reuses the wide receiver pairs unchanged.
            addWideReceiverNameValuePairs(nvps, lightColor, selectColor, playerStatsMap);
            
            levelNameKey = WHITE_RECEIVER_LEVEL_NAME_KEY;
        }
        else if(position.equals("RUNNING BACK") || 
        		position.equals("FULL BACK") ||
        		position.equals("FULLBACK"))
        {
            // Both the FULL BACK and FULLBACK spellings are accepted, so either form in the data
            // reaches the running back helper.
            addRunningBackNameValuePairs(nvps, lightColor, selectColor, playerStatsMap);
            
            levelNameKey = RUNNING_BACK_LEVEL_NAME_KEY;
        }
        else if(position.equals("RETURN SPECIALIST BACK") || 
        		position.equals("RETURN SPECIALIST"))
        {
       	 	// Return specialists also receive statsBase, because their bubbles come from the base
       	 	// category rather than from the return categories.
       	 	addReturnSpecialistNameValuePairs(nvps, lightColor, selectColor, playerStatsMap, statsBase);
            
            // Return specialists render on the running back level. This helper and the running
            // back helper write the same set of bubble and tab keys.
            levelNameKey = RUNNING_BACK_LEVEL_NAME_KEY;
        }
        else if(position.equals("PUNTER"))
        {
            // Punter pairs are mostly fixed strings; statsBase supplies only the losses and ties
            // bubble values.
            addPunterNameValuePairs(nvps, lightColor, selectColor, playerStatsMap, statsBase);
            
            levelNameKey = PUNTER_LEVEL_NAME_KEY;
        }
        else if(position.equals("QUARTERBACK"))
        {
            // Quarterback pairs add two season dials and two game dials to the usual bars and
            // bubbles.
            addQuarterbackNameValuePairs(nvps, lightColor, selectColor, playerStatsMap, statsBase);
            
            levelNameKey = QUARTERBACK_LEVEL_NAME_KEY;
        }
        else if(position.equals("KICKER"))
        {
            // Its place before or after the helper call does not matter, because no helper reads
            // levelNameKey.
            levelNameKey = KICKER_LEVEL_NAME_KEY;
            
            // Kicker pairs use the kicking category for field goals and a single season dial.
            addKickerNameValuePairs(nvps, lightColor, selectColor, playerStatsMap, statsBase);
        }
        
        // GAME STATS HEADER
        nvps.add(new BasicNameValuePair(GAME_STATS_TITLE, GAME_STATS_HEADER));

        // Looks up the level chosen above through the TemplateManager singleton, with a fixed
        // second argument of 1.
        params.iTemplateLevel = TemplateManager.getInstance().getLevel(levelNameKey, 1);
        
        // Every position gets the same aspect, set as a float literal.
        params.iAspect = 1.4F;

        // The background asset is the fixed name card_background and does not depend on colour.
        nvps.add(new BasicNameValuePair("card_background", "card_background"));
        // Unlike the other colour assets, the top bar name has no back/ prefix: a light colour of
        // blue gives blue_top_bar.
        nvps.add(new BasicNameValuePair("top_bar", lightColor + "_top_bar"));

        // With the same colour, this gives back/blue_bottom_bar.
        nvps.add(new BasicNameValuePair("bottom_bar", "back/" + lightColor + "_bottom_bar"));
        nvps.add(new BasicNameValuePair("player_name", cardModel.getName()));
        // The raw position string used for dispatch is also the text shown, so the card shows the
        // exact spelling that chose its layout.
        nvps.add(new BasicNameValuePair("player_position", cardModel.getPosition()));
        nvps.add(new BasicNameValuePair("number_label", "No."));
        // Appending an empty string turns the id into text; an id of 12 becomes the string 12.
        nvps.add(new BasicNameValuePair("card_collection_id", cardModel.getCollectionCardId() + ""));

        // The left top bubble uses the _top_bubble2 image and the right one _top_bubble, both in
        // the light colour. This follows the same bubble2/bubble left-right split as the stat
        // bubbles.
        nvps.add(new BasicNameValuePair("left_top_bubble", "back/" + lightColor + "_top_bubble2"));
        nvps.add(new BasicNameValuePair("right_top_bubble", "back/" + lightColor + "_top_bubble"));

        nvps.add(new BasicNameValuePair("grad_box", "back/" + lightColor + "_grad_box"));

        // The team logo name is taken from the collection as it is, with no back/ prefix and no
        // colour.
        nvps.add(new BasicNameValuePair("team_logo", cardModel.getCollection().getTeamLogoImg()));

        // BIO INFO
        String birthText = EngineGlobals.iResources.getString(R.string.card_back_stats_bio_label,
                                                            cardModel.getPersonalStatsValueFromKey("birth-month"),
                                                            cardModel.getPersonalStatsValueFromKey("birth-date"), 
                                                            cardModel.getPersonalStatsValueFromKey("birth-year"), 
                                                            cardModel.getPersonalStatsValueFromKey("birth-city"), 
                                                            cardModel.getPersonalStatsValueFromKey("birth-state"), 
                                                            cardModel.getPersonalStatsValueFromKey("school"), 
                                                            cardModel.getPersonalStatsValueFromKey("experience-years"));

        // Weight and Height
        addPlayerHeightAndWeight(nvps, cardModel);

        // The bio text comes from formatting the card_back_stats_bio_label string resource with
        // seven personal-stat values, in the order month, date, year, city, state, school and
        // years of experience. The resource's placeholders must follow that order. The height and
        // weight pairs are added before this entry by addPlayerHeightAndWeight, which this class
        // inherits.
        nvps.add(new BasicNameValuePair("player_bio", birthText));

        // Stores the list itself, not a copy, so the season title added below still appears in
        // params.iNVP.
        params.iNVP            = nvps;
        // A new random UUID on each call: two calls for the same card get different iUuid values
        // while iCacheKey stays equal.
        params.iUuid             = UUID.randomUUID().toString();
        // The cache key is the prefix plus the card model id, so an id of 42 gives
        // CardBackStats_42. It includes neither position nor colour, so calls for the same card
        // model id always share one key.
        params.iCacheKey         = CARD_BACK_STATS_CACHE_KEY + cardModel.getCardModelId();

        // Marks these parameters as describing a card back.
        params.isCardBack        = true;
        
        params.iId               = cardModel.getCardModelId();
        
        // Added after iNVP was assigned. It still reaches the parameters because iNVP and nvps are
        // the same list.
        nvps.add(new BasicNameValuePair("season_stats_title", SEASON_STATS_HEADER));
        
        // Called last so that it sees the level, aspect and every other field already set.
        // setTemplateSize is not declared in this class and comes from the superclass chain.
        setTemplateSize(params);
        
        return params;
    }
    
    /**
     * Fills the safety level for cornerbacks and safeties from the stats_player_stats_defense
     * category. Season tackles and passes defended go on the left, interceptions and interception
     * return yards on the right, and wins, losses and ties go in three bubbles. The category must
     * be present for the player, since its lookups run without a null check. Game values are the
     * fixed TEST_NUM.
     */
    private static void addSafetyNameValuePairsCornerbackSafety(  final ArrayList<NameValuePair>  nvps, 
                                                                    final String                    lightColour, 
                                                                    final String                    selectColour, 
                                                                    final PlayerStatsMap            playerStatsMap)
    {
        // One category lookup serves all seven stat reads below.
        PlayerStatsCategory defenseStats = playerStatsMap.getStatsCategory("stats_player_stats_defense");
        
        // Season Stats Values
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_LABEL, "TACKLES"));
        
        // Keys inside a category are lowercase and hyphenated, such as passes-defensed and
        // interceptions-yards below; a read must use exactly that spelling.
        String defenseStatsSeasonTackles = defenseStats.getStatsInfoByStatsInfoKey("tackles");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_VALUE, defenseStatsSeasonTackles));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_LABEL, "PASSES DEF"));
        
        String defenseStatsSeasonPassesDefensed = defenseStats.getStatsInfoByStatsInfoKey("passes-defensed");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_VALUE, defenseStatsSeasonPassesDefensed));

        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_LABEL, "INTERCEPTIONS"));
        
        String defenseStatsSeasonInterceptions = defenseStats.getStatsInfoByStatsInfoKey("interceptions");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_VALUE, defenseStatsSeasonInterceptions));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        // The second-right season value is read from interceptions-yards and shown under the label
        // INT YDS RET.
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_LABEL, "INT YDS RET"));
        
        String defenseStatsSeasonInterceptionsYards = defenseStats.getStatsInfoByStatsInfoKey("interceptions-yards");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_VALUE, defenseStatsSeasonInterceptionsYards));

        // Bubbles
        nvps.add(new BasicNameValuePair("first_left_bubble", "back/" + selectColour + "_bubble2"));
        // The wins and losses labels come from string resources, while the ties label on the
        // second right bubble is the literal TIES.
        nvps.add(new BasicNameValuePair("first_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_wins)));
        
        String defenseStatsSeasonWins = defenseStats.getStatsInfoByStatsInfoKey("wins");
        nvps.add(new BasicNameValuePair("first_left_bubble_value", defenseStatsSeasonWins));

        nvps.add(new BasicNameValuePair("first_right_bubble", "back/" + selectColour + "_bubble"));
        nvps.add(new BasicNameValuePair("first_right_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_losses)));
        
        String defenseStatsSeasonLosses = defenseStats.getStatsInfoByStatsInfoKey("losses");
        nvps.add(new BasicNameValuePair("first_right_bubble_value", defenseStatsSeasonLosses));

        // This helper writes three bubbles: first left, first right and second right. It writes no
        // second left or third left bubble.
        nvps.add(new BasicNameValuePair("second_right_bubble", "back/" + selectColour + "_bubble"));
        nvps.add(new BasicNameValuePair("second_right_bubble_label", "TIES"));
        
        String defenseStatsSeasonTies = defenseStats.getStatsInfoByStatsInfoKey("ties");
        nvps.add(new BasicNameValuePair("second_right_bubble_value", defenseStatsSeasonTies));

        // Game Stats Values
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_LABEL, "TACKLES"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_LABEL, "INTERCEPTIONS"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_LABEL, "PASSES DEF"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_LABEL, "INT YDS RET"));  
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_VALUE, TEST_NUM));

        // GAME STATS HEADER
        nvps.add(new BasicNameValuePair(GAME_STATS_TITLE, GAME_STATS_HEADER));
    }
    
    /**
     * Fills the safety level for defensive ends from the defense category. Tackles and passes
     * defended go on the first row and sacks and forced fumbles on the second, plus the same three
     * result bubbles as the cornerback helper. It writes the game rows before the bubbles; the
     * keys do not overlap, so that order does not change which pairs exist.
     */
    private static void addSafetyNameValuePairsDefensiveTackleEnd(        final ArrayList<NameValuePair>  nvps, 
                                                                    final String                    lightColour, 
                                                                    final String                    selectColour, 
                                                                    final PlayerStatsMap            playerStatsMap)
    {
        // Same defense category as the cornerback and linebacker helpers.
        PlayerStatsCategory defenseStats = playerStatsMap.getStatsCategory("stats_player_stats_defense");

        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_LABEL, "TACKLES"));
        
        String defenseStatsSeasonTackles = defenseStats.getStatsInfoByStatsInfoKey("tackles");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_VALUE, defenseStatsSeasonTackles));

        // Passes defended sits in the first-right slot here, whereas the cornerback helper puts it
        // second left.
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_LABEL, "PASSES DEF"));
        
        String defenseStatsSeasonPassesDefensed = defenseStats.getStatsInfoByStatsInfoKey("passes-defensed");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_VALUE, defenseStatsSeasonPassesDefensed));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_LABEL, "SACKS"));
        
        String defenseStatsSeasonSacks = defenseStats.getStatsInfoByStatsInfoKey("sacks");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_VALUE, defenseStatsSeasonSacks));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_LABEL, "FORCE FUM"));
        
        // The value shown under FORCE FUM is read from the fumbles key.
        String defenseStatsSeasonFumbles = defenseStats.getStatsInfoByStatsInfoKey("fumbles");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_VALUE, defenseStatsSeasonFumbles));

        // GAME STATS
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_LABEL, "TACKLES"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_LABEL, "TKLS/LOSS"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_LABEL, "SACKS"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_LABEL, "FORCE FUM"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_VALUE, TEST_NUM));

        // GAME STATS HEADER
        nvps.add(new BasicNameValuePair(GAME_STATS_TITLE, GAME_STATS_HEADER));

        // Bubbles
        nvps.add(new BasicNameValuePair("first_left_bubble", "back/" + selectColour + "_bubble2"));
        nvps.add(new BasicNameValuePair("first_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_wins)));
        
        String defenseStatsSeasonWins = defenseStats.getStatsInfoByStatsInfoKey("wins");
        nvps.add(new BasicNameValuePair("first_left_bubble_value", defenseStatsSeasonWins));

        nvps.add(new BasicNameValuePair("first_right_bubble", "back/" + selectColour + "_bubble"));
        nvps.add(new BasicNameValuePair("first_right_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_losses)));
        
        String defenseStatsSeasonLosses = defenseStats.getStatsInfoByStatsInfoKey("losses");
        nvps.add(new BasicNameValuePair("first_right_bubble_value", defenseStatsSeasonLosses));

        nvps.add(new BasicNameValuePair("second_right_bubble", "back/" + selectColour + "_bubble"));
        nvps.add(new BasicNameValuePair("second_right_bubble_label", "TIES"));
        
        String defenseStatsSeasonTies = defenseStats.getStatsInfoByStatsInfoKey("ties");
        nvps.add(new BasicNameValuePair("second_right_bubble_value", defenseStatsSeasonTies));
    }
    
    /**
     * Fills the safety level for linebackers from the defense category. Tackles and interceptions
     * go on the first row, sacks and forced fumbles on the second, with wins, losses and ties
     * bubbles. Unlike the other two defensive helpers, it takes the ties label from the
     * card_back_stats_ties string resource.
     */
    private static void addLinebackerNameValuePairs(        final ArrayList<NameValuePair>  nvps, 
                                                            final String                    lightColour, 
                                                            final String                    selectColour, 
                                                            final PlayerStatsMap            playerStatsMap)
    {
        PlayerStatsCategory defenseStats = playerStatsMap.getStatsCategory("stats_player_stats_defense");

        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_LABEL, "TACKLES"));
        
        String defenseStatsSeasonTackles = defenseStats.getStatsInfoByStatsInfoKey("tackles");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_VALUE, defenseStatsSeasonTackles));

        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        // Interceptions occupy the first-right slot, as in the cornerback helper.
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_LABEL, "INTERCEPTIONS"));
        
        String defenseStatsSeasonInterceptions = defenseStats.getStatsInfoByStatsInfoKey("interceptions");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_VALUE, defenseStatsSeasonInterceptions));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_LABEL, "SACKS"));
        
        String defenseStatsSeasonSacks = defenseStats.getStatsInfoByStatsInfoKey("sacks");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_VALUE, defenseStatsSeasonSacks));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_LABEL, "FORCE FUM"));
        
        // FORCE FUM again reads the fumbles key.
        String defenseStatsSeasonFumbles = defenseStats.getStatsInfoByStatsInfoKey("fumbles");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_VALUE, defenseStatsSeasonFumbles));

        // Bubbles
        nvps.add(new BasicNameValuePair("first_left_bubble", "back/" + selectColour + "_bubble2"));
        nvps.add(new BasicNameValuePair("first_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_wins)));
        
        String defenseStatsSeasonWins = defenseStats.getStatsInfoByStatsInfoKey("wins");
        nvps.add(new BasicNameValuePair("first_left_bubble_value", defenseStatsSeasonWins));

        nvps.add(new BasicNameValuePair("first_right_bubble", "back/" + selectColour + "_bubble"));
        nvps.add(new BasicNameValuePair("first_right_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_losses)));
        
        String defenseStatsSeasonLosses = defenseStats.getStatsInfoByStatsInfoKey("losses");
        nvps.add(new BasicNameValuePair("first_right_bubble_value", defenseStatsSeasonLosses));

        nvps.add(new BasicNameValuePair("second_right_bubble", "back/" + selectColour + "_bubble"));
        nvps.add(new BasicNameValuePair("second_right_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_ties)));
        
        String defenseStatsSeasonTies = defenseStats.getStatsInfoByStatsInfoKey("ties");
        nvps.add(new BasicNameValuePair("second_right_bubble_value", defenseStatsSeasonTies));

        // GAME STATS
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_LABEL, "TACKLES"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_LABEL, "INTERCEPTIONS"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_LABEL, "SACKS"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_LABEL, "FORCE FUM"));  
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_VALUE, TEST_NUM));

        // GAME STATS HEADER
        nvps.add(new BasicNameValuePair(GAME_STATS_TITLE, TEST_NUM));
    }
    
    /**
     * Fills the receiver level for wide receivers and tight ends from the
     * stats_player_stats_receiving category: receptions, touchdowns, yards and yards per
     * reception, five bubbles and the game rows. Wins, losses, ties and both rank values are read
     * from the receiving category as well; this helper does not receive statsBase.
     */
    private static void addWideReceiverNameValuePairs(          final ArrayList<NameValuePair>  nvps, 
                                                                final String                    lightColour, 
                                                                final String                    selectColour,
                                                                final PlayerStatsMap            playerStatsMap)
    {
        // The local is named rushingStats but holds the receiving category; every stat read in
        // this helper goes through it.
        PlayerStatsCategory rushingStats = playerStatsMap.getStatsCategory("stats_player_stats_receiving");

        // SEASON STATS
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_LABEL, "REC"));
        
        String rushingStatsSeasonReceptions = rushingStats.getStatsInfoByStatsInfoKey("receptions");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_VALUE, rushingStatsSeasonReceptions));

        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_LABEL, "TDS"));
        
        String rushingStatsSeasonTouchdowns = rushingStats.getStatsInfoByStatsInfoKey("touchdowns");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_VALUE, rushingStatsSeasonTouchdowns));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_LABEL, "YDS"));
        
        String rushingStatsSeasonYards = rushingStats.getStatsInfoByStatsInfoKey("yards");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_VALUE, rushingStatsSeasonYards));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        // The second-right season label comes from the card_back_stats_yds_rec resource, and its
        // value from yards-per-reception.
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_LABEL, EngineGlobals.iResources.getString(R.string.card_back_stats_yds_rec)));
        
        String rushingStatsSeasonYardsPerReception = rushingStats.getStatsInfoByStatsInfoKey("yards-per-reception");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_VALUE, rushingStatsSeasonYardsPerReception));

        // GAME STATS
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_LABEL, "REC"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_LABEL, "TDS"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_LABEL, "YDS"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_LABEL, EngineGlobals.iResources.getString(R.string.card_back_stats_yds_rec)));  
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_VALUE, TEST_NUM));

        // GAME STATS HEADER
        nvps.add(new BasicNameValuePair(GAME_STATS_TITLE, GAME_STATS_HEADER));

        // BUBBLES ONLY ON BACK OF TEMPLATE
        
        // First Left Bubble
        nvps.add(new BasicNameValuePair("first_left_bubble", "back/" + selectColour + "_bubble2"));
        // This helper writes five bubbles: wins, losses and ties on the left, a rush-yards rank
        // and a receiving-touchdown rank on the right. The wins label here is the literal WINS,
        // while losses uses a string resource.
        nvps.add(new BasicNameValuePair("first_left_bubble_label", "WINS"));
        
        String rushingStatsSeasonWins = rushingStats.getStatsInfoByStatsInfoKey("wins");
        nvps.add(new BasicNameValuePair("first_left_bubble_value", rushingStatsSeasonWins));

        // Second Left Bubble
        nvps.add(new BasicNameValuePair("second_left_bubble", "back/" + selectColour + "_bubble2"));
        // Second left uses the _bubble2 image, like every other left bubble.
        nvps.add(new BasicNameValuePair("second_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_losses)));
        
        String rushingStatsSeasonLosses = rushingStats.getStatsInfoByStatsInfoKey("losses");
        nvps.add(new BasicNameValuePair("second_left_bubble_value", rushingStatsSeasonLosses));

        // Third Left Bubble
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE, "back/" + selectColour + "_bubble2"));
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE_LABEL, "TIES"));
        
        String rushingStatsSeasonTies = rushingStats.getStatsInfoByStatsInfoKey("ties");
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE_VALUE, rushingStatsSeasonTies));

        // First Right Bubble
        nvps.add(new BasicNameValuePair("first_right_bubble", "back/" + selectColour + "_bubble"));
        // Rank keys use upper-case words and spaces, like RUSH YDS RK, instead of the hyphenated
        // form of the count keys; each lookup must use that exact spelling.
        nvps.add(new BasicNameValuePair("first_right_bubble_label", "RUSH YD RK"));
        
        String rushingStatsSeasonRushYdsRk = rushingStats.getStatsInfoByStatsInfoKey("RUSH YDS RK");
        nvps.add(new BasicNameValuePair("first_right_bubble_value", rushingStatsSeasonRushYdsRk));

        // Second Right Bubble
        nvps.add(new BasicNameValuePair("second_right_bubble", "back/" + selectColour + "_bubble"));
        // REC TD RK is read from the same receiving category.
        nvps.add(new BasicNameValuePair("second_right_bubble_label", "REC TD RK"));
        
        String rushingStatsSeasonRecTdRk = rushingStats.getStatsInfoByStatsInfoKey("REC TD RK");
        nvps.add(new BasicNameValuePair("second_right_bubble_value", rushingStatsSeasonRecTdRk));
    }
    
    /**
     * Fills the running back level from two categories. stats_player_rushing supplies the season
     * rows and all five bubbles, and stats_player_stats_receiving supplies the first row of tabs.
     * The second row of tabs shows TEST_TEXT in all three positions.
     */
    private static void addRunningBackNameValuePairs(        final ArrayList<NameValuePair>  nvps, 
                                                            final String                    lightColour, 
                                                            final String                    selectColour,
                                                            final PlayerStatsMap            playerStatsMap)
    {
        // Rushing category. It must be present, because the reads below do not check it for null.
        PlayerStatsCategory rushingStats = playerStatsMap.getStatsCategory("stats_player_rushing");

        // SEASON STATS
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_LABEL, "ATT"));
        
        String rushingStatsSeasonAttempts = rushingStats.getStatsInfoByStatsInfoKey("attempts");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_VALUE, rushingStatsSeasonAttempts));

        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_LABEL, "RUSH TDS"));
        
        String rushingStatsSeasonTouchDowns = rushingStats.getStatsInfoByStatsInfoKey("touchdowns");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_VALUE, rushingStatsSeasonTouchDowns));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_LABEL, "YDS"));
        
        String rushingStatsSeasonYards = rushingStats.getStatsInfoByStatsInfoKey("yards");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_VALUE, rushingStatsSeasonYards));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_LABEL, "YDS/ATT"));
        
        // Yards per attempt is read from yards-per-attempt and shown under YDS/ATT.
        String rushingStatsSeasonYdsAtt = rushingStats.getStatsInfoByStatsInfoKey("yards-per-attempt");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_VALUE, rushingStatsSeasonYdsAtt));

        // First Left Bubble
        nvps.add(new BasicNameValuePair("first_left_bubble", "back/" + selectColour + "_bubble2"));
        // Only the first left and first right bubbles are written here; the other three are added
        // after the game rows.
        nvps.add(new BasicNameValuePair("first_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_wins)));
        
        String rushingStatsSeasonWins = rushingStats.getStatsInfoByStatsInfoKey("wins");
        nvps.add(new BasicNameValuePair("first_left_bubble_value", rushingStatsSeasonWins));

        // First Right Bubble
        nvps.add(new BasicNameValuePair("first_right_bubble", "back/" + selectColour + "_bubble"));
        // The label is the card_back_stats_rush_yd_rk resource; the value key is RUSH YDS RK,
        // upper case with spaces.
        nvps.add(new BasicNameValuePair("first_right_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_rush_yd_rk)));
        
        String rushingStatsSeasonRushYdsRk = rushingStats.getStatsInfoByStatsInfoKey("RUSH YDS RK");
        nvps.add(new BasicNameValuePair("first_right_bubble_value", rushingStatsSeasonRushYdsRk));

        // GAME STATS
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        // The game rows reuse the season labels, with TEST_NUM values.
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_LABEL, "ATT"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_LABEL, "RUSH TDS"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_LABEL, "YDS"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_LABEL, "YDS/ATT"));  
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_VALUE, TEST_NUM));

        // GAME STATS HEADER
        nvps.add(new BasicNameValuePair(GAME_STATS_TITLE, GAME_STATS_HEADER));

        // BUBBLES ONLY ON BACK OF TEMPLATE

        // Second Left Bubble
        nvps.add(new BasicNameValuePair("second_left_bubble", "back/" + selectColour + "_bubble2"));
        // Second left, second right and third left complete the five-bubble set for this level.
        nvps.add(new BasicNameValuePair("second_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_losses)));
        
        String rushingStatsSeasonLosses = rushingStats.getStatsInfoByStatsInfoKey("losses");
        nvps.add(new BasicNameValuePair("second_left_bubble_value", rushingStatsSeasonLosses));

        // Second Right Bubble
        nvps.add(new BasicNameValuePair("second_right_bubble", "back/" + selectColour + "_bubble"));
        nvps.add(new BasicNameValuePair("second_right_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_yds_att_rk)));
        
        // Whatever the local's name suggests, the value read here is YDS/ATT RK, shown under the
        // card_back_stats_yds_att_rk label.
        String rushingStatsSeasonRedRkTdRk = rushingStats.getStatsInfoByStatsInfoKey("YDS/ATT RK");
        nvps.add(new BasicNameValuePair("second_right_bubble_value", rushingStatsSeasonRedRkTdRk));

        // Third Left Bubble
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE, "back/" + selectColour + "_bubble2"));
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE_LABEL, EngineGlobals.iResources.getString(R.string.card_back_stats_ties)));
        
        String rushingStatsSeasonTies = rushingStats.getStatsInfoByStatsInfoKey("ties");
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE_VALUE, rushingStatsSeasonTies));

        // STATS TABS
        nvps.add(new BasicNameValuePair("tab_first_row_left", "back/" + lightColour + "_tab"));
        
        // A second category, used only for the tabs. It is fetched after the bubbles; nothing
        // earlier depends on it.
        PlayerStatsCategory receivingStats = playerStatsMap.getStatsCategory("stats_player_stats_receiving");
        
        String receivingStatsSeasonReceptions = receivingStats.getStatsInfoByStatsInfoKey("receptions");
        // Each label joins a stat and a unit with one space, so 45 receptions give 45 REC. If a
        // lookup returns null, string concatenation gives null REC.
        nvps.add(new BasicNameValuePair("tab_first_row_left_label", receivingStatsSeasonReceptions + " REC"));

        // Side tabs use the light colour and the two centre tabs the select colour, so all six tab
        // backgrounds are present for this level.
        nvps.add(new BasicNameValuePair("tab_first_row_right", "back/" + lightColour + "_tab"));
        
        String receivingStatsSeasonTouchdowns = receivingStats.getStatsInfoByStatsInfoKey("touchdowns");
        nvps.add(new BasicNameValuePair("tab_first_row_right_label", receivingStatsSeasonTouchdowns + " TDS"));

        nvps.add(new BasicNameValuePair("tab_second_row_left", "back/" + lightColour + "_tab"));
        nvps.add(new BasicNameValuePair("tab_second_row_right", "back/" + lightColour + "_tab"));

        nvps.add(new BasicNameValuePair("tab_first_row_center", "back/" + selectColour + "_tab"));
        
        // The centre label is receiving yards plus YDS, for example 610 YDS.
        nvps.add(new BasicNameValuePair("tab_first_row_center_label", receivingStats.getStatsInfoByStatsInfoKey("yards") + " YDS"));

        nvps.add(new BasicNameValuePair("tab_second_row_center", "back/" + selectColour + "_tab"));

        // All three second-row labels are TEST_TEXT.
        nvps.add(new BasicNameValuePair("tab_second_row_left_label", TEST_TEXT));
        nvps.add(new BasicNameValuePair("tab_second_row_center_label", TEST_TEXT));
        nvps.add(new BasicNameValuePair("tab_second_row_right_label", TEST_TEXT));
    }
    
    /**
     * Fills the running back level for return specialists. Punt-return stats go on the season
     * rows, result and rank bubbles come from statsBase, and kickoff-return counts and yards go on
     * the first row of tabs. It writes the same bubble and tab keys as the running back helper, so
     * both positions fill the same slots of that level.
     */
    private static void addReturnSpecialistNameValuePairs(      final ArrayList<NameValuePair>  nvps, 
                                                                   final String                    lightColour, 
                                                                   final String                    selectColour,
                                                                   final PlayerStatsMap            playerStatsMap,
                                                                   final PlayerStatsCategory       statsBase)
    {
        // The punt-return category feeds only the four season values.
        PlayerStatsCategory puntReturningStats    = playerStatsMap.getStatsCategory("stats_player_punt_returning");
        
        // STATS VALUES
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_LABEL, "PUNT RETURNS"));
        
        String puntReturningStatsSeasonReturns = puntReturningStats.getStatsInfoByStatsInfoKey("returns");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_VALUE, puntReturningStatsSeasonReturns));

        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        // The average is read from returns-average; the label keeps its trailing full stop.
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_LABEL, "PUNT RTN AVG."));
        
        String puntReturningStatsSeasonReturnsAverage = puntReturningStats.getStatsInfoByStatsInfoKey("returns-average");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_VALUE, puntReturningStatsSeasonReturnsAverage));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_LABEL, "PUNT RTN YDS"));
        
        String puntReturningStatsSeasonReturnsYards = puntReturningStats.getStatsInfoByStatsInfoKey("returns-yards");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_VALUE, puntReturningStatsSeasonReturnsYards));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_LABEL, "TDS"));
        
        String puntReturningStatsSeasonTouchdowns = puntReturningStats.getStatsInfoByStatsInfoKey("touchdowns");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_VALUE, puntReturningStatsSeasonTouchdowns));

        // Bubbles
        String baseStatsWins = statsBase.getStatsInfoByStatsInfoKey("wins");

        // First Left Bubble
        nvps.add(new BasicNameValuePair("first_left_bubble", "back/" + selectColour + "_bubble2"));
        // All five bubble values in this helper come from statsBase, starting with the wins read
        // just above. The running back helper reads its bubbles from the rushing category instead.
        nvps.add(new BasicNameValuePair("first_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_wins)));
        nvps.add(new BasicNameValuePair("first_left_bubble_value", baseStatsWins));

        // First Right Bubble
        nvps.add(new BasicNameValuePair("first_right_bubble", "back/" + selectColour + "_bubble"));
        nvps.add(new BasicNameValuePair("first_right_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_pr_td_rk)));
        
        // PR TD RK here, and KR YDS RK further down, are rank keys looked up in the base category
        // using that exact spelling.
        String baseStatsPrTdRk = statsBase.getStatsInfoByStatsInfoKey("PR TD RK");
        nvps.add(new BasicNameValuePair("first_right_bubble_value", baseStatsPrTdRk));

        // GAME STATS
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        // The game rows repeat the season labels, with TEST_NUM values.
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_LABEL, "PUNT RETURNS"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_LABEL, "PUNT RTN AVG."));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_LABEL, "PUNT RTN YDS"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_LABEL, "TDS"));  
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_VALUE, TEST_NUM));

        // GAME STATS HEADER
        nvps.add(new BasicNameValuePair(GAME_STATS_TITLE, TEST_NUM));

        // BUBBLES ONLY ON BACK OF TEMPLATE

        // Second Left Bubble
        nvps.add(new BasicNameValuePair("second_left_bubble", "back/" + selectColour + "_bubble2"));
        // The remaining three bubbles follow the game rows, as in the running back helper.
        nvps.add(new BasicNameValuePair("second_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_losses)));
        
        String baseStatsLosses = statsBase.getStatsInfoByStatsInfoKey("losses");
        nvps.add(new BasicNameValuePair("second_left_bubble_value", baseStatsLosses));

        // Second Right Bubble
        nvps.add(new BasicNameValuePair("second_right_bubble", "back/" + selectColour + "_bubble"));
        nvps.add(new BasicNameValuePair("second_right_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_kr_yds_rk)));
        
        String baseStatsKrYdsRk = statsBase.getStatsInfoByStatsInfoKey("KR YDS RK");
        nvps.add(new BasicNameValuePair("second_right_bubble_value", baseStatsKrYdsRk));

        // Third Left Bubble
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE, "back/" + selectColour + "_bubble2"));
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE_LABEL, EngineGlobals.iResources.getString(R.string.card_back_stats_ties)));
        
        String baseStatsTies = statsBase.getStatsInfoByStatsInfoKey("ties");
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE_VALUE, baseStatsTies));

        // STATS TABS
        nvps.add(new BasicNameValuePair("tab_first_row_left", "back/" + lightColour + "_tab"));
        
        // Kickoff-return category, fetched only for the tabs. It uses the same key names, returns
        // and returns-yards, as the punt-return category.
        PlayerStatsCategory kickoffReturningStats    = playerStatsMap.getStatsCategory("stats_player_stats_kickoff_returning");
        
        String kickoffReturningStatsSeasonReturns = kickoffReturningStats.getStatsInfoByStatsInfoKey("returns");
        // With 12 kickoff returns, this label reads 12 RET.
        nvps.add(new BasicNameValuePair("tab_first_row_left_label", kickoffReturningStatsSeasonReturns + " RET"));

        nvps.add(new BasicNameValuePair("tab_first_row_right", "back/" + lightColour + "_tab"));
        nvps.add(new BasicNameValuePair("tab_first_row_right_label", " TDS"));

        nvps.add(new BasicNameValuePair("tab_second_row_left", "back/" + lightColour + "_tab"));
        nvps.add(new BasicNameValuePair("tab_second_row_right", "back/" + lightColour + "_tab"));

        nvps.add(new BasicNameValuePair("tab_first_row_center", "back/" + selectColour + "_tab"));
        // The centre tab shows kickoff return yards followed by YDS, for example 280 YDS.
        nvps.add(new BasicNameValuePair("tab_first_row_center_label", kickoffReturningStats.getStatsInfoByStatsInfoKey("returns-yards") + " YDS"));

        nvps.add(new BasicNameValuePair("tab_second_row_center", "back/" + selectColour + "_tab"));

        // The second-row labels are TEST_NUM here, whereas the running back helper uses TEST_TEXT.
        nvps.add(new BasicNameValuePair("tab_second_row_left_label", TEST_NUM));
        nvps.add(new BasicNameValuePair("tab_second_row_center_label", TEST_NUM));
        nvps.add(new BasicNameValuePair("tab_second_row_right_label", TEST_NUM));
    }
    
    /**
     * Fills the punter level. The season and game values, the wins bubble, both right-hand bubble
     * values and all four tab labels are TEST_NUM. Only the losses and ties bubble values are
     * read, both from statsBase.
     */
    private static void addPunterNameValuePairs(            final ArrayList<NameValuePair>  nvps, 
                                                            final String                    lightColour, 
                                                            final String                    selectColour,
                                                            final PlayerStatsMap            playerStatsMap,
                                                            final PlayerStatsCategory       statsBase)
    {
        // STATS VALUES
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        // The season labels name punting stats, but no stat is read for them.
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_LABEL, "PUNTS"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_LABEL, "INSIDE -20"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_LABEL, "YDS/PUNT"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_LABEL, "NET YDS/PUNT"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_VALUE, TEST_NUM));

        // Bubbles
        nvps.add(new BasicNameValuePair("first_left_bubble", "back/" + selectColour + "_bubble2"));
        nvps.add(new BasicNameValuePair("first_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_wins)));
        nvps.add(new BasicNameValuePair("first_left_bubble_value", TEST_NUM));

        nvps.add(new BasicNameValuePair("first_right_bubble", "back/" + selectColour + "_bubble"));
        // The label comes from card_back_stats_yds_rk; the value beside it is TEST_NUM.
        nvps.add(new BasicNameValuePair("first_right_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_yds_rk)));
        nvps.add(new BasicNameValuePair("first_right_bubble_value", TEST_NUM));

        // GAME STATS
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_LABEL, "PUNTS"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_LABEL, "INSIDE -20"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_LABEL, "YDS/PUNT"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_LABEL, "NET YDS/PUNT"));  
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_VALUE, TEST_NUM));

        // GAME STATS HEADER
        nvps.add(new BasicNameValuePair(GAME_STATS_TITLE, TEST_NUM));

        // BIO BUBBLES. (ONLY ON BACK OF CARD)

        // Second Left Bubble
        nvps.add(new BasicNameValuePair("second_left_bubble", "back/" + selectColour + "_bubble2"));
        nvps.add(new BasicNameValuePair("second_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_losses)));
        
        String baseStatsLosses = statsBase.getStatsInfoByStatsInfoKey("losses");
        // Losses come from the base category, and ties follow from the same category.
        nvps.add(new BasicNameValuePair("second_left_bubble_value", baseStatsLosses));

        // Third Left Bubble
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE, "back/" + selectColour + "_bubble2"));
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE_LABEL, EngineGlobals.iResources.getString(R.string.card_back_stats_ties)));
        
        String baseStatsTies = statsBase.getStatsInfoByStatsInfoKey("ties");
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE_VALUE, baseStatsTies));

        // Second Right Bubble
        nvps.add(new BasicNameValuePair("second_right_bubble", "back/" + selectColour + "_bubble"));
        // The label comes from the card_back_stats_net_yds_rk resource.
        nvps.add(new BasicNameValuePair("second_right_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_net_yds_rk)));
        
        nvps.add(new BasicNameValuePair("second_right_bubble_value", TEST_NUM));

        // STATS TABS
        nvps.add(new BasicNameValuePair("tab_first_row_left", "back/" + lightColour + "_tab"));
        // Only the four side tabs get backgrounds, all in the light colour; no centre tab keys are
        // written for punters.
        nvps.add(new BasicNameValuePair("tab_first_row_right", "back/" + lightColour + "_tab"));

        nvps.add(new BasicNameValuePair("tab_second_row_left", "back/" + lightColour + "_tab"));
        nvps.add(new BasicNameValuePair("tab_second_row_right", "back/" + lightColour + "_tab"));

        // All four tab labels are TEST_NUM.
        nvps.add(new BasicNameValuePair("tab_first_row_left_label", TEST_NUM));
        nvps.add(new BasicNameValuePair("tab_first_row_right_label", TEST_NUM));
        nvps.add(new BasicNameValuePair("tab_second_row_left_label", TEST_NUM));
        nvps.add(new BasicNameValuePair("tab_second_row_right_label", TEST_NUM));
    }
    
    /**
     * Fills the quarterback level from the stats_player_rushing category and statsBase. Touchdowns
     * and interceptions go on the season bars and completion percentage and rating on two season
     * dials. Five bubbles come from statsBase, and attempts, yards and completions go on the tabs.
     * Only this helper writes the left and right dial keys.
     */
    private static void addQuarterbackNameValuePairs(           final ArrayList<NameValuePair>  nvps, 
                                                                final String                    lightColour, 
                                                                final String                    selectColour,
                                                                final PlayerStatsMap            playerStatsMap,
                                                                final PlayerStatsCategory       statsBase)
    {
        // Every quarterback stat read outside the bubbles goes through this category, fetched with
        // the stats_player_rushing key, including qb-rating and completions.
        PlayerStatsCategory rushingStats = playerStatsMap.getStatsCategory("stats_player_rushing");

        // STATS VALUES
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_LABEL, "TDS"));
        
        String rushingStatsSeasonTouchdowns = rushingStats.getStatsInfoByStatsInfoKey("touchdowns");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_VALUE, rushingStatsSeasonTouchdowns));

        // Dials use the select colour, so red gives back/red_dial. The season left dial shows
        // completions-percentage and the right dial qb-rating.
        nvps.add(new BasicNameValuePair("season_left_stats_dial", "back/" + selectColour + "_dial"));
        
        String rushingStatsSeasonCompletionsPercentage = rushingStats.getStatsInfoByStatsInfoKey("completions-percentage");
        nvps.add(new BasicNameValuePair("season_left_dial_stats_value", rushingStatsSeasonCompletionsPercentage));

        nvps.add(new BasicNameValuePair("season_right_stats_dial", "back/" + selectColour + "_dial"));
        
        String rushingStatsSeasonQbRating = rushingStats.getStatsInfoByStatsInfoKey("qb-rating");
        nvps.add(new BasicNameValuePair("season_right_dial_stats_value", rushingStatsSeasonQbRating));

        // Both game dials show TEST_NUM.
        nvps.add(new BasicNameValuePair("game_left_stats_dial", "back/" + selectColour + "_dial"));
        nvps.add(new BasicNameValuePair("game_left_dial_stats_value", TEST_NUM));

        nvps.add(new BasicNameValuePair("game_right_stats_dial", "back/" + selectColour + "_dial"));
        nvps.add(new BasicNameValuePair("game_right_dial_stats_value", TEST_NUM));

        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        
        // TODO::SEASON_FIRST_RIGHT_LABEL SEASON_FIRST_RIGHT_VALUE
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_LABEL, TEST_TEXT));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        // INT is read from the interceptions key of the same category.
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_LABEL, "INT"));
        
        String rushingStatsSeasonInterceptions = rushingStats.getStatsInfoByStatsInfoKey("interceptions");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_VALUE, rushingStatsSeasonInterceptions));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        
        // TODO::SEASON_SECOND_RIGHT_LABEL SEASON_SECOND_RIGHT_VALUE
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_LABEL, TEST_TEXT));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_VALUE, TEST_NUM));

        // Bubbles
        nvps.add(new BasicNameValuePair("first_left_bubble", "back/" + selectColour + "_bubble2"));
        // Bubble values here come from statsBase: wins, PASS YDS RK, losses, TD PASS RK and ties.
        nvps.add(new BasicNameValuePair("first_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_wins)));
        
        String baseStatsWins = statsBase.getStatsInfoByStatsInfoKey("wins");
        nvps.add(new BasicNameValuePair("first_left_bubble_value", baseStatsWins));

        nvps.add(new BasicNameValuePair("first_right_bubble", "back/" + selectColour + "_bubble"));
        nvps.add(new BasicNameValuePair("first_right_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_pass_yd_rk)));
        
        String baseStatsPassYdsRk = statsBase.getStatsInfoByStatsInfoKey("PASS YDS RK");
        nvps.add(new BasicNameValuePair("first_right_bubble_value", baseStatsPassYdsRk));

        // GAME STATS
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        // The game rows carry TEST_NUM values in every slot.
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_LABEL, "TDS"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_LABEL, "INSIDE -20"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_LABEL, "INT"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_LABEL, TEST_TEXT));  
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_VALUE, TEST_NUM));

        // GAME STATS HEADER
        nvps.add(new BasicNameValuePair(GAME_STATS_TITLE, TEST_NUM));

        // Second Left Bubble
        nvps.add(new BasicNameValuePair("second_left_bubble", "back/" + selectColour + "_bubble2"));
        nvps.add(new BasicNameValuePair("second_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_losses)));
        
        String baseStatsLosses = statsBase.getStatsInfoByStatsInfoKey("losses");
        nvps.add(new BasicNameValuePair("second_left_bubble_value", baseStatsLosses));

        // Second Right Bubble
        nvps.add(new BasicNameValuePair("second_right_bubble", "back/" + selectColour + "_bubble"));
        // This label is the literal TD PASS RK, while the other bubble labels come from resources.
        nvps.add(new BasicNameValuePair("second_right_bubble_label", "TD PASS RK"));
        
        String baseStatsTdPassRk = statsBase.getStatsInfoByStatsInfoKey("TD PASS RK");
        nvps.add(new BasicNameValuePair("second_right_bubble_value", baseStatsTdPassRk));

        // Third Left Bubble
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE, "back/" + selectColour + "_bubble2"));
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE_LABEL, EngineGlobals.iResources.getString(R.string.card_back_stats_ties)));
        
        String baseStatsTies = statsBase.getStatsInfoByStatsInfoKey("ties");
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE_VALUE, baseStatsTies));

        // STATS TABS
        nvps.add(new BasicNameValuePair("tab_first_row_left", "back/" + lightColour + "_tab"));
        // All six tab backgrounds are written: four side tabs in the light colour and two centre
        // tabs in the select colour.
        nvps.add(new BasicNameValuePair("tab_first_row_right", "back/" + lightColour + "_tab"));

        nvps.add(new BasicNameValuePair("tab_second_row_left", "back/" + lightColour + "_tab"));
        nvps.add(new BasicNameValuePair("tab_second_row_right", "back/" + lightColour + "_tab"));

        nvps.add(new BasicNameValuePair("tab_first_row_center", "back/" + selectColour + "_tab"));
        nvps.add(new BasicNameValuePair("tab_second_row_center", "back/" + selectColour + "_tab"));

        // The tab values come from the rushing category, whatever the base prefix on these locals
        // suggests.
        String baseStatsAttempts = rushingStats.getStatsInfoByStatsInfoKey("attempts");
        String baseStatsYards = rushingStats.getStatsInfoByStatsInfoKey("yards");
        String baseStatsCompletions = rushingStats.getStatsInfoByStatsInfoKey("completions");

        // With 300 attempts, 2100 yards and 190 completions, the labels read 300 ATT, 2100 YDS and
        // 190 CMP.
        nvps.add(new BasicNameValuePair("tab_first_row_left_label", baseStatsAttempts + " ATT"));
        nvps.add(new BasicNameValuePair("tab_first_row_right_label", baseStatsYards + " YDS"));
        nvps.add(new BasicNameValuePair("tab_second_row_left_label", baseStatsCompletions + " CMP"));
        // Empty labels are written explicitly for the other three tabs, so each of the six tab
        // keys gets a label entry.
        nvps.add(new BasicNameValuePair("tab_second_row_right_label", ""));
        nvps.add(new BasicNameValuePair("tab_first_row_center_label", ""));
        nvps.add(new BasicNameValuePair("tab_second_row_center_label", ""));
    }
    
    /**
     * Fills the kicker level from the stats_player_stats_kicking category and statsBase.
     * Field-goal attempts and makes go on the left bars and field-goal percentage on a single
     * season dial. Five bubbles come from statsBase, and kicking points and longest field goal go
     * on the first tab row. The right bars, game rows and remaining tab labels hold the fixed
     * TEST_TEXT or TEST_NUM.
     */
    private static void addKickerNameValuePairs(        final ArrayList<NameValuePair>  nvps, 
                                                        final String                    lightColour, 
                                                        final String                    selectColour,
                                                        final PlayerStatsMap            playerStatsMap,
                                                        final PlayerStatsCategory       statsBase)
    {   
        // Kicking category; every kicking stat in this helper is read from it.
        PlayerStatsCategory kickingStats    = playerStatsMap.getStatsCategory("stats_player_stats_kicking");
        
        // STATS VALUES
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_LABEL, "FIELD GOAL ATTEMPTS"));
        
        String kickingStatSeasonFieldGoalsAttempted = kickingStats.getStatsInfoByStatsInfoKey("field-goals-attempted");
        nvps.add(new BasicNameValuePair(SEASON_FIRST_LEFT_VALUE, kickingStatSeasonFieldGoalsAttempted));

        // TODO::SEASON_FIRST_RIGHT_LABEL SEASON_FIRST_RIGHT_VALUE
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_LABEL, TEST_TEXT));
        nvps.add(new BasicNameValuePair(SEASON_FIRST_RIGHT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_LABEL, "FIELD GOALS MADE"));
        
        String kickingStatSeasonFieldGoalsMade = kickingStats.getStatsInfoByStatsInfoKey("field-goals-made");
        nvps.add(new BasicNameValuePair(SEASON_SECOND_LEFT_VALUE, kickingStatSeasonFieldGoalsMade));

        // TODO::SEASON_SECOND_RIGHT_LABEL SEASON_SECOND_RIGHT_VALUE
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_LABEL, TEST_TEXT));
        nvps.add(new BasicNameValuePair(SEASON_SECOND_RIGHT_VALUE, TEST_NUM));

        // The kicker uses the single dial keys season_stats_dial and season_dial_stats_value
        // rather than the quarterback's left and right dial keys.
        nvps.add(new BasicNameValuePair("season_stats_dial", "back/" + selectColour + "_dial"));
        
        String kickingStatSeasonFieldGoalsPercentage = kickingStats.getStatsInfoByStatsInfoKey("field-goals-percentage");
        nvps.add(new BasicNameValuePair("season_dial_stats_value", kickingStatSeasonFieldGoalsPercentage));

        // The game dial value is TEST_NUM.
        nvps.add(new BasicNameValuePair("game_stats_dial", "back/" + selectColour + "_dial"));
        nvps.add(new BasicNameValuePair("game_dial_stats_value", TEST_NUM));

        nvps.add(new BasicNameValuePair("season_stats_dial", "back/" + selectColour + "_dial"));
        
        nvps.add(new BasicNameValuePair("season_dial_stats_value", kickingStats.getStatsInfoByStatsInfoKey("field-goals-percentage")));

        // Bubbles
        nvps.add(new BasicNameValuePair("first_left_bubble", "back/" + selectColour + "_bubble2"));
        // Bubble values are wins, FGM RK, losses, FG ATT RK and ties, all from statsBase.
        nvps.add(new BasicNameValuePair("first_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_wins)));
        
        String baseStatsWins = statsBase.getStatsInfoByStatsInfoKey("wins");
        nvps.add(new BasicNameValuePair("first_left_bubble_value", baseStatsWins));

        nvps.add(new BasicNameValuePair("first_right_bubble", "back/" + selectColour + "_bubble"));
        nvps.add(new BasicNameValuePair("first_right_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_fgm_rk)));
        
        String baseStatsFgmRk = statsBase.getStatsInfoByStatsInfoKey("FGM RK");
        nvps.add(new BasicNameValuePair("first_right_bubble_value", baseStatsFgmRk));

        // GAME STATS
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_LABEL, "FIELD GOAL ATTEMPTS"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_LEFT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_LABEL, TEST_TEXT));
        nvps.add(new BasicNameValuePair(GAME_FIRST_RIGHT_COLOUR_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_LABEL, "FIELD GOALS MADE"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_LEFT_VALUE, TEST_NUM));

        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_BAR, "back/" + lightColour + "_bar"));
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_LABEL, TEST_TEXT));  
        nvps.add(new BasicNameValuePair(GAME_SECOND_RIGHT_COLOUR_VALUE, TEST_NUM));

        // GAME STATS HEADER
        nvps.add(new BasicNameValuePair(GAME_STATS_TITLE, TEST_NUM));

        // Second Left Bubble
        nvps.add(new BasicNameValuePair("second_left_bubble", "back/" + selectColour + "_bubble2"));
        nvps.add(new BasicNameValuePair("second_left_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_losses)));
        
        String baseStatsLosses = statsBase.getStatsInfoByStatsInfoKey("losses");
        nvps.add(new BasicNameValuePair("second_left_bubble_value", baseStatsLosses));

        // Second Right Bubble
        nvps.add(new BasicNameValuePair("second_right_bubble", "back/" + selectColour + "_bubble"));
        // The label comes from card_back_stats_fg_att_rk and the value from the FG ATT RK key.
        nvps.add(new BasicNameValuePair("second_right_bubble_label", EngineGlobals.iResources.getString(R.string.card_back_stats_fg_att_rk)));
        
        String baseStatsFgAttRk = statsBase.getStatsInfoByStatsInfoKey("FG ATT RK");
        nvps.add(new BasicNameValuePair("second_right_bubble_value", baseStatsFgAttRk));

        // Third Left Bubble
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE, "back/" + selectColour + "_bubble2"));
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE_LABEL, EngineGlobals.iResources.getString(R.string.card_back_stats_ties)));
        
        String baseStatsTies = statsBase.getStatsInfoByStatsInfoKey("ties");
        nvps.add(new BasicNameValuePair(THIRD_LEFT_BUBBLE_VALUE, baseStatsTies));

        // STATS TABS
        nvps.add(new BasicNameValuePair("tab_first_row_left", "back/" + lightColour + "_tab"));
        nvps.add(new BasicNameValuePair("tab_first_row_right", "back/" + lightColour + "_tab"));

        nvps.add(new BasicNameValuePair("tab_second_row_left", "back/" + lightColour + "_tab"));
        nvps.add(new BasicNameValuePair("tab_second_row_right", "back/" + lightColour + "_tab"));

        // Centre tabs use the select colour and side tabs the light colour, as in the quarterback
        // helper.
        nvps.add(new BasicNameValuePair("tab_first_row_center", "back/" + selectColour + "_tab"));
        nvps.add(new BasicNameValuePair("tab_second_row_center", "back/" + selectColour + "_tab"));

        // Kicking points and long field goal are shown as the raw stat strings, with no unit
        // appended, unlike the unit-suffixed tab labels of the other helpers.
        String kickStatsKickingPoints = kickingStats.getStatsInfoByStatsInfoKey("kicking-points");
        String kickStatsLongFieldGoal = kickingStats.getStatsInfoByStatsInfoKey("long-field-goal");

        nvps.add(new BasicNameValuePair("tab_first_row_left_label", kickStatsKickingPoints));
        nvps.add(new BasicNameValuePair("tab_first_row_right_label", kickStatsLongFieldGoal));
        // The second-row and centre labels alternate between TEST_TEXT and TEST_NUM.
        nvps.add(new BasicNameValuePair("tab_second_row_left_label", TEST_TEXT));
        nvps.add(new BasicNameValuePair("tab_second_row_right_label", TEST_NUM));
        nvps.add(new BasicNameValuePair("tab_first_row_center_label", TEST_TEXT));
        nvps.add(new BasicNameValuePair("tab_second_row_center_label", TEST_NUM));
    }

    /**
     * The indexed variant returns null for every card model and index; only the single-argument
     * method builds card-back parameters.
     */
    @Override
    public TemplateCompositorParameters getParametersForCardModel(CardModel cardModel, int index)
    {
        return null;
    }
}
