/*
 * Orders articles by ascending index, but treats any pair in which either date is null as equal.
 */
package com.alsatro.simpleajt;

import java.util.Comparator;

public class ArticleCardComparable implements Comparator<Article> {
    @Override
    public int compare(Article args0, Article args1) {
        int result = 0;
        if (args0.getDate() != null && args1.getDate() != null) {
            int i1 = Integer.valueOf(args0.getIndex()).compareTo(args1.getIndex());
            result = i1;
        }
        return result;
    }
}
