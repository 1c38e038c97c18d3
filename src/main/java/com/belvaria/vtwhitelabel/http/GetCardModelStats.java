/*
 * A GET request for statistics of one card model. The card model id is appended to
 * GET_LOAD_CARD_MODEL_STATS, and the URL is logged.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;
import com.belvaria.vtwhitelabel.model.CardModel;

public class GetCardModelStats extends VtHttpGet {
    public static final String TAG = GetCardModelStats.class.getSimpleName();

    private GetCardModelStats(VtHttp.VtHttpListener aListener, String aUrl) {
        // The request id is always the empty string, and the headers are taken from
        // Common.getHeaders when the object is built.
        super(aListener, "", aUrl, Common.getHeaders());
    }

    public static GetCardModelStats getInstance(VtHttp.VtHttpListener aListener, CardModel aCardModel) {
        // Model id 15 gives GET_LOAD_CARD_MODEL_STATS + "15"; a null card model throws
        // NullPointerException.
        String url = Constants.GET_LOAD_CARD_MODEL_STATS + aCardModel.getCardModelId();
        VTLog.d(TAG, url);
        return new GetCardModelStats(aListener, url);
    }
}
