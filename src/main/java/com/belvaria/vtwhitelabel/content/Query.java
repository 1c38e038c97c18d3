/*
 * Reads a customer id, a name, a REST service and a "paramTo" value from a JSON object, defaulting
 * to 0 or an empty string when a key is absent. The values are fixed after construction and
 * exposed through getters.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

// A Java object of the JSON fields of the same name.
public class Query {

    private int iCustomerId;

    private String iName;

    private String iRestService;

    private String iParamTo;

    private final String CUSTOMER_ID = "customerId";

    private final String NAME = "name";

    private final String REST_SERVICE = "restService";

    private final String PARAM_TO = "paramTo";

    public Query(JSONObject json) throws JSONException {

        iCustomerId = JsonUtils.getInt(json, CUSTOMER_ID, 0);
        iName = JsonUtils.getString(json, NAME, "");
        iRestService = JsonUtils.getString(json, REST_SERVICE, "");
        iParamTo = JsonUtils.getString(json, PARAM_TO, "");

    }// Query

    public int getCustomerId() {
        return iCustomerId;
    }

    public String getName() {
        return iName;
    }

    public String getRestService() {
        return iRestService;
    }

    public String getParamTo() {
        return iParamTo;
    }

}// Query
