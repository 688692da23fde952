package com.alsatro.simpleajt;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;

/**
 * Sets up the image loader and Parse (keys from the manifest meta-data), and keeps the count of
 * new articles shown by the banner.
 */
public class SimpleApplication extends Application {

    private int newArticle = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        Parse.initialize(this);
    }

    public int getNewArticle() {
        return newArticle;
    }

    public void setNewArticle(int newArticle) {
        this.newArticle = newArticle;
    }
}
