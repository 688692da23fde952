/*
 * Feeds a pager with one fragment per SlideShowItem, built by SlideShowItemFragment.init when the
 * pager asks for a position. update swaps in a new list and notifies the pager. The list is held
 * by reference, not copied, and getArticles hands back that same list.
 */
package com.alsatro.simpleajt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

class SlideShowAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = "SlideShowAdapter";
	private List<SlideShowItem> items;

	public SlideShowAdapter(FragmentManager fm, List<SlideShowItem> articles) {

		super(fm);

		this.items= articles;
	}
	

	@Override
	public Fragment getItem(final int position) {
		SlideShowItem item = items.get(position);
		return SlideShowItemFragment.init(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void update(List<SlideShowItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public List<SlideShowItem> getArticles() {
		return this.items;
	}

	public SlideShowItem getSlideShowItem(int position) {
		return items.get(position);
	}

}
