/*
 * Keeps article authors in a local SQLite table keyed by article id and reads them back as Author
 * objects. replaceAuthors deletes an article's rows, then inserts one row per author. The queries
 * hand their cursor to toList, which builds items through fromCursor. Each operation opens and
 * closes the database itself through the inherited open and close.
 */
package com.alsatro.simpleajt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class ArticleAuthorDataSource extends BaseDataSource {
    static final String COLUMN_ARTICLEID = "articleId";
    static final String COLUMN_NAME = "name";
    static final String COLUMN_BIO = "bio";
    static final String COLUMN_IMAGEURL = "imageUrl";
    public static final String TABLE_NAME = "articleauthor";
    /**
     * articleId is not unique, so one article can have several author rows; _id is generated by
     * SQLite.
     */
    static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " ( \n" +
                    "    _id         INTEGER         PRIMARY KEY AUTOINCREMENT,\n" +
                    "articleId  VARCHAR( 255 ),\n" +
                    "name TEXT,\n" +
                    "bio  TEXT,\n" +
                    "imageUrl  TEXT \n" +
                    ");\n";

    /**
     * _id is left out, so fromCursor only sees the four data columns.
     */
    private final String[] allColumns = {COLUMN_ARTICLEID, COLUMN_NAME, COLUMN_BIO, COLUMN_IMAGEURL};

    public ArticleAuthorDataSource(Context ctx) {
        super(ctx);
    }

    /**
     * The delete and each insert run in separate open/close cycles, not in one transaction. An
     * empty list simply clears the article's authors.
     */
    public void replaceAuthors(String articleId, List<Author> users) {
        open();
        database.delete(TABLE_NAME, COLUMN_ARTICLEID + "=?", new String[]{articleId});
        close();

        for (Author user : users) {
            this.add(articleId, user);
        }
    }

    private void add(String articleId, Author user) {
        open();
        database.insert(TABLE_NAME, null, toContentValues(articleId, user));
        close();
    }

    private ContentValues toContentValues(String articleId, Author user) {
        ContentValues newValues = new ContentValues();
        newValues.put(COLUMN_ARTICLEID, articleId);
        newValues.put(COLUMN_NAME, user.getName());
        newValues.put(COLUMN_BIO, user.getBio());
        newValues.put(COLUMN_IMAGEURL, user.getImageURL());
        return newValues;
    }

    public List<Author> getByArticleId(String articleId) {
        open();
        // String.valueOf turns a null id into the text "null", so a null id looks for rows stored
        // under that string.
        Cursor c = database.query(TABLE_NAME, allColumns, COLUMN_ARTICLEID + " = ?", new String[]{String.valueOf(articleId)}, null, null, null, null);
        List<Author> items = toList(c);
        close();
        return items;
    }

    @Override
    protected Author fromCursor(Cursor c) {
        Author user = new Author();

        user.setArticleId(DatabaseHelper.getString(c, COLUMN_ARTICLEID));
        user.setBio(DatabaseHelper.getString(c, COLUMN_BIO));
        user.setName(DatabaseHelper.getString(c, COLUMN_NAME));
        user.setImageURL(DatabaseHelper.getString(c, COLUMN_IMAGEURL));
        return user;
    }

    /**
     * Fetches authors for all given ids in one query, with no defined order. The ids are bound as
     * selection arguments, so generateInSelect must supply one placeholder per id.
     */
    public List<Author> getByArticleId(List<String> articleIds) {
        open();
        Cursor c = database.query(TABLE_NAME, allColumns, COLUMN_ARTICLEID + " in (" + generateInSelect(articleIds.size()) + ")",
                articleIds.toArray(new String[articleIds.size()]), null, null, null, null);
        List<Author> items = toList(c);
        close();
        return items;
    }
}
