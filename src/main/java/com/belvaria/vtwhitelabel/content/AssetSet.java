/*
 * Parses one asset set from JSON: its id, an asset type matched case-insensitively against the
 * enum names, and an attributes object read as card-model or collection attributes depending on
 * that type. Collection-type sets are also handed to the local database store. The getters
 * delegate to whichever attribute holder the constructor filled, and getFileKeys merges file keys
 * from both holders that are present.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetSet {

	private static final String ASSET_TYPE = "assetType";
	public static final String ATTRIBUTES = "attributes";
	private static final String ID = "id";

	private int mId;
	private EAssetType mAttrType = EAssetType.EUnknown;
	private CollectionAttributes mCollectionAttributes;

	private CardModelAttributes mCardModelAttributes;
	private PackModelAttributes mPackmodelAttributes;

	public enum EAssetType {
		EUnknown("unknown"), ECardModel("card_model"), ECollection("collection"), EPackModel("pack_model"), EProduct(
				"product");

		private String mName;

		private EAssetType(String name) {
			mName = name;
		}

		public String getName() {
			return mName;
		}

		/**
		 * Returns null, not EUnknown, when nothing matches: "Pack_Model" gives EPackModel, but
		 * "bundle" gives null.
		 */
		public static EAssetType getAttrTypeFromName(String name) {
			for (EAssetType attrType : EAssetType.values()) {
				if (attrType.getName().equalsIgnoreCase(name)) {
					return attrType;
				}
			}
			return null;
		}
	}

	public AssetSet(JSONObject assetSet) throws JSONException {

		// A missing id becomes -1, and a missing assetType defaults to "unknown", which maps to
		// EUnknown and leaves both holders null.
		mId = JsonUtils.getInt(assetSet, ID, -1);
		mAttrType = EAssetType.getAttrTypeFromName(JsonUtils.getString(assetSet, ASSET_TYPE,
				EAssetType.EUnknown.getName()));
		// An unrecognised type name leaves mAttrType null, and no attributes are read at all.
		if (mAttrType != null) {
			JSONObject attributes = JsonUtils.getObject(assetSet, ATTRIBUTES);
			switch (mAttrType) {
			case EUnknown:
				return;
			case ECardModel:
				mCardModelAttributes = new CardModelAttributes(attributes);
				return;
			case ECollection:
				mCollectionAttributes = new CollectionAttributes(attributes);
				// The whole asset set JSON is stored, not just its attributes, and the break then
				// leads to the line after the switch, which builds collection attributes again.
				LDBCollection.parseAndStoreToLDBFromJson(assetSet);
				break;
			default:
				break;
			}
			// Pack models and products are read as collection attributes
			mCollectionAttributes = new CollectionAttributes(attributes);
		}
	}

	public int getId() {
		return mId;
	}

	/**
	 * Card-model attributes are set only for card_model sets; other types leave this holder null.
	 */
	public String getNameAttribute() {
		return mCardModelAttributes.getName();
	}

	public String getPackModelName() {
		return mCollectionAttributes.getName();
	}

	public String getCollectionName() {
		return mCollectionAttributes.getName();
	}

	/**
	 * When MiscUtils.checkString rejects the name, null is returned without touching the
	 * attributes.
	 */
	public String getAssetAttribute(String attributeName) {
		if (!MiscUtils.checkString(attributeName)) {
			return null;
		}

		return mCollectionAttributes.getAsset(attributeName);
	}

	public String getAssetAttribute(int level, String attributeName) {
		if (!MiscUtils.checkString(attributeName)) {
			return null;
		}

		return mCardModelAttributes.getAsset(level, attributeName);
	}

	public String getAttribute(String attributeName) {
		if (!MiscUtils.checkString(attributeName)) {
			return null;
		}

		return mCollectionAttributes.getAsset(attributeName);
	}
	
	public ArrayList<String> getFileKeys() {
		ArrayList<String> fileKeys = new ArrayList<String>();
		if (mCardModelAttributes != null) {
			fileKeys.addAll(mCardModelAttributes.getFileKeys());
		}
		if (mCollectionAttributes != null) {
			fileKeys.addAll(mCollectionAttributes.getFileKeys());
		}
		
		return fileKeys;
	}

}
