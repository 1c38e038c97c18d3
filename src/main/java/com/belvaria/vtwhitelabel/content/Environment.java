/*
 * Reads a server environment description from JSON once, at construction: a production flag plus
 * app, node and version strings, which default to false and empty strings when their keys are
 * absent. The values have getters only, so an instance does not change after it is built.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Environment
{
    /** Keys */
    private final String PRODUCTION = "production";
    private final String APP = "app";
    private final String NODE = "node";
    private final String VERSION = "version";

    private boolean iProduction;
    private String iApp;
    private String iNode;
    private String iVersion;

    public Environment(JSONObject jsonData) throws JSONException
    {
        iProduction = JsonUtils.getBoolean(jsonData, PRODUCTION, false);
        iApp = JsonUtils.getString(jsonData, APP, "");
        iNode = JsonUtils.getString(jsonData, NODE, "");
        iVersion = JsonUtils.getString(jsonData, VERSION, "");
    }

    public boolean isProduction()
    {
        return iProduction;
    }

    public String getApp()
    {
        return iApp;
    }

    public String getNode()
    {
        return iNode;
    }

    public String getVersion()
    {
        return iVersion;
    }
}
