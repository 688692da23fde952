/*
 * Callbacks a host implements to receive play/pause taps and seek positions.
 */
package com.alsatro.simpleajt;

public interface ArticleAudioFragmentListener {
    void controlClick();
    void seek(int position);
}
