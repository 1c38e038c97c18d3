/*
 * Holds display attributes for one store product, read at construction: the assets map as string
 * pairs, a display order and a description key. Constructing one also stores the raw assets JSON
 * in Realm through LDBProduct, so the caller's Realm must be usable at that point. getDescription
 * then picks, in order, an externally set description, a localized text for a known bundle name,
 * the raw description value, or the NO_PRODUCT_DESCRPTION_FLAG marker.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.model.LDBProduct;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreAttributes
{
	public static final String TAG = StoreAttributes.class.getSimpleName();

	public static final String NO_PRODUCT_DESCRPTION_FLAG = "0";

	/**
	 * Filled only from the assets object, so it stays empty when the JSON has no assets.
	 */
	private HashMap<String, String> iAttributes = new HashMap<String, String>();

	// Bundle Descriptions
	public static final String
			DESCRIPTION_TEXT_KEY = "description_text_key",
			BUNDLE_A = "Bundle A",
			BUNDLE_B = "Bundle B",
			BUNDLE_C = "Bundle C",
			BUNDLE_D = "Bundle D",
			BUNDLE_E = "Bundle E",
			BUNDLE_F = "Bundle F",
			BUNDLE_G = "Bundle G",
			BUNDLE_H = "Bundle H",
			BUNDLE_I = "Bundle I",
			BUNDLE_J = "Bundle J",
			BUNDLE_K = "Bundle K",
			BUNDLE_L = "Bundle L",
			BUNDLE_M = "Bundle M",
			BUNDLE_N = "Bundle N",
			BUNDLE_O = "Bundle O",
			BUNDLE_P = "Bundle P",
			BUNDLE_Q = "Bundle Q";


	// Assets JSON object keys
	private static final String
			ASSETS = "assets";

	public static final String
			BACKGROUND_IMG="background",
			FRONT = "front",
			PROMO = "promo";

	// display order, defaults to '1'
	private static final String
			ORDER = "order";

	// product tile fill
	public static final String
			PRODUCT_TILE_FILL = "product_tile_fill",
			SOLD_OUT = "sold_out";


	private int order;

	private String description_text_key;

	// Description set from outside; takes precedence over the bundle description
	private String descriptionFromExternalHost;

	public StoreAttributes(JSONObject pJsonObject,int pProductId,String pProductName,Realm pRealm) throws JSONException
	{
		if(pJsonObject.has(ASSETS))
		{
			JSONObject assets;
			try
			{
				// If assets is not a JSON object, getJSONObject throws, the Realm write is
				// skipped, and an empty object is iterated instead, which leaves no attributes.
				assets = pJsonObject.getJSONObject(ASSETS);
				LDBProduct.addProductToRealm(pProductId,assets.toString(), pProductName, pRealm );
			}
			catch (JSONException e)
			{
				assets = new JSONObject();
			}

			Iterator<String> keysIterator = assets.keys();

			while(keysIterator.hasNext())
			{
				String key = keysIterator.next();
				iAttributes.put(key, assets.getString(key));
			}
		}


		order = JsonUtils.getInt(pJsonObject, ORDER, 1);
		// Stays null when absent, and getDescription then returns the NO_PRODUCT_DESCRPTION_FLAG
		// marker.
		description_text_key = JsonUtils.getString(pJsonObject, DESCRIPTION_TEXT_KEY, null);
	}

	/**
	 * Returns the asset value for a key that passes MiscUtils.checkString and is in the map; any
	 * other key gets description_text_key back instead of null.
	 */
	public String getAttribute(final String pKey)
	{
		if(MiscUtils.checkString(pKey) && iAttributes.containsKey(pKey))
		{
			return iAttributes.get(pKey);
		}

		// Fall back to the description text key
		return description_text_key;
	}

	public String getDescription()
	{
		String description = null;

		if(descriptionFromExternalHost != null)
		{
			description = descriptionFromExternalHost;
		}
		else
		{
			// An assets entry named description_text_key wins over the top-level field of that
			// name, because getAttribute only falls back when the map lacks the key.
			description = getAttribute(StoreAttributes.DESCRIPTION_TEXT_KEY);

			if (description != null)
			{
				VTLog.d("DescriptionText", description);

				// Only exact, case-sensitive bundle names are swapped for their string resource:
				// "Bundle C" becomes the bundle_c text, while "Gold" is returned unchanged.
				switch (description)
				{
					case BUNDLE_A:
						description = EngineGlobals.iResources.getString(R.string.bundle_a);
						break;
					case BUNDLE_B:
						description = EngineGlobals.iResources.getString(R.string.bundle_b);
						break;
					case BUNDLE_C:
						description = EngineGlobals.iResources.getString(R.string.bundle_c);
						break;
					case BUNDLE_D:
						description = EngineGlobals.iResources.getString(R.string.bundle_d);
						break;
					case BUNDLE_E:
						description = EngineGlobals.iResources.getString(R.string.bundle_e);
						break;
					case BUNDLE_F:
						description = EngineGlobals.iResources.getString(R.string.bundle_f);
						break;
					case BUNDLE_G:
						description = EngineGlobals.iResources.getString(R.string.bundle_g);
						break;
					case BUNDLE_H:
						description = EngineGlobals.iResources.getString(R.string.bundle_h);
						break;
					case BUNDLE_I:
						description = EngineGlobals.iResources.getString(R.string.bundle_i);
						break;
					case BUNDLE_J:
						description = EngineGlobals.iResources.getString(R.string.bundle_j);
						break;
					case BUNDLE_K:
						description = EngineGlobals.iResources.getString(R.string.bundle_k);
						break;
					case BUNDLE_L:
						description = EngineGlobals.iResources.getString(R.string.bundle_l);
						break;
					case BUNDLE_M:
						description = EngineGlobals.iResources.getString(R.string.bundle_m);
						break;
					case BUNDLE_N:
						description = EngineGlobals.iResources.getString(R.string.bundle_n);
						break;
					case BUNDLE_O:
						description = EngineGlobals.iResources.getString(R.string.bundle_o);
						break;
					case BUNDLE_P:
						description = EngineGlobals.iResources.getString(R.string.bundle_p);
						break;
					case BUNDLE_Q:
						description = EngineGlobals.iResources.getString(R.string.bundle_q);
						break;
				}
			}
			else
			{
				// When no source gives a description, the result is the NO_PRODUCT_DESCRPTION_FLAG
				// marker rather than null.
				description = NO_PRODUCT_DESCRPTION_FLAG;
			}
		}

		return  description;
	}

	/**
	 * Any non-null value overrides all attribute-based lookups in getDescription; passing null
	 * brings them back.
	 */
	public void setDescriptionFromExternalHost(String pDescription)
	{
		this.descriptionFromExternalHost = pDescription;
	}


	public int getOrder()
	{
		return order;
	}
}
