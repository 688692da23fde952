/*
 * Stores related articles in a SQLite table, one row per related article per article it is
 * attached to. Writes go through toContentValues and reads come back through fromCursor. The two
 * must agree on column names and on storing the date as epoch milliseconds. replaceAuthors swaps
 * one article's whole set, while getByArticleId reads the rows for several articles in one query.
 * The database handle, open, close, toList and generateInSelect are inherited from BaseDataSource.
 */
package com.alsatro.simpleajt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Date;
import java.util.List;

public class RelatedArticleDataSource extends BaseDataSource<RelatedArticle> {

    public final static String TABLE_NAME = "relatedarticle";
    final static String COLUMN_ID = "_id";
    final static String COLUMN_HEADLINE = "headline";
    final static String COLUMN_PERMATOPIC="permaTopic";
    final static String COLUMN_DATE = "date";
    final static String COLUMN_ARTICLEID = "articleId";
    final static String COLUMN_RELATEDID = "relatedId";
    final static String COLUMN_URL = "url";
    final static String COLUMN_IMAGE = "imageURL";
    final static String COLUMN_BYLINE = "byline";
 
    /**
     * _id is the autoincrement row key. relatedId holds the related article's own id and articleId
     * the article it hangs from, so the same related article can appear on several rows.
     */
    final static String TABLE_CREATE = "CREATE TABLE relatedarticle ( \n" +
            "_id INTEGER         PRIMARY KEY AUTOINCREMENT,\n" +
            "relatedId VARCHAR(255), \n" +
            "articleId VARCHAR(255), \n" +
            "headline TEXT,\n" +
            "permaTopic TEXT,\n" +
            "byline TEXT,\n" +
            "imageURL TEXT,\n" +
            "url TEXT,\n" +
            "date DATETIME \n" +
            ");" +
            "\n";

    /**
     * _id is left out, so mapped objects never carry the row key. Order here does not matter,
     * because fromCursor looks each column up by name.
     */
    private final String[] allColumns = {
            COLUMN_ARTICLEID, COLUMN_RELATEDID, COLUMN_HEADLINE, COLUMN_PERMATOPIC,
            COLUMN_DATE, COLUMN_URL, COLUMN_IMAGE, COLUMN_BYLINE };


    public RelatedArticleDataSource(Context context){
        super(context);
    }

    /**
     * Deletes every row for articleId, then inserts the items one by one, each insert in its own
     * open/close span. If an insert fails, the earlier ones stay. An empty list just clears the
     * article's rows.
     */
    public void replaceAuthors(String articleId, List<RelatedArticle> relatedArticles) {
        this.open();
        this.database.delete(RelatedArticleDataSource.TABLE_NAME, RelatedArticleDataSource.COLUMN_ARTICLEID + "=?", new String[]{articleId});
        this.close();

        for (RelatedArticle article : relatedArticles) {
            this.add(articleId, article);
        }
    }

    public void add(String articleId, RelatedArticle relatedArticle) {
        this.open();
        database.insert(TABLE_NAME, null, toContentValues(articleId, relatedArticle));
        this.close();
    }

    /**
     * The articleId argument is written rather than the item's own articleId field, which this
     * method does not read.
     */
    protected ContentValues toContentValues(String articleId, RelatedArticle relatedArticle) {
        ContentValues newValues = new ContentValues();
        newValues.put(RelatedArticleDataSource.COLUMN_ARTICLEID, articleId);
        newValues.put(RelatedArticleDataSource.COLUMN_IMAGE, relatedArticle.getImageURL());
        newValues.put(RelatedArticleDataSource.COLUMN_BYLINE, relatedArticle.getByline());
        newValues.put(RelatedArticleDataSource.COLUMN_HEADLINE, relatedArticle.getHeadline());
        newValues.put(RelatedArticleDataSource.COLUMN_RELATEDID, relatedArticle.getId());
        newValues.put(RelatedArticleDataSource.COLUMN_URL, relatedArticle.getUrl());
        newValues.put(RelatedArticleDataSource.COLUMN_PERMATOPIC, relatedArticle.getPermaTopic());

        // The date is stored as epoch milliseconds in the DATETIME column, where SQLite keeps the
        // integer: a Date 1000 ms after the epoch is stored as 1000. getDate must not return null.
        newValues.put(RelatedArticleDataSource.COLUMN_DATE, relatedArticle.getDate().getTime());
        return newValues;
    }

    @Override
    protected RelatedArticle fromCursor(Cursor cursor) {
        RelatedArticle relatedArticle = new RelatedArticle();
        relatedArticle.setId(DatabaseHelper.getString(cursor,COLUMN_RELATEDID));
        relatedArticle.setArticleId(DatabaseHelper.getString(cursor,COLUMN_ARTICLEID));
        relatedArticle.setUrl(DatabaseHelper.getString(cursor,COLUMN_URL));
        relatedArticle.setByline(DatabaseHelper.getString(cursor, COLUMN_BYLINE));
        // Reads the milliseconds back and rebuilds the Date, the reverse of toContentValues.
        long dateLong = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE));
        relatedArticle.setDate(new Date(dateLong));
        relatedArticle.setHeadline(DatabaseHelper.getString(cursor, COLUMN_HEADLINE));
        relatedArticle.setImageURL(DatabaseHelper.getString(cursor, COLUMN_IMAGE));
        relatedArticle.setPermaTopic(DatabaseHelper.getString(cursor, COLUMN_PERMATOPIC));
        return relatedArticle;
    }

    /****** Query Data ******/
    public List<RelatedArticle> getByArticleId(List<String> articleIds) {
        this.open();
        // The text of the IN clause comes from generateInSelect and the id count, and the ids are
        // bound as selection arguments rather than pasted into the SQL. Rows for all the given
        // articles come back as one list, with no ordering clause.
        Cursor cursor = this.database.query(RelatedArticleDataSource.TABLE_NAME, this.allColumns,
                RelatedArticleDataSource.COLUMN_ARTICLEID + " in (" + this.generateInSelect(articleIds.size()) + ")",
                articleIds.toArray(new String[articleIds.size()]), null, null, null, null);
        List<RelatedArticle> result = this.toList(cursor);
        this.close();
        return result;
    }

}
