/*
 * Pins down the rules for JSON defaults, body markup, day bounds, relative date text, card order
 * and date parsing by direct calls with fixed inputs. Every test runs in a zone where the local
 * hour is now 12, so spans of hours back from now land on today or yesterday the same way whenever
 * the suite runs.
 */
package com.alsatro.simpleajt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/** The rules the launch, the store and the header rest on. */
public class RulesTest extends AppTestCase {
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long UTC_1830 = 1425493800000L; // 2015-03-04T18:30:00Z
    private TimeZone zone;

    /** A fixed-offset zone in which it is now between 12:00 and 12:59. */
    static TimeZone middayZone() {
        int hour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // The offset that makes the local hour 12: at 09:xx UTC it is GMT+3, at 00:xx GMT+12 and
        // at 23:xx GMT-11; %+d always prints the sign.
        return TimeZone.getTimeZone(String.format("GMT%+d", 12 - hour));
    }

    @Before
    public void midday() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(middayZone());
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static Date local(int y, int m, int d, int h, int min, int s, int ms) {
        // m is 1 to 12 here and is turned into Calendar's 0-based month; the time is local to the
        // default zone.
        GregorianCalendar cal = new GregorianCalendar(y, m - 1, d, h, min, s);
        cal.set(GregorianCalendar.MILLISECOND, ms);
        return cal.getTime();
    }

    private static Article article(int index, Date date) {
        Article a = new Article();
        a.setIndex(index);
        a.setDate(date);
        return a;
    }

    @Test
    public void jsonHelperFallsBackToDefaults() throws Exception {
        // A missing key, a JSON null and the padded text NULL all give an empty string, "7x" gives
        // 0 and "maybe" gives false.
        JSONObject o = new JSONObject("{\"a\":\"x\",\"n\":null,\"t\":\" NULL \",\"i\":\"7x\",\"b\":\"maybe\","
                + "\"d\":\"2015-03-04T18:30:00Z\",\"bad\":\"junk\"}");
        assertEquals("x", JSONHelper.getString(o, "a"));
        assertEquals("", JSONHelper.getString(o, "missing"));
        assertEquals("", JSONHelper.getString(o, "n"));
        assertEquals("", JSONHelper.getString(o, "t"));
        assertEquals(0, JSONHelper.getInt(o, "missing"));
        assertEquals(0, JSONHelper.getInt(o, "i"));
        assertEquals(false, JSONHelper.getBoolean(o, "missing"));
        assertEquals(false, JSONHelper.getBoolean(o, "b"));
        // The feed's date is read as local wall time to the minute; the zone is dropped.
        assertEquals(local(2015, 3, 4, 18, 30, 0, 0), JSONHelper.getISODate(o, "d"));
        assertNull(JSONHelper.getISODate(o, "missing"));
        assertNull(JSONHelper.getISODate(o, "bad"));
    }

    @Test
    public void bodyMarkupDropsImageCollectionsOnlyBesideAVideo() {
        String video = "<div class=\"videoplayer\">v</div>";
        String images = "<ul class=\"image-collection\"><li>i</li></ul>";
        // The image list is removed only when a videoplayer div is also present; alone it is kept,
        // and null markup stays null.
        assertEquals(video + "<p>t</p>", Article.getBodyMarkup(video + images + "<p>t</p>"));
        assertEquals(images + "<p>t</p>", Article.getBodyMarkup(images + "<p>t</p>"));
        assertNull(Article.getBodyMarkup(null));
    }

    @Test
    public void dayBoundsAndHumanDate() {
        Date d = local(2020, 3, 10, 13, 45, 12, 345);
        assertEquals(local(2020, 3, 10, 0, 0, 0, 0), Common.getStartOfDay(d));
        // The end of the day is its last millisecond, 23:59:59.999, not the next midnight.
        assertEquals(local(2020, 3, 10, 23, 59, 59, 999), Common.getEndOfDay(d));

        Context c = AppHost.app();
        long now = System.currentTimeMillis();
        assertEquals("", Common.getHumanDate(c, null));
        // 5 minutes and 1 second back still reads as 5 minutes, so the part minute is dropped.
        assertEquals("5 dakika önce", Common.getHumanDate(c, new Date(now - 5 * 60 * 1000L - 1000)));
        assertEquals("11 saat önce", Common.getHumanDate(c, new Date(now - 11 * HOUR)));
        // 13 hours before 12:xx is yesterday, although less than a day ago.
        assertEquals("Dün", Common.getHumanDate(c, new Date(now - 13 * HOUR)));
        // A date years back is shown as day, Turkish month name and year, the day padded to two
        // digits.
        assertEquals("04 Mart 2015", Common.getHumanDate(c, local(2015, 3, 4, 18, 30, 0, 0)));
    }

    @Test
    public void cardsSortByIndexAndUndatedCompareEqual() {
        Date d = new Date();
        Article a3 = article(3, d), a1 = article(1, d), a2 = article(2, d);
        List<Article> cards = new ArrayList<>(Arrays.asList(a3, a1, a2));
        Collections.sort(cards, new ArticleCardComparable());
        assertEquals(Arrays.asList(a1, a2, a3), cards);
        // An undated article compares equal to a3 even though their indexes are 1 and 3.
        assertEquals(0, new ArticleCardComparable().compare(article(1, null), a3));
    }

    @Test
    public void parsersTakeWholeIsoOrLocalTextElseNull() {
        assertEquals(new Date(UTC_1830), Common.parseISODate("2015-03-04T18:30:00Z"));
        // The offset is honoured: 21:30 at +03:00 is the same instant as 18:30Z, the test's
        // UTC_1830.
        assertEquals(new Date(UTC_1830), Common.parseISODate("2015-03-04T21:30:00.000+03:00"));
        // Trailing text makes the whole parse fail, as does an empty string.
        assertNull(Common.parseISODate("2015-03-04T18:30:00Z junk"));
        assertNull(Common.parseISODate(""));
        assertEquals(new Date(UTC_1830), Common.parseDate("2015-03-04T18:30:00Z"));
        // parseDate also takes space-separated text without a zone, read in the default zone.
        assertEquals(local(2015, 3, 4, 18, 30, 0, 0), Common.parseDate("2015-03-04 18:30:00"));
        assertNull(Common.parseDate(""));
    }
}
