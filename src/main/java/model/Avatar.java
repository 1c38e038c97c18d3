/*
 * Pairs a key with an asset URL. The key is a public field and is also reachable through getKey
 * and setKey.
 */
package model;

public class Avatar {

    public String key;
    private String assetURL;

    public Avatar(String key, String assetURL) {
        this.key = key;
        this.assetURL = assetURL;
    }


    public String getAssetURL() {
        return assetURL;
    }

    public void setAssetURL(String assetURL) {
        this.assetURL = assetURL;
    }

    public  String getKey(){
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
