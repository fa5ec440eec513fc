/*
 * Shows the saved bookmarks in a grid and lets the user remove them, open a larger view, download
 * the full image or set it as the wallpaper. onCreate reads the bookmark list from the database;
 * if the database is empty it shows an empty-state layout instead, and none of the grid or dialog
 * fields are set. Tapping a grid cell copies that bookmark's title and two image URLs into shared
 * fields. The dialog buttons, the wallpaper chooser and the three background tasks read those
 * fields rather than taking them as arguments. The wallpaper tasks fetch the large image with
 * Picasso off the main thread and pass it to WallpaperManager, while the download task queues the
 * large image with the system DownloadManager into a folder under Pictures.
 */
package com.rentetix.superheroes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.superheroes.ui.BookmarkAdapter;
import app.superheroes.ui.BookmarkDatabase;
import app.superheroes.ui.BookmarkItem;


import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class BookmarksActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Holds the activity itself, set in the constructor, so that the anonymous listeners and inner
     * task classes can use it wherever a Context is needed.
     */
    public Context context;
    public BookmarkDatabase database;
    public List<BookmarkItem> bookmarks;
    /**
     * The current selection, copied from the last tapped grid item. They stay null until the first
     * tap, but the dialog that uses them is only shown from the item click, so its buttons always
     * see a selection.
     */
    public String title, thumbImageUrl, bigImageUrl;
    public BookmarkAdapter adapter;
    public GridView gridView;
    public FloatingActionButton removeAllButton;
    public Dialog bookmarksDialog;
    public ImageView dialogImage;
    public LikeButton saveButton, downloadButton, wallpaperButton, bigButton;
    /**
     * Shared progress dialog. Each wallpaper task's onPreExecute replaces it with a new instance,
     * so after one of those tasks runs, the download and wallpaper handlers show and dismiss that
     * newer dialog.
     */
    public ProgressDialog loadingDialog;

    public BookmarksActivity() {
        this.context = this;
    }

    /**
     * Returns the default display's size in pixels. requireNonNull throws a NullPointerException
     * if the window service is missing, instead of returning empty metrics.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Objects.requireNonNull(windowManager).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag, which gives dark status bar icons, exists only from API 23.
        // Older devices hide the status bar with fullscreen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_bookmarks);
        database = new BookmarkDatabase(context);
        // The emptiness check picks one of two layouts for the whole life of this instance.
        // Removing bookmarks later only switches layouts through recreate(), which runs this check
        // again.
        if (!database.isEmpty()) {
            bookmarks = database.getBookmarks();
            gridView = findViewById(R.id.gridview);
            removeAllButton = findViewById(R.id.removeall);
            adapter = new BookmarkAdapter(bookmarks, context);
            gridView.setAdapter(adapter);
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage(getString(R.string.loading_data_please_wait));
            loadingDialog.setCancelable(false);
            bookmarksDialog = new Dialog(context);
            // A transparent window background lets the dialog layout's own shape show instead of
            // the default dialog frame.
            Objects.requireNonNull(bookmarksDialog.getWindow()).setBackgroundDrawableResource(R.color.transparent);
            bookmarksDialog.setContentView(R.layout.bookmarks_dialog);
            saveButton = bookmarksDialog.findViewById(R.id.bookmarks_save_button);
            downloadButton = bookmarksDialog.findViewById(R.id.bookmarks_download_button);
            wallpaperButton = bookmarksDialog.findViewById(R.id.bookmarks_wallpaper_button);
            bigButton = bookmarksDialog.findViewById(R.id.bookmarks_big_button);
            dialogImage = bookmarksDialog.findViewById(R.id.bookmarks_image);
            // Sizes the dialog to 80% of the screen height and 90% of its width. For example, a
            // 1080 by 2000 pixel screen gives a dialog 1600 pixels high and 972 pixels wide, with
            // the fractions truncated by the int cast.
            bookmarksDialog.getWindow().getAttributes().height = (int) (getDisplayMetrics(context).heightPixels * 0.8);
            bookmarksDialog.getWindow().getAttributes().width = (int) (getDisplayMetrics(context).widthPixels * 0.9);
            // Every item on this screen is already bookmarked, so the save button starts liked and
            // a tap on it removes the bookmark.
            saveButton.setLiked(true);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes the bookmarks field directly. This only stays in step
                    // with the grid because each adapter is built from the list object held in
                    // that field at the same moment.
                    title = bookmarks.get(i).title;
                    thumbImageUrl = bookmarks.get(i).thumbImageUrl;
                    bigImageUrl = bookmarks.get(i).bigImageUrl;
                    Picasso.get().load(thumbImageUrl).into(dialogImage, null);
                    //Dosya varsa indirme butonu aktif olur, yoksa deaktif
                    String fileName = title + ".jpg";
                    // Builds the same path that DownloadWallpaperTask writes to,
                    // Pictures/Superhero Wallpapers/<title>.jpg, so the check finds images that
                    // task has downloaded.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Superhero Wallpapers") + "/" + fileName);
                    if (file.exists()) {
                        downloadButton.setLiked(true);
                    } else {
                        downloadButton.setLiked(false);
                    }
                    bookmarksDialog.show();
                }
            });
            removeAllButton.setVisibility(View.VISIBLE);
            removeAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getString(R.string.remove_all_bookmarks));
                    builder.setMessage(getString(R.string.remove_message));
                    builder.setCancelable(true);
                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Clears the in-memory list, then deletes every row of saved_images
                            // through a writable handle that is closed straight after. recreate()
                            // then runs onCreate again, which builds the screen from the database.
                            bookmarks.clear();
                            SQLiteDatabase writableDatabase = database.getWritableDatabase();
                            writableDatabase.delete("saved_images", null, null);
                            writableDatabase.close();
                            Log.d(BookmarkDatabase.TAG, "B\u00fct\u00fcn veriler silindi");
                            dialogInterface.dismiss();
                            recreate();
                        }
                    });
                    builder.create().show();
                }
            });
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the selected bookmark by title and reloads the list into a new List
                    // object. A fresh adapter is attached because the old one still holds the
                    // cleared list; the item-click listener reads the field, so it sees the new
                    // list too.
                    database.deleteByTitle(title);
                    bookmarks.clear();
                    bookmarks = database.getBookmarks();
                    adapter.notifyDataSetChanged();
                    adapter = new BookmarkAdapter(bookmarks, context);
                    gridView.setAdapter(adapter);
                    Toast.makeText(context, getString(R.string.removed_from_bookmarks), Toast.LENGTH_SHORT).show();
                    bookmarksDialog.dismiss();
                    // When the last bookmark is removed, recreating the activity swaps the grid
                    // for the empty-state layout.
                    if (database.isEmpty()) {
                        recreate();
                    }
                }
            });
            bigButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail screen with the current selection. The bookmarks dialog is
                    // not dismissed, so it is still showing on return.
                    Intent intent = new Intent(context, BookmarksDetailActivity.class);
                    intent.putExtra("saved_title", title);
                    intent.putExtra("saved_thumb_image", thumbImageUrl);
                    intent.putExtra("saved_big_image", bigImageUrl);
                    Objects.requireNonNull(context).startActivity(intent);
                }
            });
            downloadButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void unLiked(LikeButton likeButton) {
                    downloadButton.setLiked(true);
                    Toast.makeText(context, getString(R.string.exists), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void liked(LikeButton likeButton) {
                    // The dialog buttons stay disabled while the loading dialog shows. After
                    // 300 ms on the main thread they are re-enabled and the download is queued.
                    downloadButton.setEnabled(false);
                    loadingDialog.show();
                    downloadButton.setLiked(true);
                    wallpaperButton.setEnabled(false);
                    bigButton.setEnabled(false);
                    saveButton.setEnabled(false);
                    // The no-argument Handler posts to the looper of the thread creating it, the
                    // main thread here, so the delayed Runnable can safely touch the views.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wallpaperButton.setEnabled(true);
                            bigButton.setEnabled(true);
                            saveButton.setEnabled(true);
                            downloadButton.setEnabled(true);
                            // The task reads title and bigImageUrl when its background work runs,
                            // not when the item was tapped. It therefore uses whatever the
                            // selection is at that moment.
                            new DownloadWallpaperTask().execute(bigImageUrl);
                            loadingDialog.dismiss();
                            downloadButton.setLiked(true);
                        }
                    }, 300);
                }
            });
            // Both callbacks do the same thing and force the button back to liked. As a result,
            // every tap opens the lock-screen or home-screen chooser, whatever state the button
            // was in.
            wallpaperButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void unLiked(LikeButton likeButton) {
                    wallpaperButton.setEnabled(false);
                    bigButton.setEnabled(false);
                    saveButton.setEnabled(false);
                    downloadButton.setEnabled(false);
                    loadingDialog.show();
                    wallpaperButton.setLiked(true);
                    // After 300 ms the buttons are re-enabled and the chooser opens. The loading
                    // dialog is dismissed only after the chooser has been created and shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bigButton.setEnabled(true);
                            saveButton.setEnabled(true);
                            downloadButton.setEnabled(true);
                            wallpaperButton.setEnabled(true);
                            showWallpaperDialog();
                            loadingDialog.dismiss();
                        }
                    }, 300);
                }

                @Override
                public void liked(LikeButton likeButton) {
                    wallpaperButton.setEnabled(false);
                    bigButton.setEnabled(false);
                    saveButton.setEnabled(false);
                    downloadButton.setEnabled(false);
                    loadingDialog.show();
                    wallpaperButton.setLiked(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bigButton.setEnabled(true);
                            saveButton.setEnabled(true);
                            downloadButton.setEnabled(true);
                            wallpaperButton.setEnabled(true);
                            showWallpaperDialog();
                            loadingDialog.dismiss();
                        }
                    }, 300);
                }
            });
            // The lock and home wallpaper tasks call the setBitmap overload with a target flag,
            // which exists only from API 24 (N). Older devices hide the button entirely.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                wallpaperButton.setEnabled(false);
                wallpaperButton.setVisibility(View.GONE);
            }
        } else {
            // The empty-state layout replaces the first content view. None of the grid, dialog or
            // button fields are assigned in this branch.
            setContentView(R.layout.fragment_empty);
            Button aboutButton = findViewById(R.id.aboutdev);
            RelativeLayout relativeLayout = findViewById(R.id.aboutrelay);
            RelativeLayout bottomLayout = findViewById(R.id.bottomlink);
            TextView nothingTextView = findViewById(R.id.nothing_tv);
            nothingTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.instance.onBackPressed();
                }
            });
            // One Animation instance drives all three views, so they fade up together.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_up);
            nothingTextView.startAnimation(animation);
            relativeLayout.startAnimation(animation);
            bottomLayout.startAnimation(animation);
        }
    }

    //Wallpaper Dialog
    public void showWallpaperDialog() {
        // A new chooser dialog is built on every call instead of being reused. Each one is
        // dismissed as soon as either option is tapped, or by a back press because it is
        // cancelable.
        final Dialog dialog = new Dialog(context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.transparent);
        dialog.setContentView(R.layout.wallpaper_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        RelativeLayout lockButton = dialog.findViewById(R.id.lock);
        RelativeLayout homeButton = dialog.findViewById(R.id.home);
        dialog.show();
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser closes right away, and the task's own progress dialog covers the
                // time spent downloading and applying the image.
                new SetLockWallpaperTask().execute();
                dialog.dismiss();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SetHomeWallpaperTask().execute();
                dialog.dismiss();
            }
        });
    }

    //Set Lock Wallpaper Task
    @SuppressLint("StaticFieldLeak")
    public class SetLockWallpaperTask extends AsyncTask<String, Integer, Bitmap> {
        /**
         * Replaces the shared loadingDialog field with a new dialog carrying a different message.
         * onPostExecute dismisses whatever the field holds at that point.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage(getString(R.string.please_wait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @SuppressLint("MissingPermission")
        @Override
        public Bitmap doInBackground(String... strings) {
            Bitmap wallpaperBitmap = null;
            try {
                wallpaperBitmap = Picasso.get().load(bigImageUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            try {
                // Passing null as the crop hint uses the whole bitmap, true allows the wallpaper
                // to be backed up, and FLAG_LOCK applies it only to the lock screen.
                wallpaperManager.setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return wallpaperBitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            loadingDialog.dismiss();
            // A null result, from either the image load or setBitmap failing, selects the failure
            // message. Otherwise the success message is shown.
            Toast.makeText(context, getString(bitmap != null ? R.string.wallpaper_changed_successfully : R.string.wallpaper_not_changed), Toast.LENGTH_SHORT).show();
        }
    }

    //Set Home Wallpaper Task
    @SuppressLint("StaticFieldLeak")
    public class SetHomeWallpaperTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Like the lock task, this swaps the shared loadingDialog for a fresh non-cancelable
            // one, which onPostExecute later dismisses.
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage(getString(R.string.please_wait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @SuppressLint("MissingPermission")
        @Override
        public Bitmap doInBackground(String... strings) {
            Bitmap wallpaperBitmap = null;
            try {
                wallpaperBitmap = Picasso.get().load(bigImageUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            try {
                // This matches the lock-screen task except for FLAG_SYSTEM, which applies the
                // bitmap only to the home screen.
                wallpaperManager.setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return wallpaperBitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            loadingDialog.dismiss();
            // The same null-means-failure rule as the lock task picks the toast text.
            Toast.makeText(context, getString(bitmap != null ? R.string.wallpaper_changed_successfully : R.string.wallpaper_not_changed), Toast.LENGTH_SHORT).show();
        }
    }

    //Download Bookmarks Wallpaper
    @SuppressLint("StaticFieldLeak")
    public class DownloadWallpaperTask extends AsyncTask<String, Integer, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            // Uses the bigImageUrl field, not the execute argument, with spaces escaped, and names
            // the file from title.
            Uri uri = Uri.parse(bigImageUrl.replace(" ", "%20"));
            // The file name must match the one the item-click listener checks, or the download
            // button would not show the image as already downloaded.
            String fileName = title + ".jpg";
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The download may use either Wi-Fi or mobile data.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setTitle(title);
            request.allowScanningByMediaScanner();
            // With this visibility, the system notification stays visible after the download
            // finishes, so the user can see the result.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "Superhero Wallpapers/" + fileName);
            request.setMimeType("*/*");
            // enqueue returns as soon as the request is queued, so the returned message only
            // confirms that the download started, not that it finished. requireNonNull throws if
            // the download service is unavailable.
            Objects.requireNonNull(downloadManager).enqueue(request);
            return getString(R.string.download_started);
        }

        @Override
        public void onPostExecute(String s) {
            // Runs on the main thread with the string returned by doInBackground, which is the
            // "download started" text.
            Toast.makeText(context, s, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
