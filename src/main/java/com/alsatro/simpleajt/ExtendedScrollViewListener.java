/*
 * Callback for horizontal swipe gestures, each returning a boolean.
 */
package com.alsatro.simpleajt;

public interface ExtendedScrollViewListener {
	  boolean onSwipeRight();
	  
	  boolean onSwipeLeft();
	  
	  
}
