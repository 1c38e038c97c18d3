/*
 * Realm-persisted reward description with a picture, a currency, a reward type and a pack model,
 * all kept as strings, with plain accessors and no logic of its own.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import io.realm.RealmObject;

public class LDBRewards extends RealmObject {
    private String rewardPic;
    private String currency;
    private String rewardType;
    /**
     * packModel is stored as a string, not as a link to an LDBPackModel row.
     */
    private String packModel;

    public LDBRewards() {
    }

    public String getRewardPic() {
        return rewardPic;
    }
    public void setRewardPic(String rewardPic) {
        this.rewardPic = rewardPic;
    }

    public String getCurrency() {
        return currency;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getPackModel() {
        return packModel;
    }

    public void setPackModel(String packModel) {
        this.packModel = packModel;
    }
}
