package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpPut;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * This class is used as the simple service to call the open pack service with a uuid and a user pack id.
 */
public class PutOpenPack extends VtHttpPut {

    private PutOpenPack(VtHttp.VtHttpListener wlVtHttpListener, String uuid, String url, ArrayList<NameValuePair> headersBody) {
        super(wlVtHttpListener, uuid, url, headersBody);
    }

    public final String getUuid() {
        return iUuid;
    }

    /**
     * Opens a pack through the path alone; no body or query parameters are sent.
     */
    public static PutOpenPack getInstance(String uuid, VtHttp.VtHttpListener wlVtHttpListener, long userPackId) {

        // The id is appended as decimal text with no separator, so 42 gives PUT_OPEN_PACK + "42".
        String urlStr = Constants.PUT_OPEN_PACK + userPackId;
        VTLog.d(PutOpenPack.class.getSimpleName(), urlStr);
        ArrayList<NameValuePair> headers = Common.getHeaders();

        PutOpenPack putOpenPack = new PutOpenPack(wlVtHttpListener, uuid, urlStr, headers);

        return putOpenPack;
    }

}
