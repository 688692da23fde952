/*
 * Serializable holder for one author's name, bio and photo URL, read from a JSON object through
 * JSONHelper; the article id is not in the JSON and is set only through its setter.
 */
package com.alsatro.simpleajt;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Author implements Serializable {

    private String name;
    private String bio;
    private String imageURL;

    private String articleId;

    private static final String TAG = "Author";

    private static final String JSON_PARAM_NAME = "name";
    private static final String JSON_PARAM_BIO = "bio";
    /**
     * The JSON key "photo" fills imageURL.
     */
    private static final String JSON_PARAM_IMAGEURL = "photo";

    public Author(JSONObject obj) {

        setName(JSONHelper.getString(obj, JSON_PARAM_NAME));
        setBio(JSONHelper.getString(obj, JSON_PARAM_BIO));
        setImageURL(JSONHelper.getString(obj, JSON_PARAM_IMAGEURL));
    }

    /**
     * Leaves every field null, for callers that fill an author through the setters.
     */
    public Author() {

    }

    /**
     * Builds one Author per array entry; an entry that is not a JSON object is logged and skipped,
     * so the list can be shorter than the array, and an empty array gives an empty list.
     */
    public static List<Author> from(JSONArray arr) {
        List<Author> lst = new ArrayList<Author>();

        for (int i = 0; i < arr.length(); i++) {
            try {
                lst.add(new Author(arr.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        return lst;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

}
