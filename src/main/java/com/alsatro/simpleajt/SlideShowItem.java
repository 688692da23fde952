package com.alsatro.simpleajt;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One slide: a caption and the URL of its image.
 */
public class SlideShowItem implements Serializable {
    private static final String TAG = "SlideShowItem";
    private static final String JSON_PARAM_CAPTION = "caption";
    private static final String JSON_PARAM_IMAGEURL = "image";

    private String caption;
    private String imageURL;

    private SlideShowItem(JSONObject jsonObject) {
        setCaption(JSONHelper.getString(jsonObject, JSON_PARAM_CAPTION));
        setImageURL(JSONHelper.getString(jsonObject, JSON_PARAM_IMAGEURL));
    }

    /**
     * Reads a JSON array of {"caption": ..., "image": ...} objects in order. Text that is not such
     * an array is logged and gives an empty list.
     */
    public static List<SlideShowItem> from(String json) {
        List<SlideShowItem> items = new ArrayList<SlideShowItem>();

        try {
            JSONArray arr = new JSONArray(json);

            for (int i = 0; i < arr.length(); i++) {
                items.add(new SlideShowItem(arr.getJSONObject(i)));
            }
        } catch (JSONException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
            items.clear();
        }

        return items;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
