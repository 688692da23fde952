package com.alsatro.simpleajt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports scroll changes, reports left and right swipes anywhere over it
 * (children included), and can be locked so it neither scrolls nor intercepts.
 */
public class ExtendedScrollView extends ScrollView {

    public interface Callbacks {
        void onScrollChanged();
    }

    private ExtendedScrollViewListener listener;
    private Callbacks callbacks;
    private boolean scrollable = true;
    private OnSwipeTouchListener swipeDetector;

    public ExtendedScrollView(Context context) {
        super(context);
        init(context);
    }

    public ExtendedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExtendedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        swipeDetector = new OnSwipeTouchListener(context) {
            @Override
            public boolean onSwipeRight() {
                return listener != null && listener.onSwipeRight();
            }

            @Override
            public boolean onSwipeLeft() {
                return listener != null && listener.onSwipeLeft();
            }
        };
    }

    public void setListener(ExtendedScrollViewListener listener) {
        this.listener = listener;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Swipes are watched here, before the children, so a swipe over the body or a clickable child
     * is seen too. A handled swipe cancels the gesture for the children instead of ending it, so
     * it does not also count as a tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeDetector.onTouch(this, ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null)
            callbacks.onScrollChanged();
    }
}
