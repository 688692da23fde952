/*
 * Works the card screen with touches and clicks against two stub stories. s1 is five days old,
 * with an author, an image credit, a backgrounder and one related story; s2 is an OPINION piece
 * ten days old. The helpers build gestures from raw MotionEvents dispatched to views and idle the
 * main looper for two seconds after each step. BrowserTest also calls click, card and detail. The
 * assertions read the header date, the detail fragment in R.id.placeholder, the behind panel's
 * text and horizontal offset, and the share intents from the shadow application.
 */
package com.alsatro.simpleajt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The card screen as a user works it: paging, detail, behind panel, share and settings. */
public class CardsTest extends AppTestCase {
    /**
     * A single author entry, added to both stories: s1 shows it as an author row, and s2, being an
     * opinion piece, does not.
     */
    private static final String AUTHOR = "\"author\":[{\"name\":\"Ayşe Kaya\",\"bio\":\"Muhabir\",\"photo\":\"\"}]";

    private MainActivity launch() throws Exception {
        host = new AppHost("[" + AppHost.story("s1", 1, "Türkiye", "Meclis toplandı", 24 * 5, AUTHOR
                + ",\"imagecredit\":\"AFP\",\"backgrounder\":\"Arka plan s1\",\"related\":[{\"objectId\":\"r1\","
                + "\"title\":\"İlgili haber\",\"permatopic\":\"Dünya\",\"url\":\"http://news.example/r1\","
                + "\"author\":\"B\",\"publishedDate\":\"2024-01-02T10:00:00\",\"imagePath\":\"\"}]")
                + "," + AppHost.story("s2", 2, "OPINION", "Bir görüş", 24 * 10, AUTHOR + ",\"backgrounder\":\"Arka plan s2\"")
                + "]");
        return host.launch();
    }

    static void idle() {
        // Runs all main-looper work that falls due within the next two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    /** DOWN, five MOVEs 10 ms apart, UP: a swipe or a drag from (x0,y0) to (x1,y1). */
    static void gesture(View v, float x0, float y0, float x1, float y1) {
        // All events share down time t. For dragUp, (100,400) to (110,100), the MOVEs pass through
        // y 340, 280, 220, 160, 100 and x 102 to 110, 10 ms apart, with UP at 50 ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    static void dragUp(View pager) {
        // A mostly vertical 300 px upward drag, which the vertical pager takes as a move to the
        // next card.
        gesture(pager, 100, 400, 110, 100);
    }

    static VerticalViewPager pager(MainActivity main) {
        return (VerticalViewPager) main.findViewById(R.id.viewpager);
    }

    static View card(MainActivity main, int i) {
        VerticalViewPager pager = pager(main);
        return ((ArticleCardFragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    static View detail(MainActivity main) {
        // The detail is whatever fragment sits in R.id.placeholder; null once it has been removed.
        ArticleDetailFragment f = (ArticleDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.placeholder);
        return f == null ? null : f.getView();
    }

    private static String heading(MainActivity main) {
        return ((TextView) main.findViewById(R.id.headerPlaceholder).findViewById(R.id.txtHeading)).getText().toString();
    }

    /** The plain date of a story published that many hours ago, as the header shows it. */
    private static String dateOf(int hoursAgo) {
        // Formats with the Turkish locale and the full month name, from the same now-minus-hours
        // the story's date was built from.
        return LocalDateTime.now().minusHours(hoursAgo).format(DateTimeFormatter.ofPattern("dd MMMM yyyy", new Locale("tr", "TR")));
    }

    private static Intent chooserIntent() {
        // The share arrives wrapped in a chooser; its EXTRA_INTENT is the actual SEND intent.
        Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void dragPagesToTheNextCardAndTheHeaderFollows() throws Exception {
        MainActivity main = launch();
        // s1 was published five days ago; after the drag the header moves to s2's date, ten days
        // back.
        assertEquals(dateOf(24 * 5), heading(main));
        dragUp(pager(main));
        assertEquals(1, pager(main).getCurrentItem());
        assertEquals(dateOf(24 * 10), heading(main));
    }

    @Test
    public void tapOpensTheDetailAndBackClosesIt() throws Exception {
        MainActivity main = launch();
        click(card(main, 0).findViewById(R.id.frameLayout));
        View detail = detail(main);
        // The detail loads the story body with loadDataWithBaseURL. The base URL comes from a
        // string resource, and the htmlBody is placed inside body tags.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        assertEquals(main.getString(R.string.webview_baseurl), page.baseUrl);
        assertTrue(page.data.contains("<body>\n<p>Metin s1</p>\n</body>"));
        LinearLayout authors = (LinearLayout) detail.findViewById(R.id.authorPlaceholder);
        assertEquals(View.VISIBLE, authors.getVisibility());
        assertEquals("Ayşe Kaya", ((TextView) authors.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Because s1 has author rows, the txtBy byline is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.txtBy).getVisibility());
        LinearLayout related = (LinearLayout) detail.findViewById(R.id.relatedArticlePlaceholder);
        assertEquals(1, related.getChildCount());
        assertEquals("İLGILI HABER", ((TextView) related.getChildAt(0).findViewById(R.id.headline)).getText().toString());
        // The credit line puts a fixed label in front of s1's imagecredit value.
        assertEquals("Fotoğraf: AFP", ((TextView) detail.findViewById(R.id.imageCreditText)).getText().toString());

        main.onBackPressed();
        // Back removes the detail and shows the pager again.
        idle();
        assertNull(detail(main));
        assertEquals(View.VISIBLE, pager(main).getVisibility());

        // An opinion piece shows the byline instead of the author rows.
        pager(main).setCurrentItem(1, false);
        click(card(main, 1).findViewById(R.id.frameLayout));
        detail = detail(main);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtBy).getVisibility());
        assertEquals("YAZAR S2", ((BGTextView) detail.findViewById(R.id.txtBy)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.authorPlaceholder).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.imageCredit).getVisibility());
    }

    @Test
    public void behindPanelShowsTheBackgrounderAndLocksPaging() throws Exception {
        MainActivity main = launch();
        View front = main.findViewById(R.id.infrontLayout);
        // The behind button fills the panel with s1's backgrounder and slides the front layout to
        // a negative x.
        click(card(main, 0).findViewById(R.id.behindButton));
        assertEquals("Arka plan s1", ((TextView) main.findViewById(R.id.behindStory)).getText().toString());
        assertTrue(front.getX() < 0);
        // While the panel is open, a drag on the pager leaves it on card 0.
        dragUp(pager(main));
        assertEquals(0, pager(main).getCurrentItem());

        // A rightward swipe on the behind scroll view brings the front back to x 0, after which
        // dragging pages again.
        gesture(main.findViewById(R.id.behindScrollView), 50, 100, 250, 110);
        assertEquals(0f, front.getX(), 0);
        dragUp(pager(main));
        assertEquals(1, pager(main).getCurrentItem());

        // A left swipe on a card opens it too.
        gesture(card(main, 1).findViewById(R.id.frameLayout), 250, 100, 50, 110);
        assertEquals("Arka plan s2", ((TextView) main.findViewById(R.id.behindStory)).getText().toString());
        assertTrue(front.getX() < 0);
        assertNull(detail(main));
        gesture(main.findViewById(R.id.behindScrollView), 50, 100, 250, 110);
        assertEquals(0f, front.getX(), 0);

        // In the detail, a swipe over the story opens it as well.
        click(card(main, 1).findViewById(R.id.frameLayout));
        // With the detail open, a leftward swipe over its scroll view also slides the front away.
        gesture(detail(main).findViewById(R.id.scrollview), 250, 300, 50, 310);
        assertTrue(front.getX() < 0);
        gesture(main.findViewById(R.id.behindScrollView), 50, 100, 250, 110);
        assertEquals(0f, front.getX(), 0);
    }

    @Test
    public void shareButtonAndLongPressShareTheStory() throws Exception {
        MainActivity main = launch();
        click(card(main, 0).findViewById(R.id.shareButton));
        Intent send = chooserIntent();
        // The share button sends the story's url as the text and its title as the subject.
        assertEquals("http://news.example/s1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Meclis toplandı", send.getStringExtra(Intent.EXTRA_SUBJECT));

        View frame = card(main, 0).findViewById(R.id.frameLayout);
        long t = SystemClock.uptimeMillis();
        // DOWN, then 1 s of looper time, then UP at the same point makes a long press. It shares
        // the story and does not open the detail.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
        assertEquals("http://news.example/s1", chooserIntent().getStringExtra(Intent.EXTRA_TEXT));
        assertNull(detail(main));
    }

    @Test
    public void settingsButtonOpensSettingsWithTheBannerOnlyForACount() throws Exception {
        MainActivity main = launch();
        click(main.findViewById(R.id.headerPlaceholder).findViewById(R.id.butSetting));
        // The header's settings button starts DropDownActivity, which settle brings up.
        DropDownActivity settings = (DropDownActivity) host.settle();
        assertEquals(main.getString(R.string.settings_title), ((TextView) settings.findViewById(R.id.txtHeading)).getText().toString());
        // With no new-article count set, the banner fragment is hidden; the screen's own settings
        // button then finishes it.
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.newArticle).isHidden());
        click(settings.findViewById(R.id.butSetting));
        assertTrue(settings.isFinishing());

        ((SimpleApplication) AppHost.app()).setNewArticle(3);
        // Reuses the first intent, so only the count differs between the two starts.
        DropDownActivity again = (DropDownActivity) host.start(Robolectric.buildActivity(DropDownActivity.class, settings.getIntent()));
        NewArticleFragment banner = (NewArticleFragment) again.getSupportFragmentManager().findFragmentById(R.id.newArticle);
        assertFalse(banner.isHidden());
        assertEquals("3 yeni haber", ((TextView) banner.getView().findViewById(R.id.textView)).getText().toString());
    }
}
