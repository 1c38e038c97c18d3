/*
 * Stores pack models from server JSON in Realm and answers questions about their image assets.
 * parseAndStoreToLDBFromJson upserts each pack by id, passes the old and new filenames to
 * CleanImageAssetsHelper, then writes the new filenames into the linked LDBPackAttributes. The
 * asset helpers turn those attributes into filename lists, and checkIfPackModelAssetsAreAvailable
 * uses them to decide whether every image is present. Methods that take a Realm leave opening and
 * closing it to the caller; the others open and close their own instance.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtwhitelabel.helpers.CleanImageAssetsHelper;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LDBPackModel extends RealmObject {
    /**
     * These keys are used to read the server JSON, and PACK_ID_KEY is also the Realm field name
     * used in queries.
     */
    public static final String PACK_ID_KEY = "id";
    public static final String PACK_ASSETS_KEY = "assets";
    public static final String PACK_ATTRIBUTES_KEY = "attributes";
    public static final String PACK_NAME_KEY = "name";
    public static final String PACK_IMAGE_KEY = "pack_image";
    public static final String PACK_BACK_IMAGE_KEY = "pack_back";
    public static final String PACK_PEEL_IMAGE_KEY = "pack_peel";
    public static final String PACK_FRONT_IMAGE_KEY = "pack_front";
    public static final String PACK_BACK_TOP_IMAGE_KEY = "pack_back_top";
    public static final String PACK_FRONT_TOP_IMAGE_KEY = "pack_front_top";

    /**
     * Pack id from the server, matched by the upsert so that a known id updates its existing row.
     */
    private int id;
    private LDBPackAttributes attributes;

    public LDBPackModel() {
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public LDBPackAttributes getAttributes() {
        return this.attributes;
    }

    public void setAttributes(LDBPackAttributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Each array element runs in its own transaction, so packs handled before a failing element
     * stay committed while the failing one is cancelled; the Realm is closed on every path.
     * Example: attributes {"name":"Gold","assets":"{\"pack_image\":\"a.png\"}"} give name Gold,
     * packImage a.png and an empty string for the other five images.
     */
    public static void parseAndStoreToLDBFromJson(JSONArray packModelJsonArray) {
        Realm realm = LocalDBHelper.getRealmInstance();

        try {
            String packAssets = "";
            for (int i = 0; i < packModelJsonArray.length(); i++) {
                realm.beginTransaction();
                JSONObject currentPackModelJson = packModelJsonArray.getJSONObject(i);
                JSONObject currentAttributesJson = currentPackModelJson.getJSONObject(PACK_ATTRIBUTES_KEY);
                int packModelId = JsonUtils.getInt(currentPackModelJson, PACK_ID_KEY, 0);
                String packModelName = JsonUtils.getString(currentAttributesJson, PACK_NAME_KEY, "");
                JSONObject packModelAssets = null;
                // The assets value is itself a JSON string nested inside attributes, so it is
                // parsed a second time into an object.
                packAssets = JsonUtils.getString(currentAttributesJson, PACK_ASSETS_KEY, "");
                if (!packAssets.equals("")) {
                    packModelAssets = new JSONObject(packAssets);
                }

                // Upsert: reuse the stored row with this id; otherwise create a pack and a fresh
                // attributes row linked to it.
                LDBPackModel tempPackModel = realm.where(LDBPackModel.class).equalTo(PACK_ID_KEY, packModelId).findFirst();
                if (tempPackModel == null) { //is new pack model?
                    tempPackModel = realm.createObject(LDBPackModel.class);
                    LDBPackAttributes tempPackModelAttributes = realm.createObject(LDBPackAttributes.class);
                    tempPackModel.setAttributes(tempPackModelAttributes);
                }

                tempPackModel.setId(packModelId);
                //get the current attributes to delete the stored images that have changed
                LDBPackAttributes tempAttributeForDeletingReference = tempPackModel.getAttributes();
                // Old filenames are gathered under the same JSON keys as the new map, so the
                // helper can compare them key by key before they are overwritten below.
                Map<String, String> currentLDBAssets = new HashMap<>();
                currentLDBAssets.put(PACK_IMAGE_KEY, tempAttributeForDeletingReference.getPackImage());
                currentLDBAssets.put(PACK_BACK_IMAGE_KEY, tempAttributeForDeletingReference.getPackBackImage());
                currentLDBAssets.put(PACK_PEEL_IMAGE_KEY, tempAttributeForDeletingReference.getPackPeelImage());
                currentLDBAssets.put(PACK_FRONT_IMAGE_KEY, tempAttributeForDeletingReference.getPackFrontImage());
                currentLDBAssets.put(PACK_BACK_TOP_IMAGE_KEY, tempAttributeForDeletingReference.getPackBackTop());
                currentLDBAssets.put(PACK_FRONT_TOP_IMAGE_KEY, tempAttributeForDeletingReference.getPackFrontTop());
                Map<String, String> newLDBAssets = JsonUtils.createMapFromJsonString(packAssets);
                CleanImageAssetsHelper.deleteUpdatedAssets(currentLDBAssets, newLDBAssets);

                // Keys absent from the new assets get an empty string, which
                // checkIfPackModelAssetsAreAvailable treats as a missing image for every key
                // except pack_back_top.
                LDBPackAttributes tempAttributes = tempPackModel.getAttributes();
                tempAttributes.setName(packModelName);
                tempAttributes.setPackImage(JsonUtils.getString(packModelAssets, PACK_IMAGE_KEY, ""));
                tempAttributes.setPackBackImage(JsonUtils.getString(packModelAssets, PACK_BACK_IMAGE_KEY, ""));
                tempAttributes.setPackPeelImage(JsonUtils.getString(packModelAssets, PACK_PEEL_IMAGE_KEY, ""));
                tempAttributes.setPackFrontImage(JsonUtils.getString(packModelAssets, PACK_FRONT_IMAGE_KEY, ""));
                tempAttributes.setPackBackTop(JsonUtils.getString(packModelAssets, PACK_BACK_TOP_IMAGE_KEY, ""));
                tempAttributes.setPackFrontTop(JsonUtils.getString(packModelAssets, PACK_FRONT_TOP_IMAGE_KEY, ""));
                realm.commitTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Cancels only the transaction opened for the element that failed.
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * Get the number of pack models in the app
     * @return number of stored pack models
     */
    public static int getPackModelsNum() {
        // Opens its own Realm and closes it before returning the count, which is zero when no
        // packs are stored.
        Realm realm = LocalDBHelper.getRealmInstance();
        realm.beginTransaction();
        RealmResults<LDBPackModel> packModels = realm.where(LDBPackModel.class).findAll();
        int size = packModels.size();
        realm.commitTransaction();
        realm.close();
        return size;
    }

    /**
     * Get the specific pack model based on the packModelId
     * @param packModelId
     * @param realm
     * @return LDBPackModel
     */
    public static LDBPackModel getPackModel(int packModelId, Realm realm) {
        // Returns null when no pack has this id; the returned object stays usable only while the
        // given Realm is open.
        return realm.where(LDBPackModel.class).equalTo(LDBPackModel.PACK_ID_KEY, packModelId).findFirst();
    }

    /**
     * Get ArrayList of pack model assets filenames
     * @param packModel
     * @return ArrayList<String>
     */
    private static ArrayList<String>getPackModelAssets(LDBPackModel packModel) {
        // Lists filenames in a fixed order: back, front, front top, image, then back top only when
        // it is non-empty, giving four or five entries; a null pack yields null.
        if (packModel == null) {
            return null;
        } else {
            ArrayList<String> packAssets = new ArrayList<>();
            LDBPackAttributes packAttributes = packModel.getAttributes();
            packAssets.add(packAttributes.getPackBackImage());
            packAssets.add(packAttributes.getPackFrontImage());
            packAssets.add(packAttributes.getPackFrontTop());
            packAssets.add(packAttributes.getPackImage());

            if (!packAttributes.getPackBackTop().equals("")) {
                packAssets.add(packAttributes.getPackBackTop());
            }

            return packAssets;
        }
    }

    /**
     * Get ArrayList of pack model assets filenames
     * @param packModelId
     * @param realm
     * @return ArrayList<String>
     */
    public static ArrayList<String> getPackModelAssets(int packModelId, Realm realm) {
        // Null when the id is not stored, because the lookup result is passed straight through.
        LDBPackModel packModel = getPackModel(packModelId, realm);
        return getPackModelAssets(packModel);
    }

    /**
     * Get all pack model assets
     * @param realm
     * @return asset filenames of all stored pack models
     */
    public static ArrayList<String> getAllPackModelAssets(Realm realm) {
        // Concatenates the list of every stored pack, so the result can hold empty strings and
        // filenames repeated across packs.
        RealmResults<LDBPackModel> allPackModels = realm.where(LDBPackModel.class).findAll();
        ArrayList<String> allPackAssets = new ArrayList<>();
        for (int i = 0; i < allPackModels.size(); i++) {
            allPackAssets.addAll(getPackModelAssets(allPackModels.get(i)));
        }

        return allPackAssets;
    }

    /**
     * Check if all pack model assets are available locally
     * @param packModelId
     * @return boolean returns true if all pack model assets are available
     */
    public static boolean checkIfPackModelAssetsAreAvailable(int packModelId) {
        // True only when the pack exists and none of its listed filenames is empty; an unknown id
        // gives zero entries and so false. Example: every image set except an empty back top lists
        // four names and returns true, while an empty pack_image returns false.
        Realm realm = LocalDBHelper.getRealmInstance();
        LDBPackModel packModel = getPackModel(packModelId, realm);
        ArrayList<String> packAssets = getPackModelAssets(packModel);
        int packAssetsNum = packAssets == null ? 0 : packAssets.size();
        // Closing before the loop works because the list already holds plain Strings read from the
        // object.
        realm.close();
        boolean assetsAvailable = packAssetsNum > 0;
        for (int i = 0; i < packAssetsNum; i++) {
            if (packAssets.get(i).equals("")) {
                assetsAvailable = false;
            }
        }

        return assetsAvailable;
    }
}
