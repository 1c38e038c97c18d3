/*
 * Holds one card or collection entry read from a JSON object, with ids, a name, two image keys, a
 * level and ownership counts. Each field is read once in the constructor, with the fallback value
 * passed to JsonUtils used for missing keys, so the getters never touch JSON again. The level goes
 * through correctCardLevel both at construction and in setiCurrentLevel, so it always lies between
 * DEFAULT_CARD_LEVEL and MAX_CARD_LEVEL.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Result
{
	private static final String ID = "id",
			COLLECTION_ID = "collectionId",
			MODEL_ID = "modelId",
			NAME = "name",
			FILE_KEY = "fileKey",
			BG_FILE_KEY = "bgFileKey",
			COLLECTION_CARD_ID = "collectionCardId",
			CURRENT_LEVEL = "currentLevel",
			CARD_MODEL_ID = "cardModelId";
	public static final String TOTAL_OWNED_KEY = "totalOwned";
	public static final String UNIQUE_OWNED_KEY = "uniqueOwned";
	public static final String SIZE_KEY = "size";
	public static final String LOCKED_KEY = "locked";

	public static final int MAX_CARD_LEVEL = 3;
	public static final int DEFAULT_CARD_LEVEL = 1;

	private int iId, iCollectionId, iModelId, iCollectionCardId, iCurrentLevel, iCardModelId;

	private String iName, iFileKey, iBgFileKey;

	private int totalOwned, uniqueOwned, size;

	private boolean locked;

	public Result(JSONObject pJsonObject) throws JSONException
	{
		iId = JsonUtils.getInt(pJsonObject, ID, 0);
		iCollectionId = JsonUtils.getInt(pJsonObject, COLLECTION_ID, 0);
		iModelId = JsonUtils.getInt(pJsonObject, MODEL_ID, 0);
		iName = JsonUtils.getString(pJsonObject, NAME, "");
		iFileKey = JsonUtils.getString(pJsonObject, FILE_KEY, "");
		iBgFileKey = JsonUtils.getString(pJsonObject, BG_FILE_KEY, "");
		iCollectionCardId = JsonUtils.getInt(pJsonObject, COLLECTION_CARD_ID, 0);
		// Goes through the setter rather than a plain assignment so that a level read from JSON is
		// clamped too; a missing level falls back to 1.
		setiCurrentLevel(JsonUtils.getInt(pJsonObject, CURRENT_LEVEL, DEFAULT_CARD_LEVEL));
		iCardModelId = JsonUtils.getInt(pJsonObject, CARD_MODEL_ID, 0);
		totalOwned = JsonUtils.getInt(pJsonObject, TOTAL_OWNED_KEY, 0);
		uniqueOwned = JsonUtils.getInt(pJsonObject, UNIQUE_OWNED_KEY, 0);
		size = JsonUtils.getInt(pJsonObject, SIZE_KEY, 0);
		locked = JsonUtils.getBoolean(pJsonObject, LOCKED_KEY, false);
	}

	public void setiCurrentLevel(int pCurrentLevelValue)
	{
		iCurrentLevel = correctCardLevel(pCurrentLevelValue);
	}

	public int getId()
	{
		return iId;
	}

	public int getCollectionId()
	{
		return iCollectionId;
	}

	public int getModelId()
	{
		return iModelId;
	}

	public int getCardModelId()
	{
		return iCardModelId;
	}

	public int getCollectionCardId()
	{
		return iCollectionCardId;
	}

	public int getCurrentLevel()
	{
		return iCurrentLevel;
	}

	public String getName()
	{
		return iName;
	}

	public ArrayList<String> getImageUrls()
	{
		// Builds a new list on each call, holding the file key and then the background key, so it
		// always has exactly two entries.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(iFileKey);
		imageUrls.add(iBgFileKey);
		return imageUrls;
	}

	/**
	 * Returns iCardModelId only when the argument equals this result's id, and -1 otherwise;
	 * ResultSet treats -1 as its no-match signal.
	 */
	public int getModelIdFromCardId(int pCollectionCardId)
	{
		int returnId = -1;
		if(iId == pCollectionCardId)
		{
			returnId = iCardModelId;
		}

		return returnId;
	}

	public int getiCurrentLevel()
	{
		return iCurrentLevel;
	}


	public int getTotalOwned()
	{
		return totalOwned;
	}

	public int getUniqueOwned()
	{
		return uniqueOwned;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public int getSize()
	{
		return size;
	}

	/**
	 * Clamps a level into 1..3: 0 gives 1, 2 stays 2, and 7 gives 3.
	 */
	public static int correctCardLevel(int pLevel)
	{
		int retValue = DEFAULT_CARD_LEVEL;

		if(pLevel >= DEFAULT_CARD_LEVEL)
		{
			retValue = pLevel;
		}

		if(retValue > MAX_CARD_LEVEL)
		{
			retValue = MAX_CARD_LEVEL;
		}

		return retValue;
	}
}
