/*
 * Turns a local database card model record into an in-memory model. The constructor copies ids,
 * name, bookmark flag and collections, parses the per-level asset maps, personal stats and upgrade
 * costs, and resolves the player position. It also fills a per-level ownership map by querying the
 * given Realm and loads player stats. After that, most getters read only these cached fields, and
 * every template check goes through the owning Collection's template name. setBookmarked and
 * addCardModelsToBookmarks open their own Realm instance and write bookmark flags inside one
 * transaction each. compareTo and CardModelIdComparator both order by ascending cardModelId.
 */
package com.belvaria.vtwhitelabel.model;

import android.util.SparseArray;

import org.json.JSONObject;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.interfaces.CardModelInterface;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtwhitelabel.content.PlayerStats.PlayerStatsMap;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPlayerStats;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;

public class CardModel implements CardModelInterface, Comparable<CardModel>{
	public static final String THUMBNAIL_ASSET_KEY = "thumb";
	public static final String ROOKIE_TEMPLATE_NAME = "rps_card";
	public static final String DRAFT_TEMPLATE_NAME = "draft_card";
	public static final String TWITTER_TEMPLATE_NAME = "twitter";
	public static final String CHRISTMAS_TEMPLATE_NAME = "christmas";
	public static final String UPGRADE_COST_IN_COINS = "0";
	public static final String UPGRADE_COST_IN_REWARD_POINTS = "1";


	private int cardModelId, collectionCardId, collectionId, maxLevel;
    private String name, position;
	private Collection collection;
	private boolean bookmarked;
	private String playerOfTheDayGameCode;
	private Collection teamCollection;
	private SparseArray<HashMap<String, String>> cardModelAssets;	//Asset maps keyed by card level
	private HashMap<String, String> cardModelPersonalStats;
	private HashMap<String, String> upgradeCost;
	private SparseArray<Boolean> ownCardsOfLevel; //Map of level of cards, whether the player already owns the card with that level, inside.
	private PlayerStatsMap playerStatsMap;
	

	
	/**
	 * realm must be open for the whole constructor, since the ownership loop and
	 * loadCardModelPlayerStats both query it.
	 */
	public CardModel(LDBCardModel fromLDB, Realm realm){
		cardModelId=fromLDB.getCardModelId();
		collectionCardId=fromLDB.getCollectionCardId();
		collectionId=fromLDB.getCollectionId();
		maxLevel=fromLDB.getMaxLevel();
        name=fromLDB.getAttributes().getName();

        if(name.contains("Manu"))
        {
            VTLog.d(CardModel.class.getSimpleName(), name);
        }

        collection=new Collection(fromLDB.getCollection());
		this.bookmarked=fromLDB.isBookmarked();
		this.playerOfTheDayGameCode=fromLDB.getAttributes().getPotd_gamecode();

		// The team collection is optional; it stays null when the record has none, so callers of
		// getTeamCollection must handle null.
		if( fromLDB.getTeamCollection() != null )
			this.teamCollection=new Collection( fromLDB.getTeamCollection() );

		cardModelAssets=LDBCardModel.getCardModelAssets(fromLDB);
		this.cardModelPersonalStats=LDBCardModel.getPersonalStats(fromLDB);
		this.upgradeCost = JsonUtils.createMapFromJsonString(fromLDB.getAttributes().getUpgrade_cost());
		// The personal-stats "position" value wins; the record attribute is used only when that
		// key is absent. Either result is then passed through Utils.getPlayerPosition.
		this.position = cardModelPersonalStats.get("position");
		this.position = (position == null) ? fromLDB.getAttributes().getPosition() : position;
        this.position = Utils.getPlayerPosition(position);

        //Do some logic to load in which cards are own'd
        this.ownCardsOfLevel = new SparseArray<Boolean>();
		// Levels run from 1 to maxLevel inclusive with one database lookup each, so maxLevel 3
		// makes three lookups; a maxLevel of 0 or less leaves the map empty and every level reads
		// as not owned.
		for(int i=1; i<=maxLevel; ++i){
			ownCardsOfLevel.put(i, LocalDBHelper.isCardOwned(cardModelId, i, realm));
		}

		// Runs last; isLiveStats and getPlayerStatsMap depend on the map set here.
		loadCardModelPlayerStats(realm);
	}

	public void loadCardModelPlayerStats(Realm realm){
		playerStatsMap = LDBPlayerStats.getPlayerStatsMapFromLDBPlayerStats( LDBPlayerStats.getPlayerStatsUsingId(cardModelId, realm) );
	}

	@Override
	public int getCardModelId() {
		return cardModelId;
	}

	@Override
	public void setCardModelId(int cardModelId) {
	}

	@Override
	public int getCollectionCardId() {
		return collectionCardId;
	}

	@Override
	public void setCollectionCardId(int collectionCardId) {
	}

	@Override
	public int getCollectionId() {
		return collectionId;
	}

	@Override
	public void setCollectionId(int collectionId) {
	}

	@Override
	public int getMaxLevel() {
		return maxLevel;
	}

	@Override
	public void setMaxLevel(int maxLevel) {
	}

	public String getName() {
		return name;
	}


    public String getPosition() {
        return position;
    }


    @Override
	public String getTemplateName() {
		return getCollection().getTemplateName();
	}
	
	@Override
	public boolean isCardOfLevelOwned(int level){
		// Any level never stored, such as 0 or one above maxLevel, defaults to false.
		return ownCardsOfLevel.get(level, false);
	}
	
	/**
	 * Only the in-memory map changes, so a CardModel built later takes its ownership from the
	 * database again.
	 */
	public void setCardLevelAsOwned(int level){
		ownCardsOfLevel.put(level, true);
	}



	@Override
	public boolean isRookie() {
		// Both the rookie and draft templates count as rookie; getTemplateName never returns null,
		// because Collection falls back to standard_card.
		return (getTemplateName().equals(ROOKIE_TEMPLATE_NAME) || getTemplateName().equals(DRAFT_TEMPLATE_NAME));
	}
	
	@Override
	public String getCardBackStatsTemplateName() {
		// The stats template for the card back is chosen by isRookie alone.
		if( isRookie() )
			return "rookie_card_back_stats";
		else
			return "player_card_back_stats";
	}


	@Override
	public String getCardBackTradesTemplateName() {
		return "card_back_trade_base";
	}
	
	@Override
	public String getCardBackHistoryTemplateName() {
		return "card_back_history_base";
	}

	
	/**
	 * Three outcomes are possible. A level with no asset map gives an empty string; a map without
	 * assetType gives null; otherwise the stored value is returned.
	 */
	public String getAssetValueByLevelAndType(int level, String assetType) {
		HashMap<String, String> assetsMap=cardModelAssets.get(level);

        if (assetsMap == null) {
			VTLog.d("CardModel", "getAssetValueByLevelAndType map null, for asset type " + assetType);
            return "";
        } else {
            return assetsMap.get(assetType);
        }
	}

	/**
	 * Unlike getAssetValueByLevelAndType, a missing level is an error here, and the message names
	 * the level and this model's name.
	 */
	public HashMap<String, String> getAssetMapByLevel(int level) throws NoAssetMapFoundException {
		HashMap<String, String> assetsMap=cardModelAssets.get(level);
        if (assetsMap == null) {
            VTLog.d("CardModel", "getAssetMapByLevel map null, for level No. " + level);
            throw new NoAssetMapFoundException("Asset map for Level: " + level + ", CardModel name: " + name);
        }
        return assetsMap;
    }

	public boolean hasPlayerOfTheDayGameCode(){
		// A null code and an empty code both count as absent.
		return (playerOfTheDayGameCode != null && playerOfTheDayGameCode.length() > 0) ? true : false;
	}

	public String getPlayerOfTheDayGameCode(){
		return playerOfTheDayGameCode;
	}
	public String getTwitter_handle() {
		return "Not Implemented"; 
	}

    public boolean isLiveStats() {
        // Reads the boolean "active" entry of the "last_game" stats category, so playerStatsMap
        // must have been loaded.
        return getPlayerStatsMap().getStatsCategory("last_game").getStatsInfoByStatsInfoKeyAsBoolean("active");
    }
	
	public Collection getTwitterCollectionForRetrievingAssets( ) {
		return null;
	}
	
	public String getPersonalStatsValueFromKey(String key){
		String value = cardModelPersonalStats.get(key);
		// A missing key reads as "-", so display code gets a placeholder instead of null.
		return value == null ? "-" : value;
	}

	public Collection getCollection() {
		return collection;
	}

	public Collection getTeamCollection(){
		return teamCollection;
	}

	@Override
	public boolean isBookmarked() {
		return bookmarked;
	}
	
	public PlayerStatsMap getPlayerStatsMap(){
		return playerStatsMap;
	}

	/**
	 * upgradeCost maps a level, as a decimal string key, to a JSON object string, and the
	 * reward-point cost is that object's "1" field. For example, currentLevel 2 looks up key "2",
	 * and if that object's "1" field is 10 the result is 10. A missing map, missing level or bad
	 * JSON gives 0.
	 */
	public int getCostForNextLevel(int currentLevel){
		int toReturn = 0;
		if(upgradeCost != null){

			String costString = upgradeCost.get(""+currentLevel);
			if(costString != null){
				try {
					toReturn = new JSONObject(costString).getInt(UPGRADE_COST_IN_REWARD_POINTS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return toReturn;
	}

	/**
	 * The database record and this field are both updated inside one transaction, and the method
	 * returns true only after the commit. Any exception cancels the transaction and leaves the
	 * result false. The finally block closes the realm and returns the result, so exceptions never
	 * leave this method.
	 */
	public boolean setBookmarked(boolean bookmarked) {
		Realm realm = null;
		boolean toReturn = false;

		try{
			realm = LocalDBHelper.getRealmInstance();
			realm.beginTransaction();
			LDBCardModel model = LDBCardModel.getCardModelUsingId(cardModelId, realm);
			model.setBookmarked(bookmarked);
			this.bookmarked = bookmarked;

			realm.commitTransaction();
			toReturn = true;

		}catch (Exception e){
			e.printStackTrace();
			realm.cancelTransaction();

		}finally {
			if(realm != null) realm.close();
			return toReturn;
		}
	}


	/**
	 * In one transaction, every listed model that exists and has non-empty personal stats is
	 * bookmarked, and ids with no record or empty stats are skipped. Any exception cancels the
	 * whole batch, so none of the flags are saved.
	 */
	public static void addCardModelsToBookmarks(ArrayList<Integer> ids){
		Realm realm = null;

		try{
			realm = LocalDBHelper.getRealmInstance();
			realm.beginTransaction();

			for( Integer id : ids) {
				LDBCardModel model = LDBCardModel.getCardModelUsingId( id, realm);
				if(model != null) {
					String stats = model.getAttributes().getStats_personal();

					if (stats != null && stats.length() != 0) {
						model.setBookmarked(true);
					}
				}
			}

			realm.commitTransaction();

		}catch (Exception e){
			e.printStackTrace();
			realm.cancelTransaction();

		}finally {
			if(realm != null) realm.close();
		}
	}

	public static class CardModelIdComparator implements Comparator<CardModel> {
		public int compare( CardModel aCardModel, CardModel bCardModel) {
			return aCardModel.getCardModelId() - bCardModel.getCardModelId();
		}
	}

	/**
	 * Returns the level's "thumb" asset. A level with no asset map gives an empty string, a map
	 * without that key gives null, and any exception is printed and also gives null.
	 */
	public String getCardModelThumbnailImageKey(final int level)
	{		
		String thumbnail = null;

		try	{
			final String thumbnailURL = getAssetValueByLevelAndType(level, CardModel.THUMBNAIL_ASSET_KEY);
			
			if( thumbnailURL != null )  {
				thumbnail = thumbnailURL;
			}
		}
		catch(Exception exception){
			exception.printStackTrace();
		}
		finally  {
			return thumbnail;
		}
	}


	@Override
	public int compareTo(CardModel another) {
		return cardModelId - another.getCardModelId();
	}

	public static class NoAssetMapFoundException extends Exception {

		public NoAssetMapFoundException(){super("No assets map found");}

		public NoAssetMapFoundException(String message){
			super(message);
		}
	}

	/**
	 * The Twitter and Christmas checks compare the collection's template name exactly, so case
	 * matters.
	 */
	public boolean isTwitterCard(){ return getTemplateName().equals(TWITTER_TEMPLATE_NAME); }

	public boolean isChristmasCard(){ return getTemplateName().equals(CHRISTMAS_TEMPLATE_NAME); }
}
