/*
 * Callbacks for click, long click, audio, behind and share actions.
 */
package com.alsatro.simpleajt;

public interface FragmentListener {
	
	void click();

	void longClick();

	void clickAudio();
	
	void clickBehind();
	
	void clickShare();

}
