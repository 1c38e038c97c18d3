/*
 * Indexes the asset sets in a response's results array by their id and answers lookups of file
 * keys and named asset attributes by that id. Most lookups return null when the id is absent or
 * the name fails MiscUtils.checkString. The album image lookup instead returns an empty string for
 * a missing set.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Assets {

	private HashMap<Integer, AssetSet> mAssetSets = new HashMap<Integer, AssetSet>();

	public Assets(JSONObject resultSet) throws JSONException {
		JSONArray results = JsonUtils.getArray(resultSet, BaseData.RESULTS);
		if (results != null) {
			for (int j = 0, count = results.length(); j < count; j++) {
				JSONObject assetSet = results.getJSONObject(j);
				AssetSet asset = new AssetSet(assetSet);
				// A later set with the same id replaces the earlier one, and sets without an id
				// all share key -1.
				mAssetSets.put(asset.getId(), asset);
			}
		}
	}

	public AssetSet getAssetSet(int assetSetId) {
		return mAssetSets.get(assetSetId);
	}
	
	public ArrayList<String> getAllFileKeys() {
		ArrayList<String> fileKeys = new ArrayList<String>();
		
		for (AssetSet assetSet : mAssetSets.values()) {
			fileKeys.addAll(assetSet.getFileKeys());
		}
		
		return fileKeys;
	}
	
	public ArrayList<String> getFileKeysById(int id){
		if (!mAssetSets.containsKey(id)){
			return null;
		}
	
		return mAssetSets.get(id).getFileKeys();
		
	}
	
	/**
	 * The level-taking variant reads card-model attributes, while the variant without a level
	 * reads collection attributes.
	 */
	public String getFileKeyByIdAndName (int id, int level, String name) {
		if (!MiscUtils.checkString(name) || !mAssetSets.containsKey(id)) {
			return null;
		}
		
		
		return mAssetSets.get(id).getAssetAttribute(level, name);
		
	}
	
public String getFileKeyByIdAndName (int id, String name) {
		
		if (!MiscUtils.checkString(name) || !mAssetSets.containsKey(id)){
			return null;
		}
		
		return mAssetSets.get(id).getAssetAttribute(name);
	
		
	}
	
	public HashMap<Integer, AssetSet> getAssetSet() {
		return mAssetSets;
	}


	/**
	 * The long id is narrowed to int to match the map's Integer keys.
	 */
	public String getAlbumImageByCollectionId(long collectionId) {
		VTLog.d("Morgan","Team logo hash:  id " + collectionId + "  " + mAssetSets.get((int) collectionId));


		AssetSet assetSet = mAssetSets.get((int) collectionId);
		return assetSet == null ? "" : assetSet.getAttribute("team_logo");
	}

	/**
	 * A missing set gives null; any exception while reading, such as a card_model set with no
	 * collection attributes, gives a placeholder named "N/A" with image "0".
	 */
	public PackModelAssetInformation getPackImageByPackModelId(long packModelId) {
		try {
			AssetSet assetSet = mAssetSets.get((int) packModelId);


			return assetSet == null ? null : new PackModelAssetInformation(assetSet.getPackModelName(),assetSet.getAttribute("pack_image"));

		} catch (Exception e){

			e.printStackTrace();

			return new PackModelAssetInformation("N/A","0");

		}
	}

}
