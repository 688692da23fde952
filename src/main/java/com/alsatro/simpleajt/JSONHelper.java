/*
 * Static helpers that read typed values from org.json objects without throwing. Each one catches
 * JSONException, logs it and falls back to a default such as an empty string, false, 0 or null.
 * getDate and getISODate build on getString, so a missing value or a literal "null" becomes an
 * empty string before any date parsing.
 */
package com.alsatro.simpleajt;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class JSONHelper {
    private static final String TAG = "JSONHelper";
    private static final java.lang.String JSON_cdata = "#cdata-section";

    /**
     * The JSON text "null" in any letter case, with or without surrounding spaces, counts as
     * absent: " NULL " yields "", while "abc" yields "abc".
     */
    public static String getString(JSONObject jsonObject, String paramName) {
        try {
            if (jsonObject.has(paramName) && !"null".equals(jsonObject.getString(paramName).toLowerCase().trim())) {
                Log.d("JSON HELPER GET STRING: ",jsonObject.getString(paramName));
                return jsonObject.getString(paramName);
            }
        } catch (JSONException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return "";
    }

    /**
     * Reads the text stored under the "#cdata-section" key of the child object named by tag;
     * returns "" if either level is missing.
     */
    public static String getStringWithCDATA(JSONObject jObj, String tag) {
        String result = "";

        try {
            result = jObj.getJSONObject(tag).getString(JSON_cdata);
        } catch (JSONException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return result;
    }
    /**
     * Reads the child object under tag, then the string under that same tag inside it, returning
     * "" when either level is missing or of the wrong type.
     */
    public static String getStringAuthor(JSONObject jObj, String tag,String tag2) {
        String result = "";

        try {
            JSONObject jObjLast= jObj.getJSONObject(tag);

           result = jObjLast.getString(tag);
        } catch (JSONException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return result;
    }

    /**
     * Returns false both when the key is absent and when the value can't be read as a boolean, so
     * callers can't tell those cases from a real false.
     */
    public static Boolean getBoolean(JSONObject jsonObject, String paramName) {
        try {
            if (jsonObject.has(paramName)) {
                return jsonObject.getBoolean(paramName);
            }
        } catch (JSONException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

        return false;
    }


    /**
     * As with getBoolean, 0 stands for an absent key, an unreadable value and a real zero alike.
     */
    public static int getInt(JSONObject jsonObject, String paramName) {
        try {
            if (jsonObject.has(paramName)) {
                return jsonObject.getInt(paramName);
            }
        } catch (JSONException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

        return 0;
    }

    /**
     * An absent or "null" value gives null without calling the parser.
     */
    public static Date getDate(JSONObject jsonObject, String paramName) {
        String dateStr = getString(jsonObject, paramName);

        return dateStr.isEmpty() ? null : Common.parseISODate(dateStr);
    }

    static Date getISODate(JSONObject jsonObject, String paramName) {
        if (jsonObject.has(paramName)) {
            // Replacing "T" with a space turns ISO text like "yyyy-MM-ddTHH:mm" into the
            // "yyyy-MM-dd HH:mm" pattern below. Any seconds or zone text after the minutes are
            // left unparsed, because parse reads from the start of the string and ignores the
            // rest. The method returns null when the key is missing or the text doesn't parse.
            String dateStr = getString(jsonObject, paramName).replace("T", " ");

            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale("tr_TR"));

            try {
                return input.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
