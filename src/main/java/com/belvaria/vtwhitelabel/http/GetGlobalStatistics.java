/*
 * A GET request for global statistics. The query is a small JSON object holding the app name
 * string resource and a zero dateInt, URL-encoded and appended to GET_LOAD_PLAYER_STATS.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGlobalStatistics extends VtHttpGet {

    private GetGlobalStatistics(VtHttp.VtHttpListener aListener, String anUuid, String aUrl, ArrayList<NameValuePair> aHeaderList) {
        super(aListener, anUuid, aUrl, aHeaderList);
    }

    public static GetGlobalStatistics getInstance(String anUid, VtHttp.VtHttpListener aListener) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("ip", EngineGlobals.iResources.getString(R.string.app_name));
            // Any JSONException is ignored, so a failed put just leaves the object with fewer
            // keys.
            obj.put("dateInt", 0);
        } catch (JSONException e) {}

        // The JSON is appended URL-encoded, e.g. GET_LOAD_PLAYER_STATS +
        // {"ip":<app_name>,"dateInt":0}; "ip" holds the app name string resource.
        String url = Constants.GET_LOAD_PLAYER_STATS + Utils.encodeUrl(obj.toString());
        VTLog.d(GetGlobalStatistics.class.getSimpleName(), url);
        // The header list is empty, so unlike the other requests here no authorization, user token
        // or app token is sent.
        return new GetGlobalStatistics(aListener, anUid, url, new ArrayList<NameValuePair>());
    }
}
