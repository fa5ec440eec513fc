/*
 * Exercises DetailActivity, the full-size viewer that the main grid opens, against the stub
 * server. It covers loading the photo and toggling its chrome, the info dialog's sizes, retrying a
 * failed big image exactly once, bookmarking, downloading into the pictures folder, and setting
 * the lock and home wallpaper. Its package-private static helpers are also called by
 * BookmarksTest, so changing what they expect changes the checks for both screens. Most tests
 * grant storage permission first through granted(); the last one leaves it out to exercise the
 * lock overlay and the permission request.
 */
package com.rentetix.superheroes;

import static com.rentetix.superheroes.AppTestSupport.BIG_URL;
import static com.rentetix.superheroes.AppTestSupport.THUMB_URL;
import static com.rentetix.superheroes.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.Consumer;

import app.superheroes.ui.BookmarkDatabase;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * The one permission the screen asks for, used both to grant it and to compare against the
     * recorded request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * As in BookmarksTest, the stub server is started or reused and Picasso's provider is set up
     * before each test.
     */
    @Before
    public void serve() throws IOException {
        AppTestSupport.serve();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Returns the controller before setup, so each caller decides when to grant permission and
     * create the activity. The extras are keyed title, thumb_image and big_image.
     */
    private static ActivityController<DetailActivity> detail(String bigUrl, String thumbUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("title", "Batman 1").putExtra("thumb_image", thumbUrl).putExtra("big_image", bigUrl);
        return Robolectric.buildActivity(DetailActivity.class, intent);
    }

    /**
     * Granting before setup creates the activity with storage access, so its lock overlay stays
     * hidden; the last test shows that overlay going away after a grant.
     */
    private static DetailActivity granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return detail(BIG_URL, THUMB_URL).setup().get();
    }

    /** A tap, as the platform delivers it: down, then up 50 ms later. */
    static void tap(View view) {
        // Both events share one down time and are placed at (5, 5); only the up event's time is 50
        // ms later.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The photo loads, taps toggle the toolbar and card, the info dialog shows the sizes, back finishes. */
    @Test
    public void viewerLoadsTheBigImageTogglesChromeAndShowsItsSize() throws Exception {
        DetailActivity detail = detail(BIG_URL, THUMB_URL).setup().get();
        // Waits for the 200-pixel-wide big image and a measured size, and by then the progress
        // frame must be gone.
        waitUntil(() -> detail.photoView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) detail.photoView.getDrawable()).getBitmap().getWidth() == 200 && detail.sizeKb > 0);
        assertEquals("Batman 1", detail.toolbarText.getText().toString());
        assertEquals(View.GONE, detail.progressFrame.getVisibility());
        assertEquals(View.VISIBLE, detail.detailCardView.getVisibility());

        tap(detail.photoView);
        assertEquals(View.GONE, detail.toolbar.getVisibility());
        assertEquals(View.GONE, detail.detailCardView.getVisibility());
        tap(detail.photoView);
        assertEquals(View.VISIBLE, detail.toolbar.getVisibility());
        assertEquals(View.VISIBLE, detail.detailCardView.getVisibility());

        // The info dialog joins width and height as "200 X 300". A size under a megabyte reads "N
        // KB (< 1 MB)", with N the measured sizeKb.
        detail.infoButton.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("200 X 300", ((TextView) info.findViewById(R.id.sizetv)).getText().toString());
        assertEquals(detail.sizeKb + " KB (< 1 MB)", ((TextView) info.findViewById(R.id.sizembtv)).getText().toString());

        detail.backImage.performClick();
        assertTrue(detail.isFinishing());

        // With both images missing, the error text shows the goruntu_hata string.
        DetailActivity missing = detail("http://127.0.0.1:8089/none.png", "http://127.0.0.1:8089/none_thumb.png").setup().get();
        waitUntil(() -> missing.errorText.getText().length() > 0);
        assertEquals(missing.getString(R.string.goruntu_hata), missing.errorText.getText().toString());

        // With a working thumbnail but a missing big image, the big image must be retried exactly
        // once.
        reloadsTheBigImageOnce(detail("http://127.0.0.1:8089/none.png", THUMB_URL).setup().get().errorText);
    }

    /** A big image that fails after its thumbnail showed is asked for once more, then no more. */
    static void reloadsTheBigImageOnce(TextView errorText) throws InterruptedException {
        // Two waits catch the first failure and its one retry. Clearing the text between them
        // makes the second wait need a fresh error.
        for (int i = 0; i < 2; i++) {
            waitUntil(() -> errorText.getText().length() > 0);
            errorText.setText("");
        }
        // After that, 20 rounds of 100 ms real sleep plus 100 ms of looper time, about 2 s, must
        // pass with no third error. That is well past the stub server's 500 ms delay for a missing
        // file.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("", errorText.getText().toString());
    }

    @Test
    public void saveButtonBookmarksAndUnbookmarksTheTitle() throws Exception {
        // A separate BookmarkDatabase sees the rows the activity writes, so the test reads the
        // bookmark directly.
        BookmarkDatabase database = new BookmarkDatabase(RuntimeEnvironment.getApplication());
        DetailActivity detail = granted();
        assertFalse(detail.saveButton.liked);
        // The wait allows the insert to finish after the click. The saved row keeps the big image
        // URL, and a toast reports added_favorites.
        detail.saveButton.performClick();
        waitUntil(() -> !database.isEmpty());
        assertEquals(1, database.getBookmarks().size());
        assertEquals(BIG_URL, database.getBookmarks().get(0).bigImageUrl);
        assertEquals(detail.getString(R.string.added_favorites), ShadowToast.getTextOfLatestToast());

        // A fresh screen for the same title starts liked, and unliking removes the row and shows
        // removed_favorites.
        DetailActivity again = granted();
        assertTrue(again.saveButton.liked);
        again.saveButton.performClick();
        waitUntil(() -> database.isEmpty());
        assertEquals(detail.getString(R.string.removed_favorites), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadButtonQueuesTheBigImageOnceAndThenSaysItExists() throws Exception {
        DetailActivity detail = granted();
        assertFalse(detail.downloadButton.liked);
        detail.downloadButton.performClick();
        // Requests build up in the download manager's shadow across clicks, so later checks go by
        // the request count.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE));
        waitUntil(() -> downloads.getRequestCount() == 1 && detail.getString(R.string.download_started).equals(ShadowToast.getTextOfLatestToast()));
        assertDownload(downloads, "Batman 1", BIG_URL);

        // A file named after the title in Pictures/Superhero Wallpapers is what marks a wallpaper
        // as downloaded. A fresh screen shows liked, and the click keeps it liked, shows the
        // exists toast and queues nothing.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Superhero Wallpapers"), "Batman 1.jpg");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        DetailActivity again = granted();
        assertTrue(again.downloadButton.liked);
        again.downloadButton.performClick();
        assertTrue(again.downloadButton.liked);
        assertEquals(again.getString(R.string.exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.getRequestCount());

        assertTrue(file.delete());
        // A big URL containing a space is queued with the space escaped as %20, under the same
        // title-based file name.
        DetailActivity spaced = detail("http://127.0.0.1:8089/Batman 1.png", THUMB_URL).setup().get();
        spaced.downloadButton.performClick();
        waitUntil(() -> downloads.getRequestCount() == 2);
        assertDownload(downloads, "Batman 1", "http://127.0.0.1:8089/Batman%201.png");
    }

    static void assertDownload(ShadowDownloadManager downloads, String title, String url) {
        // Checks only the newest request, at index count minus 1. Uri.parse compares the exact
        // escaped form, and the destination must end with the folder, the title and .jpg.
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        assertEquals(title, shadowOf(request).getTitle().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Superhero Wallpapers/" + title + ".jpg"));
    }

    /**
     * Sets the wallpaper through the wallpaper button and the dialog's lock, then home, option:
     * first from a missing big image, which sets none and says so, then from the big image.
     */
    static void setsLockThenHomeWallpaper(Activity activity, View wallpaperButton, Consumer<String> bigImageUrl) throws Exception {
        // The lock and home options pair, index by index, with FLAG_LOCK and FLAG_SYSTEM.
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        int[] options = {R.id.lock, R.id.home};
        int[] flags = {WallpaperManager.FLAG_LOCK, WallpaperManager.FLAG_SYSTEM};
        // Four rounds, i = 0 to 3, run missing lock, missing home, real lock and real home. i < 2
        // picks the missing URL, and i % 2 picks the option and its flag.
        for (int i = 0; i < 4; i++) {
            boolean missing = i < 2;
            bigImageUrl.accept(missing ? "http://127.0.0.1:8089/none.png" : BIG_URL);
            // Clearing toasts first means the wait below only matches a toast from this round.
            ShadowToast.reset();
            wallpaperButton.performClick();
            // The choice dialog may appear after the click, so the test waits until the latest
            // dialog has the lock option.
            waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lock) != null);
            ShadowDialog.getLatestDialog().findViewById(options[i % 2]).performClick();
            int flag = flags[i % 2];
            String toast = activity.getString(missing ? R.string.wallpaper_not_changed : R.string.wallpaper_changed_successfully);
            waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            Bitmap bitmap = shadowOf(wallpapers).getBitmap(flag);
            // For a missing image the slot must hold no bitmap, with null read as width 0.
            // Otherwise it must hold the 200-pixel-wide big image.
            assertEquals(missing ? 0 : 200, bitmap == null ? 0 : bitmap.getWidth());
        }
    }

    @Test
    public void wallpaperButtonSetsTheLockAndHomeScreen() throws Exception {
        DetailActivity detail = granted();
        setsLockThenHomeWallpaper(detail, detail.wallpaperButton, url -> detail.bigImageUrl = url);
    }

    @Test
    public void lockOverlayAsksForStorageAndAGrantRecreates() {
        ActivityController<DetailActivity> controller = detail(BIG_URL, THUMB_URL).setup();
        DetailActivity detail = controller.get();
        // Without the grant, the overlay covers the screen, and clicking it requests storage with
        // request code 1.
        assertEquals(View.VISIBLE, detail.lockFrame.getVisibility());
        detail.lockFrame.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // A denial only shows permission_denied, and the same activity stays.
        detail.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(detail.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        // The grant is recorded before the callback so the recreated activity finds storage
        // access. Idling the looper lets the recreation run, after which controller.get() returns
        // a new instance with the overlay hidden.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        detail.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(detail.getString(R.string.permission_granted), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(detail, controller.get());
        assertEquals(View.GONE, controller.get().lockFrame.getVisibility());
    }
}
