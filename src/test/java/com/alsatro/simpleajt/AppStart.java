/*
 * Builds five stub stories with different topics and ages, launches the app through AppHost, then
 * moves the card pager to each position in turn. For each card it prints the header text with the
 * card's topic and title, one line per card. It asserts nothing, so it never fails on content; its
 * output is meant to be read.
 */
package com.alsatro.simpleajt;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: launches the app from its launcher activity against the stub's sample stories and
 * prints what the screen shows. Run it with the README's command; the default test run skips it.
 */
public class AppStart extends AppTestCase {
    @Test
    public void start() throws Exception {
        // The ages run from one hour to thirty days, so the header shows a spread of publication
        // dates across the five cards.
        host = new AppHost("[" + String.join(",",
                AppHost.story("s1", 1, "Türkiye", "Meclis yeni bütçeyi kabul etti", 1, null),
                AppHost.story("s2", 2, "Dünya", "Zirvede iklim anlaşması imzalandı", 5, null),
                AppHost.story("s3", 3, "Spor", "Milli takım finale yükseldi", 26, null),
                AppHost.story("s4", 4, "Ekonomi", "Enflasyon beklentisi düştü", 24 * 4, null),
                AppHost.story("s5", 5, "Bilim", "Yeni bir gezegen keşfedildi", 24 * 30, null)) + "]");
        MainActivity main = host.launch();
        VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.viewpager);
        PagerAdapter adapter = pager.getAdapter();
        System.out.println("== " + main.getString(R.string.app_name) + ": " + adapter.getCount() + " cards");
        for (int i = 0; i < adapter.getCount(); i++) {
            pager.setCurrentItem(i, false);
            // settle idles the main looper and runs anything started, so the page change and the
            // header update are done before they are read.
            host.settle();
            View card = ((ArticleCardFragment) adapter.instantiateItem(pager, i)).getView();
            // The header is looked up on the activity, not in the card, so it shows the heading
            // for the current position i.
            TextView header = (TextView) main.findViewById(R.id.headerPlaceholder).findViewById(R.id.txtHeading);
            System.out.println("[" + header.getText() + "] "
                    + ((BGTextView) card.findViewById(R.id.txttopic)).getText() + " | "
                    + ((BGTextView) card.findViewById(R.id.txttitle)).getText());
        }
    }
}
