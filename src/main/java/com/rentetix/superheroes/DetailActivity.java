/*
 * Shows one wallpaper image full screen and lets the user download it, set it as lock or home
 * wallpaper, or bookmark it. onCreate reads a title and two image URLs from the launching intent,
 * sizes the toolbar to sit under the status bar, starts loadImage, and restores the downloaded and
 * bookmarked states from the file system and the saved_images table. loadImage fills the PhotoView
 * and the shared fields imageWidth, imageHeight, sizeKb and sizeMb, which the info dialog reads
 * later. Each action button disables all three buttons and shows a loading overlay, then after 300
 * ms re-enables them and runs its action: a DownloadManager request, the wallpaper dialog with its
 * two background tasks, or a bookmark insert or delete. Without write-storage permission a lock
 * overlay covers the buttons, and granting the permission recreates the activity so onCreate runs
 * again.
 */
package com.rentetix.superheroes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.superheroes.ui.BookmarkDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import com.github.chrisbanes.photoview.PhotoView;
import com.like.LikeButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Objects;

@SuppressLint("Registered")
public class DetailActivity extends AppCompatActivity {





    /**
     * progressFrame is hidden once the full image loads or fails; lockFrame covers the action
     * buttons while the storage permission is missing.
     */
    public FrameLayout progressFrame,lockFrame;
    public TextView errorText;
    /**
     * Sent with the storage permission request and matched in onRequestPermissionsResult, which
     * ignores results carrying any other code.
     */
    public int permissionRequestCode=1;
    public PhotoView photoView;
    /**
     * Shared by both wallpaper tasks: each task's onPreExecute replaces it and its onPostExecute
     * dismisses it, and since it is not cancelable it stays up until that task finishes.
     */
    public ProgressDialog progressDialog;
    public LikeButton downloadButton,wallpaperButton,saveButton;
    public BookmarkDatabase databaseHelper;
    public RequestOptions requestOptions;
    public static final int ZERO=0;
    /**
     * Holds the activity itself and is used for the dialogs and toasts.
     */
    public Context context = DetailActivity.this;
    public RelativeLayout toolbar;
    public ImageView backImage,infoButton;
    public TextView toolbarText,sizeText,sizeMbText;
    public CardView detailCardView;
    public Dialog infoDialog;
    /**
     * Taken from the intent extras "title", "thumb_image" and "big_image"; the title also names
     * the downloaded file and is the key of the bookmark row.
     */
    public String title, thumbImageUrl, bigImageUrl;

    public KProgressHUD loadingDialog;
    /**
     * Filled by loadImage's target from a JPEG re-encoding of the shown bitmap, not from the size
     * of the downloaded file; both stay 0 until a bitmap arrives, so an info dialog opened earlier
     * shows "0 KB (< 1 MB)".
     */
    public int sizeKb;
    public int sizeMb;
    /**
     * Set from the full image in the request listener; 0 until then.
     */
    public int imageWidth,imageHeight;
    public String encodedBigImageUrl, encodedThumbImageUrl;
    /**
     * Set once the full image load has been retried, so the failure listener retries at most once
     * per activity instance.
     */
    public boolean reloaded;

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window draw under the status bar, which is why the
        // toolbar is padded by the status bar height further down.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Gives dark status bar icons on API 23 and up, where the flag exists; the tap handler
            // turns this same bit on and off.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_detail);
        toolbar = findViewById(R.id.toolbar);
        databaseHelper = new BookmarkDatabase(this.getApplicationContext());
        backImage=findViewById(R.id.backimg);
        infoButton=findViewById(R.id.info);
        toolbarText=findViewById(R.id.toolbartext);
        detailCardView=findViewById(R.id.bookmarks_detail_cardview);
        errorText=findViewById(R.id.goruntutxt);
        downloadButton = findViewById(R.id.bookmarks_download_button);
        RelativeLayout relativeLayout = findViewById(R.id.relative_layout);
        wallpaperButton = findViewById(R.id.bookmarks_wallpaper_button);
        saveButton = findViewById(R.id.bookmarks_save_button);
        photoView = findViewById(R.id.bookmarks_photo_view);
        progressFrame = findViewById(R.id.progressframe);
        lockFrame=findViewById(R.id.detail_frame_lock);
        title = getIntent().getStringExtra("title");
        thumbImageUrl = getIntent().getStringExtra("thumb_image");
        bigImageUrl = getIntent().getStringExtra("big_image");
        // The info card stays hidden until loadImage's listener reports success or failure.
        detailCardView.setVisibility(View.GONE);

        // One non-cancelable overlay with a 70% dim, shown during the 300 ms delay of every action
        // button.
        loadingDialog = new KProgressHUD(this);
        loadingDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        loadingDialog.setCancellable(false);
        loadingDialog.setDimAmount(0.7f);
        loadingDialog.setLabel(getString(R.string.please_waitad).toUpperCase());

        // Only spaces are percent-encoded; other characters pass through unchanged. Both image
        // extras must be present, because a missing one makes replace throw a
        // NullPointerException.
        encodedBigImageUrl = bigImageUrl.replace(" ", "%20");
        encodedThumbImageUrl = thumbImageUrl.replace(" ", "%20");

        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Example: 64 dp at density 3.0 is 192 px, so with a 72 px status bar the toolbar becomes
        // 264 px tall and its content is pushed down by 72 px of top padding.
        int actionBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, this.getResources().getDisplayMetrics());
        layoutParams.height = actionBarHeight+getStatusBarHeight();
        toolbar.setPadding(0,getStatusBarHeight(),0,0);
        // Applied to both the full and the thumbnail request: decode at original pixel size rather
        // than the view size, cache everything on disk, decode GIFs as a still frame, and skip the
        // memory cache so each open reads from disk or network.
        requestOptions = new RequestOptions().override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL).set(GifOptions.DISABLE_ANIMATION, true).skipMemoryCache(true);

        loadImage();
        toolbarText.setText(title);

        final String fullTitle = title + ".jpg";
        // This is the same folder and file name that DownloadImageTask gives DownloadManager, so
        // the download button shows as done when an earlier download of this title is on disk.
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES + "/Superhero Wallpapers") + "/" + fullTitle);
        if (dir.exists()) {
            downloadButton.setLiked(true);
        } else {
            downloadButton.setLiked(false);
        }

        // Parameter binding keeps quotes in a title from breaking the query, and a null title
        // binds as the text "null"; only the row count is used.
        Cursor cursor = databaseHelper.getReadableDatabase()
                .rawQuery("SELECT * FROM saved_images WHERE title=?;", new String[]{String.valueOf(title)});
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            saveButton.setLiked(true);
        } else {
            saveButton.setLiked(false);
        }

        // Without the permission, tapping the lock overlay asks for it with permissionRequestCode,
        // and a grant recreates the activity so this check runs again.
        if (androidx.core.content.ContextCompat.checkSelfPermission(DetailActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            downloadButton.setEnabled(true);
            wallpaperButton.setEnabled(true);
            saveButton.setEnabled(true);
            lockFrame.setVisibility(View.GONE);
        } else {
            downloadButton.setEnabled(false);
            wallpaperButton.setEnabled(false);
            saveButton.setEnabled(false);
            lockFrame.setVisibility(View.VISIBLE);
            lockFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        androidx.core.app.ActivityCompat.requestPermissions(DetailActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);

                    } else {
                       androidx.core.app.ActivityCompat.requestPermissions(DetailActivity.this,
                               new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                               permissionRequestCode);

                    }
                }
            });
        }

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap from the current size fields. Example: sizeKb
                // 2560 and sizeMb 2 show "2560 KB (~ 2 MB)", while sizeKb 900 gives sizeMb 0 and
                // shows "900 KB (< 1 MB)".
                infoDialog = new Dialog(context);
                Objects.requireNonNull(infoDialog.getWindow()).setBackgroundDrawableResource(R.color.transparent);
                infoDialog.setContentView(R.layout.info_dialog);
                sizeMbText = infoDialog.findViewById(R.id.sizembtv);
                sizeText=infoDialog.findViewById(R.id.sizetv);
                sizeText.setText(imageWidth+" X "+imageHeight);
                if (sizeMb<1){
                    sizeMbText.setText(sizeKb+" KB (< 1 MB)");
                } else{
                    sizeMbText.setText(sizeKb+" KB (~ "+sizeMb+" MB)");
                }
                infoDialog.show();
            }
        });

        photoView.setOnViewTapListener(new com.github.chrisbanes.photoview.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float v, float v1) {
                // tapState 1 means the toolbar and card are shown and 0 means hidden; it starts at
                // 1, so the first tap hides them.
                if (tapState==0){
                    toolbar.setVisibility(View.VISIBLE);
                    detailCardView.setVisibility(View.VISIBLE);
                    tapState=tapState+1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // OR sets the light status bar bit when the bars come back; the XOR below
                        // clears it, since onCreate and this branch leave it set.
                        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                } else if (tapState==1){
                    toolbar.setVisibility(View.GONE);
                    detailCardView.setVisibility(View.GONE);
                    tapState=tapState-1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        });

        downloadButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void unLiked(LikeButton likeButton) {
                // A finished download can't be undone here: unliking puts the button back to liked
                // and only shows the "exists" message.
                downloadButton.setLiked(true);
                Toast.makeText(context, getString(R.string.exists), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void liked(LikeButton likeButton) {
                // Every action uses this pattern: keep the button state, disable all three
                // buttons, show the overlay, and after 300 ms on the main thread dismiss it,
                // re-enable the buttons and run the action.
                downloadButton.setLiked(true);
                disableActionButtons(DetailActivity.this);
                loadingDialog.show();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        enableActionButtons(DetailActivity.this);
                        // The download is enqueued on a background thread, and onPostExecute then
                        // shows its message.
                        new DownloadImageTask().execute(bigImageUrl);
                    }
                }, 300);
            }
        });

        downloadButton.setEnabled(false);
        wallpaperButton.setEnabled(false);
        saveButton.setEnabled(false);
        downloadButton.setEnabled(true);
        wallpaperButton.setEnabled(true);
        saveButton.setEnabled(true);

        wallpaperButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void unLiked(LikeButton likeButton) {
                // Both states of the wallpaper button do the same thing and keep it liked, so
                // every tap opens the wallpaper dialog.
                wallpaperButton.setLiked(true);
                disableActionButtons(DetailActivity.this);
                loadingDialog.show();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        enableActionButtons(DetailActivity.this);
                        showWallpaperDialog();
                    }
                }, 300);
            }

            @Override
            public void liked(LikeButton likeButton) {
                wallpaperButton.setLiked(true);
                disableActionButtons(DetailActivity.this);
                loadingDialog.show();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        enableActionButtons(DetailActivity.this);
                        showWallpaperDialog();
                    }
                }, 300);

            }
        });

        saveButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void unLiked(LikeButton likeButton) {
                // The button shows unsaved at once, while the row is deleted by title 300 ms
                // later.
                saveButton.setLiked(false);
                disableActionButtons(DetailActivity.this);
                loadingDialog.show();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        enableActionButtons(DetailActivity.this);
                        databaseHelper.deleteByTitle(title);
                        Toast.makeText(context, getString(R.string.removed_favorites),
                                Toast.LENGTH_SHORT).show();
                    }
                }, 300);
            }

            @Override
            public void liked(LikeButton likeButton) {
                saveButton.setLiked(true);
                disableActionButtons(DetailActivity.this);
                loadingDialog.show();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        enableActionButtons(DetailActivity.this);
                        // Runs on the main thread and stores the same title that onCreate's count
                        // query and deleteByTitle match on.
                        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("title", title);
                        values.put("thumb_image_url", thumbImageUrl);
                        values.put("big_image_url", bigImageUrl);
                        writableDatabase.insert("saved_images", null, values);
                        writableDatabase.close();
                        Toast.makeText(context, getString(R.string.added_favorites),
                                Toast.LENGTH_SHORT).show();
                    }
                }, 300);
            }
        });

        // The wallpaper tasks call WallpaperManager.setBitmap with a FLAG_LOCK or FLAG_SYSTEM
        // target, which exists only from API 24 (N), so the button is hidden below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            wallpaperButton.setEnabled(false);
            wallpaperButton.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a bitmap request for the encoded full URL that shows the encoded thumbnail first and
     * cross-fades over 300 ms, and delivers every result to a CustomTarget instead of straight
     * into the PhotoView. Called from onCreate and at most once more from the failure listener.
     */
    public final void loadImage() {
        BitmapTransitionOptions transitionOptions = new BitmapTransitionOptions();
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory crossFadeFactory = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).build();
        transitionOptions.crossFade(crossFadeFactory);

        // On failure the launcher icon is delivered as the error drawable.
        RequestBuilder<Bitmap> glideRequest = com.bumptech.glide.Glide.with(this).asBitmap().load(encodedBigImageUrl).transition(transitionOptions)
                .error(R.mipmap.ic_launcher)
                .thumbnail(com.bumptech.glide.Glide.with(this).asBitmap().load(encodedThumbImageUrl).fitCenter().apply(requestOptions))
                .apply(requestOptions)
                .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {


                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                        // On failure the spinner is hidden and the card shows the error text.
                        progressFrame.setVisibility(View.GONE);
                        errorText.setText(getString(R.string.goruntu_hata));
                        detailCardView.setVisibility(View.VISIBLE);
                        // Try loading again, once, unless the failed load was the first resource
                        if (!isFirstResource && !reloaded) {
                            reloaded = true;
                            loadImage();
                        }

                        // Returning false lets Glide carry on with its own failure handling,
                        // including the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        progressFrame.setVisibility(View.GONE);
                        detailCardView.setVisibility(View.VISIBLE);
                        imageHeight=resource.getHeight();
                        imageWidth=resource.getWidth();
                        // Returning false passes the bitmap on to the custom target below; the
                        // dimensions come from the full image because the thumbnail request has no
                        // listener.
                        return false;
                    }
                })
                .fitCenter();

        // Load into a custom target so the image's compressed size can be measured
        glideRequest.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                // The target can receive the thumbnail bitmap before the full one, so the size
                // fields end up describing whichever bitmap arrived last.
                photoView.setImageBitmap(resource);
                // setImageBitmap wraps the bitmap in a BitmapDrawable, which is why this cast
                // holds.
                Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encoded at quality 98, with integer division truncating: 1,500,000 bytes
                // gives 1464 KB and 1 MB.
                bitmap.compress(Bitmap.CompressFormat.JPEG,98,stream);
                long length = stream.toByteArray().length;
                long sizeOfFileInKb = (length / 1024);
                sizeKb = (int) sizeOfFileInKb;
                sizeMb = sizeKb/1024;
                Log.d("TAGBMP", "\t"+length);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, counts as denied; on a grant
        // recreate() reruns onCreate so the buttons and the lock overlay reflect the new
        // permission.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                recreate();

            } else {
                Toast.makeText(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Looks up the platform's status_bar_height dimension; when no such resource is found the id
     * is 0 and the method returns 0, so the toolbar gets no extra height or padding.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    /**
     * Static helpers that take the activity; every action listener calls disable before its 300 ms
     * delay and enable after it.
     */
    public static void enableActionButtons(DetailActivity detailActivity) {
        detailActivity.downloadButton.setEnabled(true);
        detailActivity.wallpaperButton.setEnabled(true);
        detailActivity.saveButton.setEnabled(true);
    }

    public static void disableActionButtons(DetailActivity detailActivity) {
        detailActivity.downloadButton.setEnabled(false);
        detailActivity.wallpaperButton.setEnabled(false);
        detailActivity.saveButton.setEnabled(false);
    }

    /**
     * Builds a full-width dialog with lock and home choices, each of which starts its task and
     * closes the dialog; it is cancelable, so dismissing it changes no wallpaper.
     */
    public void showWallpaperDialog(){
        final Dialog dialog = new Dialog(context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.transparent);
        dialog.setContentView(R.layout.wallpaper_dialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        RelativeLayout lockLayout = dialog.findViewById(R.id.lock);
        RelativeLayout homeLayout = dialog.findViewById(R.id.home);
        dialog.show();
        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LockWallpaperTask lockWallpaperTask = new LockWallpaperTask();
                lockWallpaperTask.execute();
                dialog.dismiss();

            }
        });


        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HomeWallpaperTask homeWallpaperTask = new HomeWallpaperTask();
                homeWallpaperTask.execute();
                dialog.dismiss();

            }
        });
    }


    /**
     * Visibility state read and flipped by the PhotoView tap listener in onCreate.
     */
    public int tapState=1;
    /**
     * Hands the full image to the system DownloadManager and reports only that the download
     * started, not that it finished.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadImageTask extends AsyncTask<String, Integer, Object> {


        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }



        @Override
        public Object doInBackground(String... urls) {


            // The space-encoded field is used, as the loader uses it, not the URL passed to
            // execute.
            Uri uri = Uri.parse(encodedBigImageUrl);
            final String fullTitle = title + ".jpg";
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);


            // Allows Wi-Fi and mobile networks, lets the media scanner index the file, notifies
            // while running and on completion, and saves to Pictures/Superhero
            // Wallpapers/<title>.jpg, the path onCreate checks.
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setTitle(title);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "Superhero Wallpapers/" + fullTitle);
            request.setMimeType("*/*");

            Objects.requireNonNull(downloadManager);
            // enqueue returns right away, and the system service carries out the download after
            // this activity is gone.
            downloadManager.enqueue(request);
            return getString(R.string.download_started);
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

        }

        @Override
        public void onPostExecute(Object result) {
            // The result is always the download_started string from doInBackground.
            final String text = (String) result;
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Downloads the full image with Picasso's blocking get, which has to run off the main thread,
     * then sets it as the lock screen wallpaper; any IOException makes the result null.
     */
    @SuppressLint("StaticFieldLeak")
    public class LockWallpaperTask extends AsyncTask<String,Void,Object> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DetailActivity.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        @SuppressLint("MissingPermission")
        @Override
        public Object doInBackground(String... strings) {
            Bitmap bitmap = null;

            try {
                bitmap = Picasso.get().load(bigImageUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                // A null crop rectangle uses the whole bitmap, and true allows the wallpaper to be
                // backed up.
                wallpaperManager.setBitmap(bitmap,null,true,WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // A non-null result means the wallpaper was set; null selects the failure message.
            Toast.makeText(getApplicationContext(),getString(o != null ? R.string.wallpaper_changed_successfully : R.string.wallpaper_not_changed),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Works like LockWallpaperTask but sets the home screen wallpaper through FLAG_SYSTEM.
     */
    @SuppressLint("StaticFieldLeak")
    public class HomeWallpaperTask extends AsyncTask<String,Void,Object> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DetailActivity.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        @SuppressLint("MissingPermission")
        @Override
        public Object doInBackground(String... strings) {
            Bitmap bitmap = null;

            try {
                bitmap = Picasso.get().load(bigImageUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                wallpaperManager.setBitmap(bitmap,null,true,WallpaperManager.FLAG_SYSTEM);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // A non-null result means the home wallpaper was set.
            Toast.makeText(getApplicationContext(),getString(o != null ? R.string.wallpaper_changed_successfully : R.string.wallpaper_not_changed),Toast.LENGTH_SHORT).show();
        }
    }

}
