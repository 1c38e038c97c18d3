/*
 * A GET request for assets of one type, with headers from Common.getHeaders. The type is chosen by
 * the nested enum, whose lowercase name is added as the last path segment of GET_LOAD_ASSETS_URL.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetAssets extends VtHttpGet {
    private GetAssets(VtHttp.VtHttpListener aListener, String anUuid, String aUrl,
            ArrayList<NameValuePair> aHeadersList, EAssetType anAssetType) {
        // EModel, for example, gives GET_LOAD_ASSETS_URL + "/card_model"; a null type throws
        // NullPointerException here.
        super(aListener, anUuid, aUrl + "/" + anAssetType.getName(), aHeadersList);
    }

    public static GetAssets getInstance(String anUuid, VtHttp.VtHttpListener aListener, EAssetType anAssetType) {
        return new GetAssets(aListener, anUuid, Constants.GET_LOAD_ASSETS_URL, Common.getHeaders(), anAssetType);
    }

    public final String getUuid() {
        return iUuid;
    }

    public enum EAssetType {
    	EAll("all"),
        EModel("card_model"),
        EPackModel("pack_model"),
        ECollection("collection");

        public String getName() {
            return iName;
        }

        /**
         * Matching ignores case, so "Pack_Model" returns EPackModel. An unknown name returns null,
         * and a null argument throws NullPointerException.
         */
        public static EAssetType getAssetType(String filterType) {
            for (EAssetType fileType : EAssetType.values()) {
                if (filterType.equalsIgnoreCase(fileType.iName)) {
                    return fileType;
                }
            }
            return null;
        }

        private String iName;

        private EAssetType(String anAssetName) {
            iName = anAssetName;
        }
    }
}
