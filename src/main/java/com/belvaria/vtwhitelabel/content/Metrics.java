/*
 * Reads five values from a JSON object, with JsonUtils fallbacks for missing keys: false for
 * "added", 0 for the start, end and processing times, and an empty string for the target name. The
 * values are stored once in the constructor and are exposed only through getters.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

// A Java object of the JSON fields of the same name.
public class Metrics {

    private boolean iAdded;

    private long iStartTime;

    private long iEndTime;

    private long iProcessingTimeInMillis;

    private String iTargetName;

    private final String ADDED = "added";

    private final String START_TIME = "startTime";

    private final String END_TIME = "endTime";

    private final String PROCESSING_TIME_IN_MILLIS = "processingTimeInMillis";

    private final String TARGET_NAME = "targetName";

    public Metrics(JSONObject json) throws JSONException {

        iAdded = JsonUtils.getBoolean(json, ADDED, false);
        iStartTime = JsonUtils.getLong(json, START_TIME, 0);
        iEndTime = JsonUtils.getLong(json, END_TIME, 0);
        iTargetName = JsonUtils.getString(json, TARGET_NAME, "");
        // The processing time is read from its own key; it is not derived from the start and end
        // times.
        iProcessingTimeInMillis = JsonUtils.getLong(json, PROCESSING_TIME_IN_MILLIS, 0);

    }// Metrics

    public boolean isAdded() {
        return iAdded;
    }

    public long getStartTime() {
        return iStartTime;
    }

    public long getEndTime() {
        return iEndTime;
    }

    public long getProcessingTimeInMillis() {
        return iProcessingTimeInMillis;
    }

    public String getTargetName() {
        return iTargetName;
    }

}// Metrics
