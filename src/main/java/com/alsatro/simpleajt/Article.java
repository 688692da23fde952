/*
 * Represents one news article built from a JSON feed object, along with its author and
 * related-article lists. fromJSONArray creates one Article per array element through the private
 * JSON constructor. That constructor reads each field with JSONHelper and passes the HTML body
 * through getBodyMarkup. Instances are Serializable so the fragments can carry them in argument
 * bundles. compareTo orders articles newest first by published date.
 */
package com.alsatro.simpleajt;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Article implements Serializable, Comparable<Article> {
    /**
     * Keys read by the JSON constructor. The byline is read as a plain string from "authors",
     * while the structured author list is parsed from the separate "author" array.
     */
    private static final String JSON_PARAM_ID = "id";
    private static final String JSON_PARAM_HEADLINE = "title";
    private static final String JSON_PARAM_PERMATOPIC = "permatopic";
    private static final String JSON_PARAM_BODY = "htmlBody";
    private static final String JSON_PARAM_BYLINE = "authors";
    private static final String JSON_PARAM_SUMMARY = "summary";
    private static final String JSON_PARAM_AUDIO = "soundcloudUrl";
    private static final String JSON_PARAM_BEHIND = "backgrounder";
    private static final String JSON_PARAM_IMAGECREDIT = "imagecredit";
    private static final String JSON_PARAM_DATE = "publishedDate";
    private static final String JSON_PARAM_IMAGEURL = "mainImagePath";
    private static final String JSON_PARAM_URL = "url";
    private static final String JSON_PARAM_INDEX = "index";
    private static final String JSON_PARAM_RELATEDARTICLES = "related";
    private static final String JSON_PARAM_AUTHORS = "author";
    private static final String JSON_PARAM_AUTHORS_TITLE = "fullname";
    private static final String JSON_PARAM_RELATEDSTORY = "relatedstory";
    private static final String TAG = "Article";
    private String id;
    private String headline;
    private String permaTopic;
    private String summary;
    private String imageURL;
    private String body;
    private String byline;
    private String publishedBy;
    private String behindTheStory;
    private String imageCredit;
    private Date date;
    private String url;
    private String audio;
    private int index;
    /**
     * Both lists start empty, so an article whose JSON lacks these arrays, or whose arrays fail to
     * parse, still returns a list. setAuthors keeps the current list when given null, but
     * setRelatedArticles stores whatever it receives.
     */
    private List<RelatedArticle> relatedArticles = new ArrayList<>();
    private List<Author> authors = new ArrayList<>();

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public Article() {
    }

    /**
     * Every scalar field is set from the JSON, except publishedBy, which is always "".
     * behindTheStory is only assigned when the key holds a value, so otherwise it stays null.
     * Failures while parsing the two arrays are logged and leave the initial empty lists in place
     * rather than aborting the article.
     */
    private Article(JSONObject jsonObject) {
        this();
        setId(JSONHelper.getString(jsonObject, JSON_PARAM_ID));
        setHeadline(JSONHelper.getString(jsonObject, JSON_PARAM_HEADLINE));
        setPermaTopic(JSONHelper.getString(jsonObject, JSON_PARAM_PERMATOPIC));
        // The raw body goes through getBodyMarkup, so the stored body already has image
        // collections stripped when a video player is present.
        setBody(getBodyMarkup(JSONHelper.getString(jsonObject, JSON_PARAM_BODY)));
        setPublishedBy("");
        setByline(JSONHelper.getString(jsonObject, JSON_PARAM_BYLINE));
        setSummary(JSONHelper.getString(jsonObject, JSON_PARAM_SUMMARY));
        // isNull is true both for a missing key and for an explicit JSON null.
        if (!jsonObject.isNull(JSON_PARAM_BEHIND)) {
            setBehindTheStory(JSONHelper.getString(jsonObject, JSON_PARAM_BEHIND));
        }
        setDate(JSONHelper.getISODate(jsonObject, JSON_PARAM_DATE));
        //check media
        setImageCredit(JSONHelper.getString(jsonObject, JSON_PARAM_IMAGECREDIT));
        setImageURL(JSONHelper.getString(jsonObject, JSON_PARAM_IMAGEURL));
        setIndex(JSONHelper.getInt(jsonObject, JSON_PARAM_INDEX));
        String audioUrl = JSONHelper.getString(jsonObject, JSON_PARAM_AUDIO);
        setAudio(audioUrl);
        setUrl(JSONHelper.getString(jsonObject, JSON_PARAM_URL));
        // getJSONArray throws if the value is not an array. The catch also covers errors thrown by
        // RelatedArticle.from; in both cases the list is left unchanged.
        if (jsonObject.has(JSON_PARAM_RELATEDARTICLES)) {
            try {
                if (!jsonObject.isNull(JSON_PARAM_RELATEDARTICLES)) {
                    JSONArray jsonArr = jsonObject.getJSONArray(JSON_PARAM_RELATEDARTICLES);
                    List<RelatedArticle> relatedArticles = RelatedArticle.from(jsonArr);
                    setRelatedArticles(relatedArticles);
                }

            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        if (jsonObject.has(JSON_PARAM_AUTHORS)) {
            try {
                if (!jsonObject.isNull(JSON_PARAM_AUTHORS)) {
                    setAuthors(Author.from(jsonObject.getJSONArray(JSON_PARAM_AUTHORS)));
                }
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Returns the HTML unchanged unless it contains both a div with class "videoplayer" and a ul
     * with class "image-collection". In that case every image-collection list is removed. For
     * example, "<div class="videoplayer">v</div><ul class="image-collection"><li>i</li></ul>"
     * becomes "<div class="videoplayer">v</div>". A null input makes matcher throw; the exception
     * is caught and null is returned.
     */
    public static String getBodyMarkup(String htmlContent)
    {
        String resultString = "";
        try {
            // The reluctant .*? with DOTALL spans line breaks but stops at the first closing tag
            // after the opening one. CASE_INSENSITIVE also matches upper-case tags and attributes.
            Pattern videoPattern = Pattern.compile("<div[^>]*class=\"videoplayer\"[^>]*>.*?</div>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
            Pattern ImagePattern = Pattern.compile("<ul[^>]*class=\"image-collection\"[^>]*>.*?</ul>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
            Matcher videoMatcher = videoPattern.matcher(htmlContent);
            Matcher imgMatcher = ImagePattern.matcher(htmlContent);
            if (videoMatcher.find()) {
                if (imgMatcher.find()) {
                    // replaceAll resets the matcher and removes every image-collection match, not
                    // only the one find located.
                    resultString = imgMatcher.replaceAll(""); //remove the image if there is video in the content
                }
                else resultString = htmlContent;
            }
            else resultString = htmlContent;
        }
        catch (Exception ex)
        {
            Log.e("ArticleERROR While Generating Body Text", ex.toString());
            resultString = htmlContent;
        }
        return resultString;
    }

    /**
     * Elements that are not JSON objects are logged and skipped. The result keeps array order and
     * may be shorter than the array.
     */
    public static List<Article> fromJSONArray(JSONArray jsonArray) {
        List<Article> articles = new ArrayList<>();
        Log.d("Article; length of json array: ", "" + jsonArray.length());
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                articles.add(new Article(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e("ArticleERROR with add to list", e.toString());
            }
        }
        return articles;
    }

    /**
     * True when the topic is "OPINION" in any letter case. permaTopic must be non-null because it
     * is dereferenced directly.
     */
    public Boolean isOption()
    {
        return this.getPermaTopic().equalsIgnoreCase("OPINION");
    }

    public String getImageCredit() {
        return imageCredit;
    }

    public void setImageCredit(String imageCredit) {
        this.imageCredit = imageCredit;
    }

    public List<Author> getAuthors() {
        return authors;
    }

    public void setAuthors(List<Author> token) {
        if (token != null)
            authors = token;
    }

    public List<RelatedArticle> getRelatedArticles() {
        return relatedArticles;
    }

    public void setRelatedArticles(List<RelatedArticle> token) {
        relatedArticles = token;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPublishedBy() {
        return publishedBy;
    }

    public void setPublishedBy(String publishedBy) {
        this.publishedBy = publishedBy;
    }

    public String getBehindTheStory() {
        return behindTheStory;
    }

    public void setBehindTheStory(String behindTheStory) {
        this.behindTheStory = behindTheStory;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getByline() {
        return byline;
    }

    public void setByline(String byline) {
        this.byline = byline;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String path) {
        this.imageURL = path;
    }

    public String getPermaTopic() {
        return permaTopic;
    }

    public void setPermaTopic(String permaTopic) {
        this.permaTopic = permaTopic;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int compareTo(Article another) {
        if (getDate() != null && another.getDate() != null) {
            return another.getDate().compareTo(getDate());
        }
        return 0;
    }
}
