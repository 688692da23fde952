/*
 * Reads and writes the width and height stored in a view's layout params, holding the view through
 * a weak reference. Each write is followed by requestLayout so the new size takes effect on the
 * next layout pass. The getters return the requested size, which may be MATCH_PARENT or
 * WRAP_CONTENT rather than pixels, and 0 once the view is gone.
 */
package com.alsatro.simpleajt;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class SizeProxy {

    public SizeProxy(WeakReference<View> view) {
        this.viewReference = view;
    }

    private final WeakReference<View> viewReference;

    public int getWidth() {
        View view = this.viewReference.get();
        return view != null ? view.getLayoutParams().width : 0;
    }

    public void setWidth(int width) {
        View view = this.viewReference.get();
        if (view != null) {
            view.getLayoutParams().width = width;
            view.requestLayout();
        }
    }

    public int getHeight() {
        View view = this.viewReference.get();
        return view != null ? view.getLayoutParams().height : 0;
    }

    public void setHeight(int height) {
        View view = this.viewReference.get();

        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = height;
            view.requestLayout();
        }
    }
}
