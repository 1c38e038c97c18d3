package com.belvaria.vtwhitelabel.model.localdatabase;

import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;

import io.realm.Realm;
import io.realm.RealmObject;

import org.json.JSONObject;

/**
 * Realm-stored attributes of a card model. createObjectFromJson maps JSON keys to fields
 * by name, so the snake_case field names must stay equal to the server keys.
 */
public class LDBCardModelAttributes extends RealmObject {
    /**
     * These key constants equal the field names, so each works both as a JSON key and as a Realm
     * query field name.
     */
    public static final String NAME_KEY = "name";
    public static final String GAMECODE_KEY = "potd_gamecode";
    public static final String PERSONAL_STATS_KEY = "stats_personal";

    private String name;
    private String assets;
    private String position;

    private LDBCardModel iCardModel;
    private String stats_bio;
    private String upgrade_cost;
    private String stats_personal;
    private String team_collection_id;
    private String potd_gamecode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAssets() {
        return assets;
    }

    public void setAssets(String assets) {
        this.assets = assets;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public LDBCardModel getiCardModel() {
        return iCardModel;
    }

    public void setiCardModel(LDBCardModel iCardModel) {
        this.iCardModel = iCardModel;
    }

    public String getStats_bio() {
        return stats_bio;
    }

    public void setStats_bio(String stats_bio) {
        this.stats_bio = stats_bio;
    }

    public String getUpgrade_cost() {
        return upgrade_cost;
    }

    public void setUpgrade_cost(String upgrade_cost) {
        this.upgrade_cost = upgrade_cost;
    }

    public String getStats_personal() {
        return stats_personal;
    }

    public void setStats_personal(String stats_personal) {
        this.stats_personal = stats_personal;
    }

    public String getTeam_collection_id() {
        return team_collection_id;
    }

    public void setTeam_collection_id(String team_collection_id) {
        this.team_collection_id = team_collection_id;
    }

    public String getPotd_gamecode() {
        return potd_gamecode;
    }

    public void setPotd_gamecode(String potd_gamecode) {
        this.potd_gamecode = potd_gamecode;
    }

    /**
     * Creates one attributes object inside its own transaction. On any failure the transaction is
     * cancelled, so nothing partial is stored, and the exception is only printed, not rethrown.
     * The Realm is closed on every path.
     */
    public static void parseAndStoreToLDBFromJson(JSONObject obj)
    {
        Realm realm = LocalDBHelper.getRealmInstance();

        realm.beginTransaction();

        try {
            realm.createObjectFromJson(LDBCardModelAttributes.class, obj);

            realm.commitTransaction();
        }catch (Exception ex)
        {
            ex.printStackTrace();
            realm.cancelTransaction();
        } finally
        {
            realm.close();
        }
    }

    public static void printAttributes(){
        Realm realm = LocalDBHelper.getRealmInstance();

        realm.where(LDBCardModelAttributes.class).findAll();

        realm.close();
    }

}
