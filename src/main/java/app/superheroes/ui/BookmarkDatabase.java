/*
 * Keeps bookmarks in a local SQLite table, saved_images, with one text column each for the title,
 * thumbnail URL and large image URL. isEmpty and getBookmarks read the table and deleteByTitle
 * removes rows from it. An upgrade drops and recreates the table, so stored bookmarks are lost
 * whenever the version passed to the helper rises.
 */
package app.superheroes.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDatabase extends SQLiteOpenHelper {
    public static final String TAG = BookmarkDatabase.class.getSimpleName();

    public BookmarkDatabase(Context context) {
        // The database file is named "bookmarks" at schema version 1; raising this number is what
        // makes onUpgrade run.
        super(context, "bookmarks", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE saved_images (title TEXT, thumb_image_url TEXT, big_image_url TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS saved_images");
        db.execSQL("CREATE TABLE saved_images (title TEXT, thumb_image_url TEXT, big_image_url TEXT )");
    }
    public boolean isEmpty(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM saved_images", null );
        // moveToFirst returns false when the query has no rows, which is taken to mean the table
        // is empty.
        boolean isEmpty= !cursor.moveToFirst();
        cursor.close();
        return isEmpty;
    }

    public List<BookmarkItem> getBookmarks() {
        List<BookmarkItem> bookmarks = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM saved_images", null);

        // newest rows first
        if (cursor.moveToLast()) {
            do {
                BookmarkItem bookmark = new BookmarkItem();
                // Columns are read by index 0, 1 and 2, so this relies on the column order in the
                // CREATE TABLE statement, which SELECT * keeps.
                bookmark.title = cursor.getString(0);
                bookmark.thumbImageUrl = cursor.getString(1);
                bookmark.bigImageUrl = cursor.getString(2);
                bookmarks.add(bookmark);
            } while (cursor.moveToPrevious());
        }

        // Returns an empty list when there are no bookmarks.
        cursor.close();
        return bookmarks;
    }
    public void deleteByTitle(String title){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this exact title, so duplicate titles are removed together;
        // String.valueOf turns a null title into the text "null".
        db.delete("saved_images","title=?",new String[]{String.valueOf(title)});
        db.close();
        Log.d("merhabaaaa","Veriler silindi");
    }
}
