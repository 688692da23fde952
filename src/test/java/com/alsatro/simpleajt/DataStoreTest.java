/*
 * Stories are parsed through the feed's JSON path from AppHost.story text and given fixed March
 * 2020 times, so the date queries have exact edges to hit. The tests cover when addUpdate rewrites
 * a story, the bounds and order of each query, and a ProgramItem round trip through
 * ProgramDataSource.
 */
package com.alsatro.simpleajt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** J13 the local story store and J14 the programme schedule. */
public class DataStoreTest extends AppTestCase {
    private final ArticleDataSource db = new ArticleDataSource(AppHost.app());

    /**
     * Wraps one story in a JSON array for Article.fromJSONArray; extra is raw JSON fields, such as
     * AUTHOR or RELATED, or null for none.
     */
    private static Article story(String id, int index, String title, String extra) throws Exception {
        return Article.fromJSONArray(new JSONArray("[" + AppHost.story(id, index, "Spor", title, 1, extra) + "]")).get(0);
    }

    private static Article dated(String id, int index, int day, int hour, int minute) throws Exception {
        Article a = story(id, index, id, null);
        // Calendar months count from 0, so 2 is March, and the time is read in the default zone.
        a.setDate(new GregorianCalendar(2020, 2, day, hour, minute).getTime());
        return a;
    }

    private static List<String> ids(List<Article> articles) {
        List<String> ids = new ArrayList<>();
        for (Article a : articles)
            ids.add(a.getId());
        return ids;
    }

    private static final String AUTHOR = "\"author\":[{\"name\":\"%s\",\"bio\":\"Bio\",\"photo\":\"\"}]";
    private static final String RELATED = "\"related\":[{\"objectId\":\"r1\",\"title\":\"Rel\",\"permatopic\":\"Spor\","
            + "\"url\":\"http://news.example/r1\",\"publishedDate\":\"2020-03-01T10:00:00\"}]";

    @Test
    public void addUpdateRewritesOnlyWhenTheDateChanges() throws Exception {
        Article first = story("s1", 1, "First", String.format(AUTHOR, "Ayşe") + "," + RELATED);
        db.addUpdate(List.of(first));
        Article stored = db.get("s1");
        assertEquals("First", stored.getHeadline());
        assertEquals("Ayşe", stored.getAuthors().get(0).getName());
        assertEquals("Rel", db.getLastN(1).get(0).getRelatedArticles().get(0).getHeadline());

        Article sameDate = story("s1", 1, "Ignored", String.format(AUTHOR, "Can"));
        // Same id and an equal date: addUpdate must leave the stored headline and author as they
        // were.
        sameDate.setDate(first.getDate());
        db.addUpdate(List.of(sameDate));
        assertEquals("First", db.get("s1").getHeadline());
        assertEquals("Ayşe", db.get("s1").getAuthors().get(0).getName());

        Article newDate = story("s1", 1, "Second", String.format(AUTHOR, "Can"));
        // A date one minute (60000 ms) later counts as a change, and the author list is replaced
        // rather than merged, so only Can is left.
        newDate.setDate(new Date(first.getDate().getTime() + 60000));
        db.addUpdate(List.of(newDate));
        stored = db.get("s1");
        assertEquals("Second", stored.getHeadline());
        assertEquals(newDate.getDate(), stored.getDate());
        assertEquals(1, stored.getAuthors().size());
        assertEquals("Can", stored.getAuthors().get(0).getName());

        db.getReadyForFreshContent();
        assertNull(db.get("s1"));
        assertTrue(db.getLastN(5).isEmpty());
    }

    @Test
    public void queriesKeepTheirDateBoundsAndOrder() throws Exception {
        // d is the 9th at 23:59, a the 10th at 00:00, b the 10th at 23:59 and c the 11th at 00:00,
        // so a and b sit on the two edges of the 10th.
        Article a = dated("a", 3, 10, 0, 0);
        a.setAuthors(story("x", 0, "x", String.format(AUTHOR, "Ayşe")).getAuthors());
        a.setRelatedArticles(story("x", 0, "x", RELATED).getRelatedArticles());
        Article b = dated("b", 1, 10, 23, 59);
        Article c = dated("c", 2, 11, 0, 0);
        Article d = dated("d", 4, 9, 23, 59);
        db.addUpdate(List.of(a, b, c, d));

        // Noon on the 10th selects the whole day, with a before b although its index is higher (3
        // against 1), which fits date order; b gets empty author and related lists, not null.
        List<Article> day = db.getDate(new GregorianCalendar(2020, 2, 10, 12, 0).getTime());
        assertEquals(List.of("a", "b"), ids(day));
        assertEquals("Ayşe", day.get(0).getAuthors().get(0).getName());
        assertEquals("r1", day.get(0).getRelatedArticles().get(0).getId());
        assertTrue(day.get(1).getAuthors().isEmpty());
        assertTrue(day.get(1).getRelatedArticles().isEmpty());

        assertEquals(List.of("c"), ids(db.getMaxDate()));
        // Both bounds are strict: getAfter leaves a itself out and getBefore leaves b out, and a
        // limit of 1 keeps d, the earlier of d and a.
        assertEquals(List.of("b", "c"), ids(db.getAfter(a.getDate())));
        assertEquals(List.of("d", "a"), ids(db.getBefore(b.getDate(), 10)));
        assertEquals(List.of("d"), ids(db.getBefore(b.getDate(), 1)));
        assertEquals(List.of("d", "a"), ids(db.getLastN(2)));
        assertFalse(db.getLastN(2).get(1).getAuthors().isEmpty());
    }

    @Test
    public void programmeScheduleIsReadBack() {
        List<ProgramItem> items = ProgramItem.fromJson("[{\"title\":\"Haber\",\"description\":\"Gündem\","
                + "\"starts_at\":\"2015-03-04T18:30:00Z\",\"premiere\":true},"
                + "{\"title\":\"Spor\",\"starts_at\":\"2015-03-04 20:00:00\"}]");
        ProgramDataSource programs = new ProgramDataSource(AppHost.app());
        programs.add(items);
        List<ProgramItem> back = programs.get(10);

        assertEquals(2, back.size());
        assertEquals("Haber", back.get(0).getTitle());
        assertEquals("Gündem", back.get(0).getDescription());
        // The Z is honoured here, 1425493800000 being 18:30 UTC, while the zoneless second time is
        // read in the default zone.
        assertEquals(new Date(1425493800000L), back.get(0).getStartTime());
        assertTrue(back.get(0).isPremiere());
        assertEquals("", back.get(1).getDescription());
        assertEquals(new GregorianCalendar(2015, 2, 4, 20, 0).getTime(), back.get(1).getStartTime());
        assertFalse(back.get(1).isPremiere());

        // An element that isn't an object voids the whole list, while a missing starts_at only
        // leaves that item's start time null.
        assertNull(ProgramItem.fromJson("[{\"title\":\"A\"},1]"));
        assertNull(ProgramItem.fromJson("[{\"title\":\"A\"}]").get(0).getStartTime());
    }
}
