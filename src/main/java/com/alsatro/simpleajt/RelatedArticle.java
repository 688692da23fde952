/*
 * Turns JSON records of related articles into serializable value objects, reading each field
 * through JSONHelper under the key constants below. The JSON constructor is private, so callers go
 * through the static from methods, which log parse errors and return whatever records were built.
 * Instances can be ordered against Article objects by date, newest first.
 */
package com.alsatro.simpleajt;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedArticle implements Serializable, Comparable<Article> {
	private static final String TAG = "RelatedArticle";
	private static final String JSON_PARAM_ID = "objectId";
	private static final String JSON_PARAM_HEADLINE = "title";
	private static final String JSON_PARAM_PERMATOPIC = "permatopic";
	private static final String JSON_PARAM_URL = "url";
	private static final String JSON_PARAM_BODY = "body";
	private static final String JSON_PARAM_BYLINE = "author";
	private static final String JSON_PARAM_DATE = "publishedDate";
	private static final String JSON_PARAM_IMAGEURL = "imagePath";

	private String id;
	private String headline;
	private String permaTopic;
	private String url;
	private String byline;
	private Date date;
	private String imageURL;
	private String articleId;

	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getByline() {
		return byline;
	}
	public void setByline(String byline) {
		this.byline = byline;
	}

	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	
	public String getHeadline() {
		return headline;
	}
	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getPermaTopic() {
		return permaTopic;
	}
	public void setPermaTopic(String permaTopic) {
		this.permaTopic = permaTopic;
	}
	
	/**
	 * Matches permaTopic against "OPINION" without regard to case; a null permaTopic throws
	 * NullPointerException here.
	 */
	public boolean isOption() {
		return permaTopic.equalsIgnoreCase("OPINION");
	}
	
	public RelatedArticle() {
		super();
	}
	
	/**
	 * Yields a one-element list. If building the record throws any exception, the error is logged
	 * and an empty list is returned instead.
	 */
	public static List<RelatedArticle> from(JSONObject relArtObj) {
		List<RelatedArticle> lst = new ArrayList<RelatedArticle>();
		
		try {
			lst.add(new RelatedArticle(relArtObj));
		} catch(Exception ex) {
			Log.e(TAG, Log.getStackTraceString(ex));
		}
		return lst;
	}
		
	
	/**
	 * Only JSONException is caught per entry, so an element that is not an object is logged and
	 * skipped. The list can therefore be shorter than the array. A null array throws.
	 */
	public static List<RelatedArticle> from(JSONArray arr) {
		List<RelatedArticle> lst = new ArrayList<RelatedArticle>();
		
		for(int i = 0; i < arr.length(); i++) {
			try {
				lst.add(new RelatedArticle(arr.getJSONObject(i)));
			} catch (JSONException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		
		return lst;
	}
	
	
	/**
	 * articleId is not read from JSON and stays null unless setArticleId is called.
	 */
	private RelatedArticle(JSONObject jsonObject) {
		this();
		
		setId(JSONHelper.getString(jsonObject, JSON_PARAM_ID));
		setHeadline(JSONHelper.getString(jsonObject, JSON_PARAM_HEADLINE));
		setPermaTopic(JSONHelper.getString(jsonObject, JSON_PARAM_PERMATOPIC));
		setUrl(JSONHelper.getString(jsonObject, JSON_PARAM_URL));
		setByline(JSONHelper.getString(jsonObject, JSON_PARAM_BYLINE));
		setDate(JSONHelper.getISODate(jsonObject, JSON_PARAM_DATE));
		setImageURL(JSONHelper.getString(jsonObject, JSON_PARAM_IMAGEURL));
	}

	@Override
	public int compareTo(Article another) {
		// When either date is missing the two compare as equal. Otherwise the order is reversed:
		// if this date is later than the other one, the result is negative, so the newer item
		// sorts first.
		if(this.getDate() == null || another.getDate() == null) return 0;
		return another.getDate().compareTo(this.getDate());
	}
}
