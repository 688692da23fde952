/*
 * Callback a host implements to learn that the new-article banner was tapped.
 */
package com.alsatro.simpleajt;

public interface NewArticleFragmentListener {
    void newArticleFragmentListener_Click();
}
