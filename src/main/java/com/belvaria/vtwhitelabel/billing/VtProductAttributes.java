/*
 * Groups a product's display extras, an assets object and a deal text, read under the assets and
 * deal_text keys; VTGooglePlayProduct holds one as its attributes.
 */
package com.belvaria.vtwhitelabel.billing;

public class VtProductAttributes {

    public static final String ASSETS = "assets";
    public static final String DEAL_TEXT = "deal_text";

    private VtAtributeAssets assets;
    private String dealText;

    public VtProductAttributes(VtAtributeAssets assets, String dealText) {
        this.assets = assets;
        this.dealText = dealText;
    }

    public VtAtributeAssets getAssets() {
        return assets;
    }

    public void setAssets(VtAtributeAssets assets) {
        this.assets = assets;
    }

    public String getDealText() {
        return dealText;
    }

    public void setDealText(String dealText) {
        this.dealText = dealText;
    }
}
