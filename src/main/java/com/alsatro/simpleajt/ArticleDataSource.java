/*
 * Stores news articles in the SQLite table "article" and reads them back as Article objects,
 * keeping their authors and related articles in separate tables handled by ArticleAuthorDataSource
 * and RelatedArticleDataSource. Most reads and writes open the database inherited from
 * BaseDataSource, run one statement, close it, and then fill in authors and related articles
 * through those other data sources. Dates are stored as epoch milliseconds, so every date filter
 * compares plain numbers. Article lists come back ordered by the sequence column, highest first,
 * except getAfter, which returns them lowest first.
 */
package com.alsatro.simpleajt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ArticleDataSource extends BaseDataSource<Article> {


    private static final String TAG = "ArticleDataSource";
    /**
     * Schema for the article row; _id is a text primary key, and although date is declared
     * DATETIME it holds the long millisecond value written by toContentValues and read back with
     * getLong.
     */
    static final String TABLE_CREATE = "CREATE TABLE article ( \n" +
"    _id           VARCHAR(255)             PRIMARY KEY,\n" +
"    audio      TEXT,\n" +
"    headline      TEXT,\n" +
"    permaTopic    TEXT,\n" +
"    summary       TEXT,\n" +
"    behindStory       TEXT,\n" +
"    byline        TEXT,\n" +
"    imageURL        TEXT,\n" +
"    body          TEXT,\n" +
"    imagecredit          TEXT,\n" +
"    sequence          integer,\n" +
"    date  DATETIME, \n" +
"    url  TEXT \n" +
");\n";
    public static final String TABLE_NAME = "article";
    public static final String COLUMN_ID = "_id";
    private static final String COLUMN_AUDIO = "audio";
    private static final String COLUMN_HEADLINE = "headline";
    private static final String COLUMN_PERMATOPIC = "permaTopic";
    private static final String COLUMN_SUMMARY = "summary";
    private static final String COLUMN_BEHINDSTORY = "behindStory";
    private static final String COLUMN_BYLINE = "byline";
    private static final String COLUMN_IMAGE = "imageURL";
    private static final String COLUMN_BODY = "body";
    private static final String COLUMN_IMAGECREDIT = "imagecredit";
    private static final String COLUMN_INDEX = "sequence";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_URL = "url";


    /**
     * Projection shared by every query here; its order does not matter because fromCursor looks
     * each column up by name.
     */
    private final String[] allColumns = { COLUMN_AUDIO, COLUMN_ID,COLUMN_INDEX,COLUMN_IMAGECREDIT,
            COLUMN_DATE,COLUMN_BODY,COLUMN_BYLINE,COLUMN_HEADLINE,COLUMN_PERMATOPIC,COLUMN_SUMMARY,COLUMN_BEHINDSTORY,
            COLUMN_IMAGE,COLUMN_URL
    };

       public ArticleDataSource(Context context) {
        super(context);
       }

    /**
     * Empties the article, relatedarticle and articleauthor tables ahead of a full reload; any
     * exception is only logged, so callers get no signal that the wipe did not happen.
     */
    public void getReadyForFreshContent() {
        try {
            open();
            database.delete("article", null, null);
            database.delete("relatedarticle", null, null);
            database.delete("articleauthor", null, null);
            close();
        }catch(Exception ea){
            Log.e("", "Unable to Delete Database Records:"+ea.getMessage());
        }

    }

    /**
     * Insert-or-update by id: an unknown id is inserted, and a known id is rewritten only when its
     * date differs, so a stored date of 1000 against an incoming 1000 leaves the row untouched
     * even if the text changed, while an incoming 2000 triggers update. Each iteration calls get,
     * which opens and closes the database and loads authors.
     */
    public void addUpdate(List<Article> articles) {
        for (Article article : articles) {
            Article old = get(article.getId());
            if (old == null) {
                this.add(article);
            } else if (!old.getDate().equals(article.getDate())) {
                this.update(article);
            }
        }
    }

    /**
     * Writes the row, then hands the article's authors and related articles, keyed by its id, to
     * their own data sources while this connection is still open. The insert result is not
     * checked; SQLiteDatabase.insert returns -1 rather than throwing when the id already exists.
     */
    public void add(Article article){
        open();

        Log.d("ArticleDataSource add to db: ","with ID: " +article.getId());
        database.insert(TABLE_NAME, null,
                toContentValues(article));

        ArticleAuthorDataSource authorDb = new ArticleAuthorDataSource(context);
        authorDb.replaceAuthors(article.getId(),article.getAuthors());

        RelatedArticleDataSource relatedArticleDb = new RelatedArticleDataSource(context);
        relatedArticleDb.replaceAuthors(article.getId(), article.getRelatedArticles());

        close();
    }

    public ContentValues toContentValues(Article article){
        ContentValues newValues = new ContentValues();
        newValues.put(COLUMN_ID, article.getId());
        newValues.put(COLUMN_BODY, article.getBody());
        newValues.put(COLUMN_BYLINE, article.getByline());
        newValues.put(COLUMN_HEADLINE, article.getHeadline());
        newValues.put(COLUMN_PERMATOPIC, article.getPermaTopic());
        newValues.put(COLUMN_SUMMARY, article.getSummary());
        // getDate must be non-null here; the Date is flattened to milliseconds so range queries
        // can compare numbers.
        newValues.put(COLUMN_DATE, article.getDate().getTime());
        newValues.put(COLUMN_BEHINDSTORY, article.getBehindTheStory());
        newValues.put(COLUMN_IMAGE, article.getImageURL());
        newValues.put(COLUMN_INDEX, article.getIndex());
        newValues.put(COLUMN_IMAGECREDIT, article.getImageCredit());
        newValues.put(COLUMN_AUDIO, article.getAudio());
        newValues.put(COLUMN_URL, article.getUrl());

           return newValues;
    }

    /**
     * Overwrites every column of the row with the matching id, then replaces its authors; related
     * articles are not rewritten by this path.
     */
    private void update(Article article) {
        open();
        database.update(TABLE_NAME, toContentValues(article), "_id=?", new String[]{String.valueOf(article.getId())});
        close();

        ArticleAuthorDataSource authorDb = new ArticleAuthorDataSource(context);
        authorDb.replaceAuthors(article.getId(), article.getAuthors());
    }

    /**
     * Returns null when no row has this id; authors are attached only after the connection is
     * closed, and related articles are left unset.
     */
    public Article get(String id) {
        Article article = null;
        Cursor cursor;
        open();
        cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null);

        // On an empty result moveToFirst leaves the cursor past the end, so isAfterLast is true
        // and article stays null.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            article = fromCursor(cursor);

        }
        // make sure to close the cursor
        cursor.close();
        this.close();
        if (article != null){

            ArticleAuthorDataSource authorDb = new ArticleAuthorDataSource(context);
            List<Author> authors = authorDb.getByArticleId(article.getId());
            article.setAuthors(authors);
        }
        return article;
    }

    @Override
    public Article fromCursor(Cursor cursor) {
        Article article = new Article();

        Long dateLong = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE));
        article.setDate(new Date(dateLong));
        dateLong = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE));
        article.setDate(new Date(dateLong));
        article.setByline(DatabaseHelper.getString(cursor, COLUMN_BYLINE));
        article.setBody(DatabaseHelper.getString(cursor, COLUMN_BODY));
        article.setHeadline(DatabaseHelper.getString(cursor, COLUMN_HEADLINE));
        article.setPermaTopic(DatabaseHelper.getString(cursor, COLUMN_PERMATOPIC));
        article.setSummary(DatabaseHelper.getString(cursor, COLUMN_SUMMARY));
        article.setId(DatabaseHelper.getString(cursor, COLUMN_ID));
        article.setBehindTheStory(DatabaseHelper.getString(cursor, COLUMN_BEHINDSTORY));
        article.setImageURL(DatabaseHelper.getString(cursor, COLUMN_IMAGE));
        article.setImageCredit(DatabaseHelper.getString(cursor, COLUMN_IMAGECREDIT));
        article.setIndex(DatabaseHelper.getInt(cursor,COLUMN_INDEX));
        article.setAudio(DatabaseHelper.getString(cursor, COLUMN_AUDIO));
        article.setUrl(DatabaseHelper.getString(cursor, COLUMN_URL));
        return article;
    }

    /**
     * Returns up to max articles with the highest sequence values, for example max 20 becomes
     * LIMIT 20, with authors and related articles filled in.
     */
    public List<Article> getLastN(int max) {
        this.open();
        Cursor cursor = database.query(TABLE_NAME,
                allColumns,
                null, null, null, null,
                COLUMN_INDEX + " DESC", String.valueOf(max));
        List<Article> articles = toList(cursor);
        this.close();
        populateAuthors(articles);
        populateRelatedArticles(articles);
        return articles;
    }

    /**
     * Fetches related articles for all listed ids in one call, then distributes them in memory, so
     * the cost grows with articles times related entries.
     */
    private void populateRelatedArticles(List<Article> articles) {
        RelatedArticleDataSource authoRelatedArticleDataSourcerDb = new RelatedArticleDataSource(context);
        List<String> articleIds = new ArrayList<>();
        for (Article article: articles) {
            articleIds.add(article.getId());
        }
        List<RelatedArticle> relatedArticles = authoRelatedArticleDataSourcerDb.getByArticleId(articleIds);

        for(Article article: articles){
          article.setRelatedArticles( findRelatedArticles(article.getId(), relatedArticles));
        }


    }

    /**
     * Linear filter on the owning article id; an article with no matches gets an empty list, never
     * null.
     */
    private List<RelatedArticle> findRelatedArticles(String id, List<RelatedArticle> relatedArticles) {
        List<RelatedArticle> returnRelatedArticles = new ArrayList<>();
        for (RelatedArticle relatedArticle : relatedArticles) {
            if (relatedArticle.getArticleId().equals(id)) {
                returnRelatedArticles.add(relatedArticle);
            }
        }
        return returnRelatedArticles;
    }

    /**
     * Same batching as populateRelatedArticles: one author lookup for every id, then a per-article
     * filter through findAuthors.
     */
    private void populateAuthors(List<Article> articles) {
        ArticleAuthorDataSource authorDb = new ArticleAuthorDataSource(context);
        List<String> articleIds = new ArrayList<>();
        for (Article article: articles) {
            articleIds.add(article.getId());
        }
        List<Author> authors = authorDb.getByArticleId(articleIds);

        for(Article article: articles){
            article.setAuthors( findAuthors(article.getId(), authors));
        }
    }

    private List<Author> findAuthors(String id, List<Author> authors) {
        List<Author> returnauthors = new ArrayList<>();
        for (Author author : authors) {
            if (author.getArticleId().equals(id)) {
                returnauthors.add(author);
            }
        }
        return returnauthors;
    }


    /**
     * Selects up to max articles dated strictly earlier than the given instant, ordered by
     * sequence rather than by date; the extra lookups are skipped when nothing matched.
     */
    public List<Article> getBefore(Date date, int max) {
        this.open();
        Cursor cursor;

            cursor = database.query(
                TABLE_NAME,
                allColumns,
                COLUMN_DATE + " < ?",
                new String[]{String.valueOf(date.getTime())},
                null, null,
                COLUMN_INDEX + " DESC",
                String.valueOf(max));



        List<Article> articles = toList(cursor);
        this.close();

        if (articles.size()>0){
            populateAuthors(articles);
            populateRelatedArticles(articles);
        }

        return articles;
    }


    /**
     * Finds the latest stored timestamp and returns every article from that calendar day through
     * getDate. On an empty table MAX yields NULL, which getLong reads as 0, so the search runs
     * over the day of the epoch and returns an empty list.
     */
    public List<Article> getMaxDate(){
        Long dateTime;
        Cursor cursor;
        this.open();

        cursor = database.rawQuery(
                "select MAX(date) from article",
                null);

        cursor.moveToFirst();
        dateTime = cursor.getLong(0);
        cursor.close();
        this.close();


        return getDate(new Date(dateTime));

    }

    /**
     * Same MAX(date) lookup as getMaxDate but returns only the instant; an empty table gives new
     * Date(0).
     */
    public Date getArticleMaxDate(){
        Long dateTime;
        this.open();

        Cursor cursor = database.rawQuery(
                "select MAX(date) from article",
                null);

        cursor.moveToFirst();
        dateTime = cursor.getLong(0);
        cursor.close();
        this.close();


        return new Date(dateTime);

    }
    /**
     * Bounds come from Common.getStartOfDay and Common.getEndOfDay, and BETWEEN includes both
     * ends, so articles stamped exactly at either bound are returned.
     */
    public List<Article> getDate(Date d) {

        Date from = Common.getStartOfDay(d);
        Date to = Common.getEndOfDay(d);

      this.open();

        Cursor cursor = database.query(TABLE_NAME,
                allColumns,
        COLUMN_DATE + " BETWEEN ? and ?",
        new String[]{
               String.valueOf(from.getTime()) ,
                String.valueOf(to.getTime()) },
                null, null, COLUMN_INDEX + " DESC", null);

        List<Article> articles = toList(cursor);
        this.close();

        if (articles.size()>0){

            populateAuthors(articles);
            populateRelatedArticles(articles);
        }
        return articles;
    }

    /**
     * Returns every article dated strictly after the given instant, with no limit and in ascending
     * sequence order, unlike the other list queries.
     */
    public List<Article> getAfter(Date date) {
        this.open();

        Cursor cursor = database.query(TABLE_NAME,
                allColumns,
                COLUMN_DATE + " >?",
                new String[]{
                        String.valueOf(date.getTime())},
                null, null, COLUMN_INDEX + " ASC", null);

        List<Article> articles = toList(cursor);
        this.close();
        if (articles.size()>0){
            populateAuthors(articles);
            populateRelatedArticles(articles);
        }

        return articles;
    }
}
