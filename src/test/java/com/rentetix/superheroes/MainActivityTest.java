/*
 * Checks MainActivity against the four-wallpaper stub data. It covers the two-column grid and its
 * thumbnails, category chips that filter the grid or recreate the activity, and how each Volley
 * error maps to a message and a dialog. It also covers the result listeners' parsing, opening the
 * detail screen on a tap, and deleting the cache directory on stop. Recreation is detected through
 * the static MainActivity.instance changing. The failure test points dataUrl at a missing file to
 * get a server error.
 */
package com.rentetix.superheroes;

import static com.rentetix.superheroes.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.superheroes.ui.AllResultListener;
import app.superheroes.ui.FilteredResultListener;
import app.superheroes.ui.SuperheroItem;
import app.superheroes.ui.VolleyErrorHandler;
import app.superheroes.ui.VolleyErrorListener;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Starts or reuses the stub server on port 8089 before each test.
     */
    @Before
    public void serve() throws IOException {
        AppTestSupport.serve();
    }

    /**
     * Reads titles from the adapter's items, so superheroAdapter must already be set.
     */
    private static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (SuperheroItem item : main.superheroAdapter.items) {
            titles.add(item.title);
        }
        return titles;
    }

    /**
     * The stub data has four wallpapers, so four laid-out cells mean the first load has finished.
     */
    private static MainActivity loaded(ActivityController<MainActivity> controller) throws InterruptedException {
        MainActivity main = controller.setup().get();
        waitUntil(() -> main.superheroAdapter != null && main.recyclerView.getChildCount() == 4);
        return main;
    }

    /**
     * Reads the chip's background colour; the cast needs the background to be a plain
     * ColorDrawable.
     */
    private static int chipColor(MainActivity main, int position) {
        View chip = main.horizontalRecycler.getChildAt(position).findViewById(R.id.relative);
        return ((ColorDrawable) chip.getBackground()).getColor();
    }

    @Test
    public void gridShowsEveryWallpaperWithItsThumbnail() throws Exception {
        MainActivity main = loaded(Robolectric.buildActivity(MainActivity.class));
        assertEquals(Arrays.asList("Batman 1", "Batman 2", "Iron Man 1", "Iron Man 2"), titles(main));
        // The grid has two columns, and a width of 40 pixels marks the loaded stub thumbnail.
        assertEquals(2, main.gridLayoutManager.getSpanCount());
        waitUntil(() -> {
            ImageView image = main.recyclerView.getChildAt(3).findViewById(R.id.main_image);
            return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40;
        });

        // A null entry appended at position 4 must be laid out full span, across both columns.
        main.superheroList.add(null);
        main.superheroAdapter.notifyItemInserted(4);
        main.recyclerView.scrollToPosition(4);
        waitUntil(() -> main.recyclerView.findViewHolderForAdapterPosition(4) != null);
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) main.recyclerView.findViewHolderForAdapterPosition(4).itemView.getLayoutParams()).isFullSpan());
    }

    @Test
    public void categoryChipFiltersTheGridAndAllRecreatesIt() throws Exception {
        MainActivity main = loaded(Robolectric.buildActivity(MainActivity.class));
        int selected = main.getColor(R.color.colorselected);
        int other = main.getColor(R.color.colordef);
        // The first chip starts selected and the other two in the default colour.
        assertEquals(Arrays.asList(selected, other, other), Arrays.asList(chipColor(main, 0), chipColor(main, 1), chipColor(main, 2)));

        // Chip 2 empties the list at once. Its filtered request then fills it with the two Iron
        // Man wallpapers, and the selection moves to chip 2.
        main.horizontalRecycler.getChildAt(2).findViewById(R.id.charts_cv).performClick();
        assertTrue(main.superheroList.isEmpty());
        waitUntil(() -> !main.superheroList.isEmpty() && main.recyclerView.getChildCount() == 2);
        assertEquals(Arrays.asList("Iron Man 1", "Iron Man 2"), titles(main));
        assertEquals(Arrays.asList(other, other, selected), Arrays.asList(chipColor(main, 0), chipColor(main, 1), chipColor(main, 2)));

        // Chip 0 does not filter in place. It recreates the activity, seen as
        // MainActivity.instance changing, and the new instance loads all four wallpapers.
        main.horizontalRecycler.getChildAt(0).findViewById(R.id.charts_cv).performClick();
        waitUntil(() -> MainActivity.instance != main && MainActivity.instance.superheroAdapter != null);
        assertEquals(4, titles(MainActivity.instance).size());
    }

    @Test
    public void failedCategoryRequestShowsTheMappedErrorThatRefreshRecreates() throws Exception {
        MainActivity main = loaded(Robolectric.buildActivity(MainActivity.class));
        // With dataUrl pointing at a missing file, the chip's request gets a 404, which maps to
        // server_isnt_responding just as a ServerError does.
        main.dataUrl = "http://127.0.0.1:8089/missing.json";
        main.horizontalRecycler.getChildAt(1).findViewById(R.id.charts_cv).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.server_isnt_responding), shadowOf(dialog).getMessage());
        // The dialog cannot be cancelled, and its negative button recreates the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> MainActivity.instance != main);
    }

    @Test
    public void errorListenerMapsEachErrorToItsMessageAndExitCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair is an error and the message it must map to. An IOException cause gives
        // connection_timeout only with the message "connection timed out"; with "reset" it falls
        // back to an_uknown_error, as a bare VolleyError does.
        Object[][] cases = {
                {new NoConnectionError(), R.string.check_your_internet},
                {new VolleyError(new MalformedURLException()), R.string.bad_request},
                {new VolleyError(new JSONException("bad")), R.string.parse_error},
                {new VolleyError(new OutOfMemoryError()), R.string.out_of_memory},
                {new AuthFailureError(), R.string.authenticated_error},
                {new ServerError(), R.string.server_isnt_responding},
                {new TimeoutError(), R.string.connection_timeout},
                {new VolleyError(new IOException("connection timed out")), R.string.connection_timeout},
                {new VolleyError(new IOException("reset")), R.string.an_uknown_error},
                {new VolleyError(), R.string.an_uknown_error},
        };
        for (Object[] c : cases) {
            // Both listener classes must give the same mapping. Each stores the message in
            // errorMessage and shows it in a new alert dialog.
            for (Response.ErrorListener listener : new Response.ErrorListener[]{new VolleyErrorListener(main), new VolleyErrorHandler(main)}) {
                listener.onErrorResponse((VolleyError) c[0]);
                assertEquals(main.getString((Integer) c[1]), main.errorMessage);
                assertEquals(main.errorMessage, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            }
        }
        // The error dialog's positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void resultListenersKeepOnlyTheCategoryAndSkipAMissingArray() {
        // The activity is only created here, not started. The array named Other is not the one the
        // listener reads, so parsing fails before any item or adapter is made.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        new AllResultListener(main).onResponse("{\"Other\": [{\"title\": \"Batman 1\", \"thumbImageUrl\": \"t\", \"bigImageUrl\": \"b\"}]}");
        assertTrue(main.superheroList.isEmpty());
        assertNull(main.superheroAdapter);

        String entry = "{\"title\": \"%s\", \"thumbImageUrl\": \"t\", \"bigImageUrl\": \"b\"}";
        String json = "{\"SuperHeroes\": [" + String.join(",", String.format(entry, "Iron Man 1"), String.format(entry, "Iron 2"),
                String.format(entry, "Iron Man Mark 3"), String.format(entry, "Batman 1"), String.format(entry, "Batman")) + "]}";
        // Of five entries, the "Iron Man" filter keeps only "Iron Man 1". "Iron 2", both Batman
        // entries and even "Iron Man Mark 3" are dropped.
        new FilteredResultListener(main, "Iron Man").onResponse(json);
        assertEquals(Arrays.asList("Iron Man 1"), titles(main));
    }

    @Test
    public void singleTapOnAWallpaperOpensItsDetail() throws Exception {
        MainActivity main = loaded(Robolectric.buildActivity(MainActivity.class));
        View image = main.recyclerView.getChildAt(1).findViewById(R.id.main_image);
        // A single tap on cell 1, Batman 2. A second of looper time passes before the started
        // activity is read.
        DetailActivityTest.tap(image);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Batman 2", intent.getStringExtra("title"));
        // The extras carry that entry's own thumbnail and big image URLs from the stub data.
        assertEquals("http://127.0.0.1:8089/batman_2_thumb.png", intent.getStringExtra("thumb_image"));
        assertEquals("http://127.0.0.1:8089/batman_2.png", intent.getStringExtra("big_image"));
    }

    @Test
    public void stopDeletesTheCacheDirectoryChildrenFirst() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        File cache = controller.get().getCacheDir();
        File nested = new File(cache, "a/b");
        // A file two directories deep means the delete must recurse, because a directory that
        // still has children cannot be removed directly.
        assertTrue(nested.mkdirs() && new File(nested, "c.bin").createNewFile());
        // Stopping removes the whole cache directory, not only its contents.
        controller.pause().stop();
        assertFalse(cache.exists());
    }
}
