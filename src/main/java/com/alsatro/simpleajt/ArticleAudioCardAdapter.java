package com.alsatro.simpleajt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * One audio card per article. Keeps the live fragments by page so the activity can update the one
 * on screen. The list is held by reference, not copied.
 */
class ArticleAudioCardAdapter extends FragmentStatePagerAdapter {
    private List<Article> mArticles;
    private final SparseArray<ArticleAudioFragment> fragments = new SparseArray<ArticleAudioFragment>();

    public ArticleAudioCardAdapter(FragmentManager fm, List<Article> articles) {
        super(fm);
        mArticles = articles;
    }

    @Override
    public Fragment getItem(int position) {
        return ArticleAudioFragment.init(mArticles.get(position));
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }

    // The list changes in place, so every page is rebuilt on notifyDataSetChanged.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ArticleAudioFragment fragment = (ArticleAudioFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public ArticleAudioFragment getFragment(int position) {
        return fragments.get(position);
    }
}
