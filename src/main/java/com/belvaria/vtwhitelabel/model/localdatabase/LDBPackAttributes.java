/*
 * Realm-persisted set of image filenames and a display name for one pack, reached from an
 * LDBPackModel through its attributes link. LDBPackModel.parseAndStoreToLDBFromJson fills every
 * field from the pack's assets JSON, and its asset-list helpers read the filenames back.
 */
package com.belvaria.vtwhitelabel.model.localdatabase;

import io.realm.RealmObject;

public class LDBPackAttributes extends RealmObject {
    /**
     * Each filename field holds the value of the matching pack_* key from the assets JSON, or an
     * empty string when that key was missing.
     */
    private String packImage;
    private String packBackImage;
    private String packPeelImage;
    private String packFrontImage;
    /**
     * packBackTop is the one image LDBPackModel treats as optional: asset lists leave it out when
     * it is empty.
     */
    private String packBackTop;
    private String packFrontTop;
    private String name;

    public LDBPackAttributes() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackImage() {
        return packImage;
    }

    public void setPackImage(String packImage) {
        this.packImage = packImage;
    }

    public String getPackBackImage() {
        return packBackImage;
    }

    public void setPackBackImage(String packBackImage) {
        this.packBackImage = packBackImage;
    }

    public String getPackPeelImage() {
        return packPeelImage;
    }

    public void setPackPeelImage(String packPeelImage) {
        this.packPeelImage = packPeelImage;
    }

    public String getPackFrontImage() {
        return packFrontImage;
    }

    public void setPackFrontImage(String packFrontImage) {
        this.packFrontImage = packFrontImage;
    }

    public String getPackBackTop() {
        return packBackTop;
    }

    public void setPackBackTop(String packBackTop) {
        this.packBackTop = packBackTop;
    }

    public String getPackFrontTop() {
        return packFrontTop;
    }

    public void setPackFrontTop(String packFrontTop) {
        this.packFrontTop = packFrontTop;
    }
}
