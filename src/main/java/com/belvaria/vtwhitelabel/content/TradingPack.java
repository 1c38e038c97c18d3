/*
 * Describes one pack owned by the user: its id, plus the pack model id and creation date taken
 * from a JSON array, plus the name and image looked up from the local Realm pack model.
 * Construction throws PackModelNotFoundException when Realm has no model with that id, so a built
 * TradingPack always has its name and image set from a model.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.exceptions.PackModelNotFoundException;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPackModel;

import io.realm.Realm;
import io.realm.RealmQuery;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradingPack
{
	public static final String TAG = "TradingPack";

	public static final String PACK_MODEL_ID_KEY = "pack_model_id", DATE_CREATED_KEY = "date_created";

	private long packId;

	private int packModelId;

	private String dateCreated;

	private String packName;

	private String packImage;

	public TradingPack(final long pPackId, final JSONArray pPacks, final Realm pRealm) throws PackModelNotFoundException
	{
		packId = pPackId;

		int size = pPacks.length();
		JSONObject object;

		// Every element is read, so when several carry pack_model_id or date_created, the last one
		// wins; an element that fails is logged and skipped.
		for(int i = 0; i < size; i++)
		{
			try
			{
				object = pPacks.getJSONObject(i);

				if (object.has(PACK_MODEL_ID_KEY))
				{
					packModelId = object.getInt(PACK_MODEL_ID_KEY);
				}

				if (object.has(DATE_CREATED_KEY))
				{
					dateCreated = object.getString(DATE_CREATED_KEY);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				VTLog.d(TAG, e.getMessage());
			}
		}

		// If no element had pack_model_id, the query runs with the default 0, which isInitialPack
		// treats as the initial pack.
		RealmQuery<LDBPackModel> query = pRealm.where(LDBPackModel.class);
		query.equalTo("id", packModelId);
		LDBPackModel packModel = query.findFirst();

		if(packModel != null)
		{
			packName = packModel.getAttributes().getName();
			packImage = packModel.getAttributes().getPackImage();
		}
		else
		{
			throw new PackModelNotFoundException(packModelId);
		}
	}

	public long getPackId()
	{
		return packId;
	}

	public int getPackModelId()
	{
		return packModelId;
	}

	public String getDateCreated()
	{
		return dateCreated;
	}

	public String getPackName()
	{
		return packName;
	}

	public String getPackImage()
	{
		return packImage;
	}

	// a pack model id of 0 marks the initial pack
	public boolean isInitialPack()
	{
		return packModelId == 0;
	}
}
