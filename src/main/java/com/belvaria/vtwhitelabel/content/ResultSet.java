/*
 * Parses a paged list of results from a JSON object: paging counters, a class label, and an array
 * with one Result built per element. After construction the array is fixed, and every lookup scans
 * it in order from index 0. Lookups by card id match Result.getId, while lookups by model id match
 * the card model id. A miss is reported as null, -1 or 0, depending on the method.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultSet
{
	private final String START_RECORD = "startRecord",
			END_RECORD = "endRecord",
			CHUNKED_RECORD = "chunkedRecord",
			TOTAL_RECORDS = "totalRecords",
			MAX_NO_OF_RECORDS = "maxNoOfRecords",
			RESULTS = "results",
			RESULT_SET_CLASS = "resultSetClass";

	private int iStartRecord, iEndRecord, iChunkedRecord, iTotalRecords, iMaxNumberOfRecords;

	private String iResultSetClass;

	/**
	 * Starts as an empty array rather than null, so every loop below runs zero times when no
	 * results were parsed.
	 */
	private Result[] iResults = new Result[0];

	public ResultSet(JSONObject pJsonObject) throws JSONException
	{
		iStartRecord = JsonUtils.getInt(pJsonObject, START_RECORD, 0);
		iEndRecord = JsonUtils.getInt(pJsonObject, END_RECORD, 0);
		iChunkedRecord = JsonUtils.getInt(pJsonObject, CHUNKED_RECORD, 0);
		iTotalRecords = JsonUtils.getInt(pJsonObject, TOTAL_RECORDS, 0);
		iMaxNumberOfRecords = JsonUtils.getInt(pJsonObject, MAX_NO_OF_RECORDS, 0);
		iResultSetClass = JsonUtils.getString(pJsonObject, RESULT_SET_CLASS, "");

		// When "results" is absent, iResults stays empty. getActualSize returns 0 in that case.
		JSONArray jsonArray = JsonUtils.getArray(pJsonObject, RESULTS);
		if (jsonArray != null)
		{
			iResults = new Result[jsonArray.length()];

			for (int i = 0; i < jsonArray.length(); i++)
			{
				// An element that is not a JSON object makes getJSONObject throw JSONException,
				// which ends the whole constructor instead of skipping that element.
				iResults[i] = new Result(jsonArray.getJSONObject(i));
			}
		}
	}

	public int getStartRecord()
	{
		return iStartRecord;
	}

	public int getEndRecord()
	{
		return iEndRecord;
	}

	public int getChunkedRecord()
	{
		return iChunkedRecord;
	}

	public int getTotalRecords()
	{
		return iTotalRecords;
	}

	public String getResultSetClass()
	{
		return iResultSetClass;
	}

	public Result getResult(int pIndex)
	{
		Result returnResult = null;
		// Out-of-range indexes, including negative ones and any index on an empty set, return null
		// instead of throwing.
		if(pIndex >= 0 && pIndex <= iResults.length - 1)
		{
			returnResult = iResults[pIndex];
		}

		return returnResult;
	}

	public ArrayList<String> getImageUrls()
	{
		ArrayList<String> imageUrls = new ArrayList<String>();
		for (int i = 0; i < iResults.length; i++)
		{
			// Adds two keys per result, in result order, so three results give six entries.
			imageUrls.addAll(iResults[i].getImageUrls());
		}
		return imageUrls;

	}

	public int getMaxNumberOfRecords()
	{
		return iMaxNumberOfRecords;
	}

	public int getActualSize()
	{
		if(iResults == null)
		{
			return 0;
		}

		return iResults.length;
	}

	public ArrayList<Integer> getCollectionIds()
	{
		ArrayList<Integer> idList = new ArrayList<Integer>();
		for(Result result : iResults)
		{
			idList.add(result.getCollectionId());
		}

		return idList;
	}

	public Result getResultFromId(int pCardId)
	{
		int index = 0;

		while(index < iResults.length)
		{
			if(iResults[index].getId() == pCardId)
			{
				return iResults[index];
			}

			index++;
		}

		return null;
	}

	/**
	 * Returns the earliest result whose card model id matches, while getCardsFromModelId collects
	 * every match.
	 */
	public Result getFirstResultForModelId(int pModelId)
	{
		int index = 0;

		while(index < iResults.length)
		{
			if(iResults[index].getCardModelId() == pModelId)
			{
				return iResults[index];
			}

			index++;
		}

		return null;
	}

	public ArrayList<Result> getCardsFromModelId(int pModelId)
	{
		ArrayList<Result> returnCards = new ArrayList<>();
		for(int index = 0; index < iResults.length; index++)
		{
			if(iResults[index].getCardModelId() == pModelId)
			{
				returnCards.add(iResults[index]);
			}
		}

		return returnCards;
	}

	public int getModelIdFromCardId(int pCollectionCardId)
	{
		int returnId = -1, index = 0;

		while(index < iResults.length)
		{
			// The index advances inside the call. The loop stops at the first result that reports
			// something other than -1, and if none does, the -1 from the last call is returned.
			returnId = iResults[index++].getModelIdFromCardId(pCollectionCardId);

			if(returnId != -1)
			{
				break;
			}
		}

		return returnId;
	}

	/**
	 * The scan does not stop on a match, so when several results share an id, the level of the
	 * last one is returned. A result of 0 means no id matched, since stored levels are never below
	 * 1.
	 */
	public int getCardLevelFromCardId(int pCardId)
	{
		int returnValue = 0, index = 0;

		while(index < iResults.length)
		{
			if(iResults[index].getId() == pCardId)
			{
				returnValue = iResults[index].getiCurrentLevel();
			}

			index++;
		}

		return returnValue;
	}
}
