/*
 * Holds one program listing entry and parses lists of them from JSON. fromJson expects a JSON
 * array of objects and builds one item per element through the private JSON constructor. That
 * constructor reads title, description, starts_at and premiere, falling back to JSONHelper
 * defaults. ProgramDataSource stores and reloads the same four fields.
 */
package com.alsatro.simpleajt;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProgramItem {
    private static final String TAG = "ProgramItem";
    /**
     * JSON key names read by the private constructor.
     */
    private final String JSON_PARAM_TITLE = "title";
    private final String JSON_PARAM_DESCRIPTION = "description";
    private final String JSON_PARAM_START_TIME = "starts_at";
    private final String JSON_PARAM_PREMIERE = "premiere";

    private String title;
    private String description;
    private Date startTime;
    private boolean premiere;

    public ProgramItem() {

    }

    public ProgramItem(String title, String description, Date startTime, boolean premiere) {
        setTitle(title);
        setDescription(description);
        setStartTime(startTime);
        setPremiere(premiere);
    }

    /**
     * title stays null when its key is missing, but a missing description becomes "" through
     * JSONHelper.getString, and a missing start time passes "" to Common.parseDate.
     */
    private ProgramItem(JSONObject jsonObject) {
        if (jsonObject.has(JSON_PARAM_TITLE))
            setTitle(JSONHelper.getString(jsonObject, JSON_PARAM_TITLE));

        setDescription(JSONHelper.getString(jsonObject, JSON_PARAM_DESCRIPTION));

        String dateStr = JSONHelper.getString(jsonObject, JSON_PARAM_START_TIME);
         Date dStart =  Common.parseDate(dateStr);

        setStartTime(dStart);
        setPremiere(JSONHelper.getBoolean(jsonObject, JSON_PARAM_PREMIERE));
    }

    /**
     * Returns null, not an empty list, when the text isn't a JSON array or any element isn't an
     * object, so one bad element throws away every item; "[]" gives an empty list.
     */
    public static List<ProgramItem> fromJson(String jsonString) {
        Log.d("ProgramItemfromJson", jsonString);
        List<ProgramItem> items = new ArrayList<ProgramItem>();

        try {
            JSONArray lst = new JSONArray(jsonString);

            for (int i = 0; i < lst.length(); i++) {
                JSONObject jObj = lst.getJSONObject(i);

                items.add(new ProgramItem(jObj));
            }

        } catch (JSONException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));

            items = null;
        }

        return items;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public boolean isPremiere() {
        return premiere;
    }

    public void setPremiere(boolean premiere) {
        this.premiere = premiere;
    }
}
