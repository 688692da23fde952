/*
 * Callbacks for channel and settings clicks in the header.
 */
package com.alsatro.simpleajt;

public interface HeaderFragmentListener {
	
	 public void channelClick();
	 
	 public void settingsClick();
	 
}
