/*
 * Static helpers that read one field from an org.json object and return a fallback when the field
 * is absent or holds JSON null, so callers skip separate has/isNull checks. A present value that
 * cannot be read as the asked type still throws JSONException.
 */
package mivatix.telrivio.com.vtclientmappnetworkmanager;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * A null object, a missing field and an explicit null all give defaultValue, so {"token":null}
     * with default "" yields "".
     */
    public static String getStringOr(JSONObject jsonObject, String field, String defaultValue) throws JSONException {
        return jsonObject != null && jsonObject.has(field) && !jsonObject.isNull(field) ? jsonObject.getString(field) : defaultValue;
    }

    public static int getIntOr(JSONObject jsonObject, String field, int defaultValue) throws JSONException {
        return jsonObject != null && jsonObject.has(field) && !jsonObject.isNull(field) ? jsonObject.getInt(field) : defaultValue;
    }

    /**
     * Uses the same checks as the int variant, with 0 as the fixed fallback.
     */
    public static long getLongOr(JSONObject jsonObject, String field) throws JSONException {
        return jsonObject != null && jsonObject.has(field) && !jsonObject.isNull(field) ? jsonObject.getLong(field) : 0L;
    }

    /**
     * Falls back to false. jsonObject must be non-null here because has is called on it directly,
     * as in the two readers below.
     */
    public static boolean getBooleanOr(JSONObject jsonObject, String field) throws JSONException {
        return jsonObject.has(field) && !jsonObject.isNull(field) ? jsonObject.getBoolean(field) : false;
    }

    /**
     * Returns null, not an empty object, when the field is absent or null, so callers must check
     * the result for null.
     */
    public static JSONObject getJsonObjectOr(JSONObject jsonObject, String field) throws JSONException {
        return jsonObject.has(field) && !jsonObject.isNull(field) ? jsonObject.getJSONObject(field) : null;
    }

    public static JSONArray getJsonArrayOr(JSONObject jsonObject, String field) throws JSONException {
        return jsonObject.has(field) && !jsonObject.isNull(field) ? jsonObject.getJSONArray(field) : null;
    }
}
