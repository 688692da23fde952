/*
 * Single click callback, which SlideShowActivity implements to toggle full screen.
 */
package com.alsatro.simpleajt;

public interface SlideShowItemFragmentListener {
    void click();
}
