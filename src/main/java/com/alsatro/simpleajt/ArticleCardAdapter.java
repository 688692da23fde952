/*
 * Supplies a pager with one ArticleCardFragment per article, in list order. The list is kept by
 * reference, so its current size and contents decide the pages.
 */
package com.alsatro.simpleajt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

class ArticleCardAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "ArticleCardAdapter";
    private List<Article> mArticles;

    public ArticleCardAdapter(FragmentManager fm, List<Article> articles) {
        super(fm);
        mArticles = articles;
    }

    @Override
    public Fragment getItem(int position) {
        Article article = mArticles.get(position);
        return ArticleCardFragment.init(article);
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }
}
