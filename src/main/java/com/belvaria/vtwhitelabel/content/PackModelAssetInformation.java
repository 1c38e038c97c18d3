/*
 * Pairs a pack model name with an image value; both are set once in the constructor and only read
 * afterwards. PACK_MODEL_IMAGE_KEY is a public key constant kept alongside them.
 */
package com.belvaria.vtwhitelabel.content;

public class PackModelAssetInformation {

    private String packModelImage;

    private String packModelName;

    public static final String PACK_MODEL_IMAGE_KEY = "pack_image";

    public PackModelAssetInformation(String packModelName, String packModelImage) {

        this.packModelImage = packModelImage;
        this.packModelName = packModelName;

    }

    public String getPackModelImage() {

        return packModelImage;
    }

    public String getPackModelName() {
        return packModelName;
    }

}
