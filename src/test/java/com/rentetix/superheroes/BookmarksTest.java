/*
 * Drives the bookmarks screen, its full-size viewer and BookmarkDatabase under Robolectric,
 * against the local stub server that AppTestSupport starts. Rows are seeded straight into the
 * saved_images table by saved(). The tests then check newest-first ordering, the grid and its tap
 * dialog, single and bulk removal down to the empty layout, downloads with escaped URLs, and
 * setting the wallpaper. Download and wallpaper checks reuse DetailActivityTest's static helpers,
 * so both screens are held to the same expectations. Images load over real HTTP, so every wait
 * goes through waitUntil, which also runs the main looper.
 */
package com.rentetix.superheroes;

import static com.rentetix.superheroes.AppTestSupport.BIG_URL;
import static com.rentetix.superheroes.AppTestSupport.THUMB_URL;
import static com.rentetix.superheroes.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.superheroes.ui.BookmarkDatabase;
import app.superheroes.ui.BookmarkItem;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    /**
     * Runs before every test. The server only binds port 8089 once per JVM, and Picasso's content
     * provider is set up by hand so the activities can load images through Picasso.
     */
    @Before
    public void serve() throws IOException {
        AppTestSupport.serve();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Saves the titles as DetailActivity's save button does, oldest first. */
    private static BookmarkDatabase saved(String... titles) {
        // Each title becomes its own row with the same stub thumbnail and big image URLs, so a
        // repeated title gives duplicate rows, and insertion order decides which row is newest.
        // The helper is returned for later checks; separate BookmarkDatabase instances see the
        // same rows, as the first test relies on.
        BookmarkDatabase database = new BookmarkDatabase(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = database.getWritableDatabase();
        for (String title : titles) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("thumb_image_url", THUMB_URL);
            values.put("big_image_url", BIG_URL);
            db.insert("saved_images", null, values);
        }
        return database;
    }

    /**
     * Idles the main looper so the removal's pending work runs. It then expects nothing_tv to
     * exist with exactly one animation recorded on it, which is how these tests tell that the
     * empty layout was shown.
     */
    private static void assertEmptyLayout(ActivityController<BookmarksActivity> controller) {
        shadowOf(Looper.getMainLooper()).idle();
        View nothing = controller.get().findViewById(R.id.nothing_tv);
        assertNotNull(nothing);
        assertEquals(1, shadowOf(nothing).getAnimations().size());
    }

    /**
     * Starts empty because each Robolectric test gets a fresh application. Inserted as Batman 1,
     * Batman 1, Iron Man 1, the rows come back as Iron Man 1, Batman 1, Batman 1. Deleting "Batman
     * 1" removes both duplicates and leaves one row; deleting the last row empties the table.
     */
    @Test
    public void databaseListsNewestFirstAndDeletesEveryRowOfATitle() {
        BookmarkDatabase database = new BookmarkDatabase(RuntimeEnvironment.getApplication());
        assertTrue(database.isEmpty());
        saved("Batman 1", "Batman 1", "Iron Man 1");
        assertFalse(database.isEmpty());
        List<String> titles = new ArrayList<>();
        for (BookmarkItem item : database.getBookmarks()) {
            titles.add(item.title);
        }
        assertEquals(Arrays.asList("Iron Man 1", "Batman 1", "Batman 1"), titles);
        database.deleteByTitle("Batman 1");
        assertEquals(1, database.getBookmarks().size());
        database.deleteByTitle("Iron Man 1");
        assertTrue(database.isEmpty());
    }

    @Test
    public void gridShowsSavedRowsAndATapOpensTheDialogAndBig() throws Exception {
        // Seeded oldest first, so grid position 0 is Iron Man 2 and position 1 is Batman 1.
        saved("Batman 1", "Iron Man 2");
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        assertEquals(View.VISIBLE, bookmarks.removeAllButton.getVisibility());
        assertEquals(2, bookmarks.gridView.getAdapter().getCount());
        // Waits until both cells are laid out and the second cell's thumbnail has arrived from the
        // stub server as a bitmap.
        waitUntil(() -> bookmarks.gridView.getChildCount() == 2
                && ((ImageView) bookmarks.gridView.getChildAt(1).findViewById(R.id.bookmark_photo)).getDrawable() instanceof BitmapDrawable);

        // Tapping position 0 opens the shared dialog for Iron Man 2, and its save button starts
        // liked because the title is already a bookmark.
        bookmarks.gridView.performItemClick(bookmarks.gridView.getChildAt(0), 0, 0);
        assertTrue(bookmarks.bookmarksDialog.isShowing());
        assertEquals("Iron Man 2", bookmarks.title);
        assertTrue(bookmarks.saveButton.liked);
        waitUntil(() -> bookmarks.dialogImage.getDrawable() instanceof BitmapDrawable);

        // The big button passes the row's title and both URLs to BookmarksDetailActivity under the
        // saved_ keys, the same keys the viewer test below builds by hand.
        bookmarks.bigButton.performClick();
        Intent intent = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(BookmarksDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Iron Man 2", intent.getStringExtra("saved_title"));
        assertEquals(THUMB_URL, intent.getStringExtra("saved_thumb_image"));
        assertEquals(BIG_URL, intent.getStringExtra("saved_big_image"));
    }

    @Test
    public void removingEachBookmarkReloadsTheGridAndTheLastShowsTheEmptyLayout() {
        BookmarkDatabase database = saved("Batman 1", "Iron Man 1");
        ActivityController<BookmarksActivity> controller = Robolectric.buildActivity(BookmarksActivity.class).setup();
        BookmarksActivity bookmarks = controller.get();
        // Position 0 is the newest row, Iron Man 1. The click is driven by position alone, with no
        // cell view passed.
        bookmarks.gridView.performItemClick(null, 0, 0);
        // Unliking from the dialog deletes the row, shows a toast, closes the dialog and reloads
        // the grid to one cell, leaving Batman 1 as the only row.
        bookmarks.saveButton.performClick();
        assertEquals(bookmarks.getString(R.string.removed_from_bookmarks), ShadowToast.getTextOfLatestToast());
        assertFalse(bookmarks.bookmarksDialog.isShowing());
        assertEquals(1, bookmarks.gridView.getAdapter().getCount());
        assertEquals("Batman 1", database.getBookmarks().get(0).title);

        // Removing the last row switches to the empty layout rather than leaving an empty grid.
        bookmarks.gridView.performItemClick(null, 0, 0);
        bookmarks.saveButton.performClick();
        assertTrue(database.isEmpty());
        assertEmptyLayout(controller);
    }

    @Test
    public void removeAllAsksAndOnlyYesDeletesEveryRow() {
        BookmarkDatabase database = saved("Batman 1", "Batman 2");
        ActivityController<BookmarksActivity> controller = Robolectric.buildActivity(BookmarksActivity.class).setup();
        // The first confirmation is declined with its negative button: the dialog closes and both
        // rows stay.
        controller.get().removeAllButton.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(database.isEmpty());

        controller.get().removeAllButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(database.isEmpty());
        assertEmptyLayout(controller);
        assertNull(controller.get().gridView);
    }

    @Test
    public void dialogDownloadsOnceAndSetsTheWallpaper() throws Exception {
        // Position 1 is the older row, Batman 1. Its download button starts unliked because no
        // file with that title exists yet in the pictures folder.
        saved("Batman 1", "Iron Man 1");
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        bookmarks.gridView.performItemClick(null, 1, 0);
        assertFalse(bookmarks.downloadButton.liked);
        bookmarks.downloadButton.performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) bookmarks.getSystemService(Context.DOWNLOAD_SERVICE));
        // The test waits for the download_started toast before it reads the last queued request.
        waitUntil(() -> bookmarks.getString(R.string.download_started).equals(ShadowToast.getTextOfLatestToast()));
        DetailActivityTest.assertDownload(downloads, "Batman 1", BIG_URL);

        // another item in the reused dialog downloads too, its URL's space escaped
        bookmarks.bookmarks.get(0).bigImageUrl = "http://127.0.0.1:8089/Iron Man 1.png";
        // Row 0 is Iron Man 1, whose URL with spaces was set in the activity's list. Its request
        // must reach the download manager as Iron%20Man%201, making two requests in all.
        bookmarks.gridView.performItemClick(null, 0, 0);
        bookmarks.downloadButton.performClick();
        waitUntil(() -> downloads.getRequestCount() == 2);
        DetailActivityTest.assertDownload(downloads, "Iron Man 1", "http://127.0.0.1:8089/Iron%20Man%201.png");
        // The wallpaper helper writes the activity's bigImageUrl field directly, first pointing it
        // at a missing image and then at the real one.
        DetailActivityTest.setsLockThenHomeWallpaper(bookmarks, bookmarks.wallpaperButton, url -> bookmarks.bigImageUrl = url);

        // With Batman 1.jpg present in Pictures/Superhero Wallpapers, a fresh screen shows that
        // row's download button as liked. A click then only shows the exists toast, and the
        // request count stays at 2.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Superhero Wallpapers"), "Batman 1.jpg");
        assertTrue(file.createNewFile());
        BookmarksActivity again = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        again.gridView.performItemClick(null, 1, 0);
        assertTrue(again.downloadButton.liked);
        again.downloadButton.performClick();
        assertEquals(again.getString(R.string.exists), ShadowToast.getTextOfLatestToast());
        assertEquals(2, downloads.getRequestCount());
    }

    @Test
    public void bigViewerLoadsTogglesAndDownloadsAndSetsTheWallpaper() throws Exception {
        // Builds the intent the bookmarks grid would send, with its saved_ extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarksDetailActivity.class)
                .putExtra("saved_title", "Batman 1").putExtra("saved_thumb_image", THUMB_URL).putExtra("saved_big_image", BIG_URL);
        BookmarksDetailActivity detail = Robolectric.buildActivity(BookmarksDetailActivity.class, intent).setup().get();
        // Waits for a 200-pixel-wide bitmap, which is the stub big image's width, together with a
        // measured size, not just for any drawable.
        waitUntil(() -> detail.photoView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) detail.photoView.getDrawable()).getBitmap().getWidth() == 200 && detail.sizeKb > 0);
        assertEquals("Batman 1", detail.titleText.getText().toString());
        // The stub big image is 200 by 300, and the viewer keeps its height.
        assertEquals(300, detail.imageHeight);
        // Each tap toggles the chrome: the first hides the toolbar and the card, and the second
        // brings the toolbar back.
        DetailActivityTest.tap(detail.photoView);
        assertEquals(View.GONE, detail.toolbar.getVisibility());
        assertEquals(View.GONE, detail.detailCardView.getVisibility());
        DetailActivityTest.tap(detail.photoView);
        assertEquals(View.VISIBLE, detail.toolbar.getVisibility());

        // The viewer's download must produce the same title-named request as the detail screen's.
        detail.downloadButton.performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE));
        waitUntil(() -> detail.getString(R.string.download_started).equals(ShadowToast.getTextOfLatestToast()));
        DetailActivityTest.assertDownload(downloads, "Batman 1", BIG_URL);

        DetailActivityTest.setsLockThenHomeWallpaper(detail, detail.wallpaperButton, url -> detail.bigImageUrl = url);

        // a missing big image with a space: asked for once more, and downloaded escaped
        intent.putExtra("saved_big_image", "http://127.0.0.1:8089/Batman 1.png");
        // The relaunched viewer fails twice on the missing spaced URL. Its download is still
        // queued, with the space escaped as %20, as the second request in this test.
        BookmarksDetailActivity spaced = Robolectric.buildActivity(BookmarksDetailActivity.class, intent).setup().get();
        DetailActivityTest.reloadsTheBigImageOnce(spaced.errorText);
        spaced.downloadButton.performClick();
        waitUntil(() -> downloads.getRequestCount() == 2);
        DetailActivityTest.assertDownload(downloads, "Batman 1", "http://127.0.0.1:8089/Batman%201.png");
    }
}
