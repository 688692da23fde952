/*
 * Gets and sets the X and Y scroll of a ScrollView held through a weak reference, so a proxy does
 * not keep the view alive. Once the view is collected, the getters return 0 and the setters do
 * nothing.
 */
package com.alsatro.simpleajt;

import android.view.View;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

public class ScrollProxy {
    private final WeakReference<ScrollView> viewReference;

    public ScrollProxy(WeakReference<ScrollView> scrollview) {
        this.viewReference = scrollview;
    }

    public int getScrollY() {
        View view = this.viewReference.get();
        return view != null ? view.getScrollY() : 0;
    }

    /**
     * Keeps the current X scroll and changes only Y.
     */
    public void setScrollY(int scrollVal) {
        View view = this.viewReference.get();
        if (view != null)
            view.scrollTo(view.getScrollX(), scrollVal);
    }

    public int getScrollX() {
        View view = this.viewReference.get();
        return view != null ? view.getScrollX() : 0;
    }


    public void setScrollX(int scrollVal) {
        View view = this.viewReference.get();
        if (view != null)
            view.scrollTo(scrollVal, view.getScrollY());
    }
}
