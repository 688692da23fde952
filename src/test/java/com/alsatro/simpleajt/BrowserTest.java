/*
 * Checks where links from a story's detail lead and how the in-app browser behaves. openDetail
 * launches on one story that has a related entry and opens its detail. The WebViewClient is then
 * called directly, and started intents are read back from the shadow application. browser() starts
 * InAppBrowserActivity on its own with a URL and title. Because the shadow WebView records only
 * the history it is given, the tests push entries themselves to drive the back and forward arrows
 * and the share button.
 */
package com.alsatro.simpleajt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/** Links out of the detail body: the in-app browser (history, shortened share) and the video screen. */
public class BrowserTest extends AppTestCase {
    private static final String PAGE1 = "http://news.example/page1";
    private static final String PAGE2 = "http://news.example/page2";

    /** Launches on one story with a related story and returns its open detail's WebView. */
    private WebView openDetail() throws Exception {
        host = new AppHost("[" + AppHost.story("s1", 1, "Dünya", "Zirve", 3, "\"related\":[{\"objectId\":\"r1\","
                + "\"title\":\"İlgili\",\"permatopic\":\"Dünya\",\"url\":\"http://news.example/r1\",\"author\":\"B\","
                + "\"publishedDate\":\"2024-01-02T10:00:00\",\"imagePath\":\"\"}]") + "]");
        MainActivity main = host.launch();
        // A tap on the card's frame opens the detail fragment.
        CardsTest.click(CardsTest.card(main, 0).findViewById(R.id.frameLayout));
        return (WebView) CardsTest.detail(main).findViewById(R.id.webview);
    }

    private static Intent nextStarted() {
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    private InAppBrowserActivity browser(String url, String title) {
        Intent intent = new Intent(AppHost.app(), InAppBrowserActivity.class)
                .putExtra(InAppBrowserActivity.PARAM_URL, url).putExtra(InAppBrowserActivity.PARAM_TITLE, title);
        return (InAppBrowserActivity) host.start(Robolectric.buildActivity(InAppBrowserActivity.class, intent));
    }

    private static int drawableId(Activity a, int id) {
        // getCreatedFromResId tells which drawable resource the arrow shows, so the active and
        // inactive icons can be told apart.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bodyLinkAndRelatedStoryOpenTheBrowser() throws Exception {
        WebView body = openDetail();
        // true means the client took over the URL instead of letting the WebView load it. The
        // browser intent then waits among the started activities.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, PAGE1));
        Intent intent = nextStarted();
        assertEquals(InAppBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PAGE1, intent.getStringExtra(InAppBrowserActivity.PARAM_URL));

        LinearLayout related = (LinearLayout) ((View) body.getParent()).findViewById(R.id.relatedArticlePlaceholder);
        // Tapping the related row starts the browser on the related story's url.
        CardsTest.click(related.getChildAt(0));
        intent = nextStarted();
        assertEquals(InAppBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://news.example/r1", intent.getStringExtra(InAppBrowserActivity.PARAM_URL));
    }

    @Test
    public void videoLinkPlaysItsSource() throws Exception {
        WebView body = openDetail();
        String src = "http://video.example/clip.mp4";
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body,
                "app://video?type=video&datasrc=" + URLEncoder.encode(src, "UTF-8"));
        Activity video = host.settle();
        // Both the data-src extra and the VideoView's URI equal the decoded source.
        assertEquals(src, video.getIntent().getStringExtra("data-src"));
        assertEquals(src, shadowOf((VideoView) video.findViewById(R.id.ajamvideoview)).getVideoURIString());
    }

    @Test
    public void browserLoadsThePageAndItsArrowsFollowTheHistory() throws Exception {
        // An empty feed is enough here, because the browser is started directly and not from a
        // card.
        host = new AppHost("[]");
        InAppBrowserActivity b = browser(PAGE1, "Sayfa");
        WebView web = (WebView) b.findViewById(R.id.inappWebview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE1, shadow.getLastLoadedUrl());
        // Back starts out disabled, because the WebView has no history yet.
        assertFalse(b.findViewById(R.id.inAppBrowserBack).isEnabled());

        // The WebView records each page it loads; a link moves on to the second page.
        WebViewClient client = shadow.getWebViewClient();
        // The shadow keeps only the history entries it is told about, so each page is pushed by
        // hand as it loads.
        shadow.pushEntryToHistory(PAGE1);
        client.shouldOverrideUrlLoading(web, PAGE2);
        assertEquals(PAGE2, shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(PAGE2);
        // Calling onPageFinished lets the activity update its arrows from the history: back
        // becomes active and forward stays off.
        client.onPageFinished(web, PAGE2);
        assertTrue(b.findViewById(R.id.inAppBrowserBack).isEnabled());
        assertEquals(R.drawable.icon_arrow_left, drawableId(b, R.id.inAppBrowserBack));
        assertFalse(b.findViewById(R.id.inAppBrowserForward).isEnabled());

        // Back moves the shadow's history to PAGE1, and onPageFinished is given the current URL so
        // the arrows update again.
        CardsTest.click(b.findViewById(R.id.inAppBrowserBack));
        client.onPageFinished(web, web.getUrl());
        assertEquals(PAGE1, web.getUrl());
        assertFalse(b.findViewById(R.id.inAppBrowserBack).isEnabled());
        assertEquals(R.drawable.icon_arrow_left_inactive, drawableId(b, R.id.inAppBrowserBack));
        assertTrue(b.findViewById(R.id.inAppBrowserForward).isEnabled());
        assertEquals(R.drawable.icon_arrow_right, drawableId(b, R.id.inAppBrowserForward));

        // Started with neither URL nor title, the browser is already finishing.
        assertTrue(browser(null, null).isFinishing());
    }

    @Test
    public void shareSendsTheStubsShortLinkAndTheTitle() throws Exception {
        host = new AppHost("[]");
        InAppBrowserActivity b = browser(PAGE1, "Sayfa bir");
        String first = share(b, "Sayfa bir");
        // The share text is a bit.ly-style short link from the stub. Sharing the same page twice
        // gives the same link, and another page gives a different one.
        assertTrue(first, first.matches("http://bit\\.ly/[0-9a-z]+"));
        assertEquals(first, share(b, "Sayfa bir"));
        String other = share(browser(PAGE2, "Sayfa iki"), "Sayfa iki");
        assertTrue(other.startsWith("http://bit.ly/"));
        assertNotEquals(first, other);
    }

    /** Taps share and returns the chooser's text after checking its subject. */
    private static String share(Activity b, String title) {
        // The chooser wraps a SEND intent whose subject must be the page title; its text is
        // returned to the caller.
        CardsTest.click(b.findViewById(R.id.inAppBrowserShare));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
