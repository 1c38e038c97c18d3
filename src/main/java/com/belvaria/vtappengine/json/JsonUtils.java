/*
 * Reads typed values out of org.json objects, falling back to a caller default, and turns a flat
 * JSON object string into a string map. Each getter returns the default when the object is null,
 * the key is null, the key is absent or its value is JSON null. getObject, getObjectGP and
 * getArray return null in those cases instead. Only after these checks does a getter call the
 * strict org.json accessor, which can still throw JSONException when the value has the wrong type.
 * getObjectGP also swallows that type error, and the map builders swallow every parse failure.
 */
package com.belvaria.vtappengine.json;


import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils
{

  private JsonUtils()
  {
  }

  public static final String EMPTY = "";

  public static String getString(JSONObject jsonObject, String attributeName, String defaultValue) throws JSONException
  {
    // Example: for {"a":null}, getString(obj, "a", "x") yields "x", because isNull is tested
    // before the strict getter is reached.
    return jsonObject == null || attributeName == null || !jsonObject.has(attributeName)
        || jsonObject.isNull(attributeName) ? defaultValue : jsonObject.getString(attributeName);
  }

  public static int getInt(JSONObject jsonObject, String attributeName, int defaultValue) throws JSONException
  {
    return jsonObject == null || attributeName == null || !jsonObject.has(attributeName)
        || jsonObject.isNull(attributeName) ? defaultValue : jsonObject.getInt(attributeName);
  }

  public static long getLong(JSONObject jsonObject, String attributeName, long defaultValue) throws JSONException
  {
    return jsonObject == null || attributeName == null || !jsonObject.has(attributeName)
        || jsonObject.isNull(attributeName) ? defaultValue : jsonObject.getLong(attributeName);
  }

  public static float getFloat(JSONObject jsonObject, String attributeName, float defaultValue) throws JSONException
  {
    // Reads through getDouble and narrows to float, so magnitudes beyond float range become
    // infinity and digits past about seven are lost.
    return jsonObject == null || attributeName == null || !jsonObject.has(attributeName)
        || jsonObject.isNull(attributeName) ? defaultValue : (float) jsonObject.getDouble(attributeName);
  }

  public static double getDouble(JSONObject jsonObject, String attributeName, double defaultValue)
      throws JSONException
  {
    return jsonObject == null || attributeName == null || !jsonObject.has(attributeName)
        || jsonObject.isNull(attributeName) ? defaultValue : jsonObject.getDouble(attributeName);
  }

  public static boolean getBoolean(JSONObject jsonObject, String attributeName, boolean defaultValue)
      throws JSONException
  {
    return jsonObject == null || attributeName == null || !jsonObject.has(attributeName)
        || jsonObject.isNull(attributeName) ? defaultValue : jsonObject.getBoolean(attributeName);
  }

  public static JSONObject getObject(JSONObject jsonObject, String attributeName) throws JSONException
  {
    // There is no caller default here: a missing or null key gives null, while a value that is
    // present but not an object still throws.
    return jsonObject == null || attributeName == null || !jsonObject.has(attributeName)
        || jsonObject.isNull(attributeName) ? null : jsonObject.getJSONObject(attributeName);
  }

  public static JSONObject getObjectGP(JSONObject jsonObject, String attributeName) throws JSONException
  {
    JSONObject responseObject = null;
    // Uses the same absence checks as getObject, but a value that is not an object is caught below
    // and also yields null instead of throwing.
    if (jsonObject == null || attributeName == null || !jsonObject.has(attributeName) || jsonObject.isNull(attributeName))
    {
      responseObject = null;
    }
    else
    {
      try
      {
        responseObject = jsonObject.getJSONObject(attributeName);
      }
      catch (Exception ex)
      {

      }
    }

    return responseObject;
  }

  public static JSONArray getArray(JSONObject jsonObject, String attributeName) throws JSONException
  {
    return jsonObject == null || attributeName == null || !jsonObject.has(attributeName)
        || jsonObject.isNull(attributeName) ? null : jsonObject.getJSONArray(attributeName);
  }

  public static HashMap<String, String> createMapFromJsonString(String jsonString)
  {
    return JsonUtils.createMapFromJsonString(jsonString, false);
  }

  /**
   * Builds a new map on every call, so the result is empty, never null, for null, empty or
   * unparsable input.
   */
  public static HashMap<String, String> createMapFromJsonString(String jsonString, boolean convertToLowerCase)
  {
    HashMap<String, String> temporalMap = new HashMap<String, String>();

    if (jsonString != null && jsonString.length() != 0)
    {
      // The outer Throwable catch silently drops any failure other than JSONException and returns
      // whatever entries were already copied.
      try
      {
        try
        {
          JSONObject jsonObjectforMap = new JSONObject(jsonString);

          Iterator<String> iterator = jsonObjectforMap.keys();
          while (iterator.hasNext())
          {
            String key = iterator.next();
            // If getString throws for a key, the exception is caught outside the loop, so the map
            // keeps only the entries added before that key.
            String value = jsonObjectforMap.getString(key);

            if (convertToLowerCase)
            {
              // Example: "Big Box" becomes "big_box"; only values are changed, and keys keep their
              // case.
              value = value.toLowerCase().replace(" ", "_");
            }

            temporalMap.put(key, value);
          }
        }
        catch (JSONException ex)
        {
          ex.printStackTrace();
        }
      }
      catch (Throwable ex)
      {
      }
    }

    return temporalMap;
  }

}
