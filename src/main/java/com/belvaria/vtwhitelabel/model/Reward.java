/*
 * Builds a reward from a server JSON object, turning reward_type and currency into one of three
 * type constants plus a display title. Pack rewards take their title and image from the stored
 * pack model with the matching id in the local Realm database. Currency rewards build the title
 * from the amount and a localized string.
 */
package com.belvaria.vtwhitelabel.model;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPackModel;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class to handle rewards.
 *
 */
public class Reward implements Serializable{

    public static final int TYPE_COINS = 0;
    public static final int TYPE_REWARDS = 1;
    public static final int TYPE_PACK = 2;
    /**
     * Stays "title" when the reward is neither a pack nor a currency of 0 or 1, or when no pack
     * model matches.
     */
    private String rewardTitle = "title";
    private int amount;
    private String rewardPic;
    /**
     * Defaults to 0, which equals TYPE_COINS, when no branch sets it.
     */
    private int type;
    private String packImage;
    private int packModelId;
    private int rarity;


    public Reward(JSONObject jsonObject) {

        // The JsonUtils reads can throw JSONException. Fields set before the throw keep their
        // values, and the rest stay at their defaults.
        try {
            this.amount = JsonUtils.getInt(jsonObject, "amount", 0);
            this.rarity = JsonUtils.getInt(jsonObject, "rarity", 0);
            this.packModelId = JsonUtils.getInt(jsonObject, "pack_model", 0);

            String rewardType = JsonUtils.getString(jsonObject, "reward_type", "");
            int currencyType = JsonUtils.getInt(jsonObject, "currency", 0);

            if(rewardType.equals("pack")){
                type = TYPE_PACK;

                // The Realm instance is closed after the lookup, so only the copied strings are
                // kept, not the LDBPackModel.
                Realm realm = LocalDBHelper.getRealmInstance();
                realm.beginTransaction();

                RealmQuery<LDBPackModel> query = realm.where(LDBPackModel.class);
                query.equalTo("id", this.packModelId);
                LDBPackModel model = query.findFirst();

                // An unknown pack id leaves the default title and a null pack image.
                if (model != null) {
                    rewardTitle =  model.getAttributes().getName();
                    packImage = model.getAttributes().getPackImage();
                }
                realm.commitTransaction();
                realm.close();
            }else {
                if (rewardType.equals("currency")) {

                    if (currencyType == 0) {
                        type = TYPE_COINS;
                        // For example, amount 50 with currency 0 gives "50 " followed by the
                        // challenge_currency_0 string.
                        rewardTitle = this.amount + " " + EngineGlobals.iResources.getString(R.string.challenge_currency_0);
                    }
                    if (currencyType == 1) {
                        type = TYPE_REWARDS;
                        rewardTitle = this.amount + " " + EngineGlobals.iResources.getString(R.string.challenge_currency_1);
                    }
                } 
            }
        }catch (JSONException e){
            VTLog.d("REWARD PARSING " , e.getMessage());
        }
    }

    public int getRewardType(){
        return this.type;
    }

    public int getAmount(){
        return this.amount;
    }
    public String getTitle(){
        return rewardTitle;
    }
    public String getPackImage(){
        return packImage;
    }
}
