/*
 * Launches MainActivity on a feed served by AppHost and reads cards back from the vertical pager
 * through each fragment's Article argument. Each test first moves the default zone to one where
 * the local hour is now 12, via RulesTest.middayZone, and restores it after, so relative date text
 * doesn't hang on when the suite runs.
 */
package com.alsatro.simpleajt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TimeZone;

/** J1, J2, J4 and J15: the app's start online and offline, and the check for new stories. */
public class LaunchTest extends AppTestCase {
    private TimeZone zone;

    @Before
    public void midday() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(RulesTest.middayZone());
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static String feed(String... stories) {
        return "[" + String.join(",", stories) + "]";
    }

    private static String card(MainActivity main, int i) {
        VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.viewpager);
        // instantiateItem returns the pager's fragment at position i, making it if it doesn't
        // exist yet.
        ArticleCardFragment card = (ArticleCardFragment) pager.getAdapter().instantiateItem(pager, i);
        return ((Article) card.getArguments().getSerializable(ArticleCardFragment.PARAM)).getHeadline();
    }

    private static int cardCount(MainActivity main) {
        return ((VerticalViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount();
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network sends the app down its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void launchOnlineShowsFeedInIndexOrderWithHumanDate() throws Exception {
        host = new AppHost(feed(
                AppHost.story("s3", 3, "Spor", "T3", 30, null),
                AppHost.story("old", 0, "Spor", "OLD", 24 * 200, null),
                AppHost.story("s1", 1, "Dünya", "T1", 1, null),
                AppHost.story("s2", 2, "Bilim", "T2", 5, null)));
        MainActivity main = host.launch();

        assertFalse(main.isFinishing()); // J15: trackAppOpened did not abort onCreate
        // Four stories in, three cards out: OLD is dropped, which can't be down to its index 0
        // alone, as s0 with index 0 is shown in the overscroll test; the rest come out in index
        // order, not feed order.
        assertEquals(3, cardCount(main));
        assertEquals("T1", card(main, 0));
        assertEquals("T2", card(main, 1));
        assertEquals("T3", card(main, 2));
        TextView header = (TextView) main.findViewById(R.id.headerPlaceholder).findViewById(R.id.txtHeading);
        // T1 was built with 1 as AppHost.story's fifth argument, and with T1 on top the header is
        // expected to show 1 saat önce.
        assertEquals("1 saat önce", header.getText().toString());
    }

    @Test
    public void launchOfflineShowsStoredCardsWithinSixMonths() throws Exception {
        new ArticleDataSource(AppHost.app()).addUpdate(Article.fromJSONArray(new JSONArray(feed(
                AppHost.story("b", 2, "Spor", "B", 24 * 30, null),
                AppHost.story("old", 0, "Spor", "OLD", 24 * 200, null),
                AppHost.story("a", 1, "Dünya", "A", 2, null)))));
        offline();
        // Stories are stored directly and the served feed is empty, so any card must come from
        // storage.
        host = new AppHost("[]");
        host.bindAudio();
        MainActivity main = (MainActivity) host.start(Robolectric.buildActivity(MainActivity.class));
        host.settle();

        // B, built with 24*30, stays while OLD, built with 24*200, is dropped, and the two keep
        // index order.
        assertEquals(2, cardCount(main));
        assertEquals("A", card(main, 0));
        assertEquals("B", card(main, 1));
    }

    @Test
    public void overScrollCountsNewStoriesInBannerAndOfflineShowsDialog() throws Exception {
        String s1 = AppHost.story("s1", 1, "Dünya", "T1", 2, null);
        String s2 = AppHost.story("s2", 2, "Spor", "T2", 3, null);
        host = new AppHost(feed(s1, s2));
        MainActivity main = host.launch();
        VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(1, false);

        host.setStories(feed(AppHost.story("s0", 0, "Bilim", "T0", 1, null), s1, s2));
        // State 1 is ViewPager's dragging state; the drag plus a scroll callback starts the check
        // for new stories, and settle lets it finish.
        main.viewpager_page_change.onPageScrollStateChanged(1);
        main.viewpager_page_change.onPageScrolled(1, 0, 0);
        host.settle();

        NewArticleFragment banner = (NewArticleFragment) main.getSupportFragmentManager().findFragmentById(R.id.newArticle);
        assertTrue(banner.isVisible());
        TextView text = (TextView) banner.getView().findViewById(R.id.textView);
        assertEquals("1 yeni haber", text.getText().toString());
        assertEquals(3, cardCount(main));
        assertEquals("T0", card(main, 0));
        // The new card goes in at 0, so T2 moves from position 1 to 2 and the reader stays on the
        // same story.
        assertEquals(2, pager.getCurrentItem());

        ((View) text.getParent()).performClick(); // the layout's root; support-v4 wraps it in getView()
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(banner.isVisible());
        // Clicking the banner hides it and brings the pager back to T0 at the top.
        assertEquals(0, pager.getCurrentItem());

        offline();
        // Offline, the same gesture at the first card ends in the offline message dialog.
        main.viewpager_page_change.onPageScrollStateChanged(1);
        main.viewpager_page_change.onPageScrolled(0, 0, 0);
        host.settle();
        assertEquals(main.getString(R.string.currentlyoffline),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
