/*
 * Copies a stored pack model's id, name and pack image attributes into plain fields when
 * constructed, so the getters read these copies rather than the database object. ldbPackModel and
 * its attributes must be non-null, or the constructor throws NullPointerException.
 */
package com.belvaria.vtwhitelabel.model;

import com.belvaria.vtwhitelabel.model.localdatabase.LDBPackAttributes;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPackModel;

public class PackModel {

    private int packModelId;
    private String name;
    private String packImage;
    private String packBackImage;
    private String packPeelImage;
    private String packFrontImage;
    private String packBackTop;
    private String packFrontTop;

    /**
     * Each attribute is read once here; changes to the database record afterwards are not seen by
     * this object.
     */
    public PackModel(LDBPackModel ldbPackModel) {
        packModelId = ldbPackModel.getId();
        LDBPackAttributes ldbPackAttributes = ldbPackModel.getAttributes();
        name = ldbPackAttributes.getName();
        packImage = ldbPackAttributes.getPackImage();
        packBackImage = ldbPackAttributes.getPackBackImage();
        packPeelImage = ldbPackAttributes.getPackPeelImage();
        packFrontImage = ldbPackAttributes.getPackFrontImage();
        packBackTop = ldbPackAttributes.getPackBackTop();
        packFrontTop = ldbPackAttributes.getPackFrontTop();
    }

    public int getPackModelId() {
        return packModelId;
    }

    public String getName() {
        return name;
    }

    public String getPackImage() {
        return packImage;
    }

    public String getPackBackImage() {
        return packBackImage;
    }

    public String getPackPeelImage() {
        return packPeelImage;
    }

    public String getPackFrontImage() {
        return packFrontImage;
    }

    public String getPackBackTop() {
        return packBackTop;
    }

    public String getPackFrontTop() {
        return packFrontTop;
    }
}
