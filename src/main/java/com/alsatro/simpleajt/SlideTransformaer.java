package com.alsatro.simpleajt;

import android.view.View;

public class SlideTransformaer implements VerticalViewPager.PageTransformer {
	@Override
	public void transformPage(View view, float position) {
		// The pager is vertical, so the page extent is the height despite the variable name.
		int pageWidth = view.getHeight();

		if( position < -1.0f) {
			// [-Infinity,-1)
			// This page is off-screen: hide it
			view.setAlpha(0.0f);
		}else if( position <= 0.0f) {
			// [-1,0]
			// Keep the page in place at full size
			view.setAlpha(1.0f);
			view.setTranslationY(0.0f);
			view.setScaleX(1.0f);
			view.setScaleY(1.0f);
		}else if( position <= 1.0f) {
			// (0,1]
			// Counter the vertical scroll so the page stays stacked
			view.setTranslationY(pageWidth * -position);

		} else {
			// (1,+Infinity)
			// This page is off-screen: hide it
			view.setAlpha(0.0f);
		}

	}
}
