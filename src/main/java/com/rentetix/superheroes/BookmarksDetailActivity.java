/*
 * Shows one bookmarked superhero wallpaper full screen and lets the user save it to the shared
 * Pictures folder or set it as the lock or home wallpaper. onCreate reads the title and two image
 * URLs from the launching intent, wires the views and starts loadImage, which shows a thumbnail
 * and then the full image with Glide and records its pixel size and an estimated byte size for the
 * info dialog. Saving goes through DownloadWallpaperTask to the system download service. Setting a
 * wallpaper goes through showWallpaperDialog to one of two AsyncTasks that fetch the image again
 * with Picasso.
 */
package com.rentetix.superheroes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.like.OnLikeListener;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.like.LikeButton;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class BookmarksDetailActivity extends AppCompatActivity {

    public Context context = this;
    /**
     * The encoded URL fields are the intent URLs with each space replaced by %20; no other
     * character is escaped.
     */
    public String title, thumbImageUrl, bigImageUrl, encodedBigImageUrl, encodedThumbImageUrl;
    public PhotoView photoView;
    public LikeButton downloadButton, wallpaperButton;
    public TextView sizeText, sizeMbText, errorText, titleText;
    public ImageView backImage, infoButton;
    public RelativeLayout toolbar;
    /**
     * Created in onCreate but replaced by each wallpaper task's onPreExecute, so the download
     * handler later shows and dismisses whichever dialog was created last.
     */
    public ProgressDialog progressDialog;
    public RequestOptions requestOptions;
    public CardView detailCardView;
    public FrameLayout progressFrame;
    /**
     * uiState is 1 while the toolbar and button card are shown and 0 while hidden. Width, height
     * and sizes stay 0 until the full image has loaded, so an early info tap shows "0 X 0".
     */
    public int uiState = 1, imageWidth, imageHeight, sizeKb, sizeMb;
    public Dialog infoDialog;
    /**
     * Set after the first retry so that a failed full-image load starts loadImage again at most
     * once.
     */
    public boolean reloaded;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the window draw under the status bar, which is why the toolbar is later padded by
        // the status bar height.
        int flag = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        getWindow().setFlags(flag, flag);

        // A light status bar, which gives dark status icons, only exists from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_bookmarks_detail);

        toolbar = findViewById(R.id.toolbar);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.loading_data_please_wait));
        progressDialog.setCancelable(false);

        infoButton = findViewById(R.id.info);
        titleText = findViewById(R.id.toolbartext);
        backImage = findViewById(R.id.backimg);
        progressFrame = findViewById(R.id.progressframebookmark);
        errorText = findViewById(R.id.goruntutxt);
        detailCardView = findViewById(R.id.bookmarks_detail_cardview);
        downloadButton = findViewById(R.id.bookmarks_download_button);
        wallpaperButton = findViewById(R.id.bookmarks_wallpaper_button);
        photoView = findViewById(R.id.bookmarks_photo_view);

        title = getIntent().getStringExtra("saved_title");
        thumbImageUrl = getIntent().getStringExtra("saved_thumb_image");
        bigImageUrl = getIntent().getStringExtra("saved_big_image");
        // Throws NullPointerException at once if the activity was started without the
        // "saved_big_image" extra.
        encodedBigImageUrl = Objects.requireNonNull(bigImageUrl).replace(" ", "%20");
        encodedThumbImageUrl = thumbImageUrl.replace(" ", "%20");

        // The params object is changed in place, before the first layout. Example: at density 3.0,
        // 64 dp is 192 px; with a 72 px status bar the toolbar becomes 264 px tall, with 72 px of
        // top padding.
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        params.height = pixels + getStatusBarHeight();
        toolbar.setPadding(0, getStatusBarHeight(), 0, 0);

        // Shared by the thumbnail and full requests: decode at original size, keep every form in
        // the disk cache, skip the memory cache and show GIFs as a still frame.
        requestOptions = new RequestOptions().override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).set(GifOptions.DISABLE_ANIMATION, Boolean.TRUE).skipMemoryCache(true);

        loadImage();

        titleText.setText(title);

        // Same file name and folder that DownloadWallpaperTask writes to, so a file saved earlier
        // makes the download button start liked.
        String fileName = title + ".jpg";

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Superhero Wallpapers") + "/" + fileName);

        if (file.exists()) {

            downloadButton.setLiked(true);

        } else {

            downloadButton.setLiked(false);
        }

        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A fresh dialog is built on every tap, so it always shows the latest size values.
                infoDialog = new Dialog(context);
                Objects.requireNonNull(infoDialog.getWindow()).setBackgroundDrawableResource(R.color.transparent);
                infoDialog.setContentView(R.layout.info_dialog);

                sizeMbText = infoDialog.findViewById(R.id.sizembtv);
                sizeText = infoDialog.findViewById(R.id.sizetv);

                String dimen = imageWidth + " X " + imageHeight;
                sizeText.setText(dimen);

                // sizeMb is whole megabytes from integer division, so anything under 1024 KB reads
                // as 0. Example: 700,000 bytes gives 683 KB and "683 KB (< 1 MB)", while 1,572,864
                // bytes gives 1536 KB and "1536 KB (~ 1 MB)".
                if (sizeMb < 1) {

                    String mbKb = sizeKb + " KB (< 1 MB)";
                    sizeMbText.setText(mbKb);

                } else {

                    String info = sizeKb + " KB (~ " + sizeMb + " MB)";
                    sizeMbText.setText(info);
                }

                infoDialog.show();
            }
        });

        // a tap on the photo toggles the toolbar and the button card
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {


                // Any uiState other than 0 or 1 would make taps do nothing; the two branches keep
                // it within those values.
                if (uiState == 0) {

                    toolbar.setVisibility(View.VISIBLE);
                    detailCardView.setVisibility(View.VISIBLE);
                    uiState++;


                } else if (uiState == 1) {

                    toolbar.setVisibility(View.GONE);
                    detailCardView.setVisibility(View.GONE);
                    uiState--;
                }
            }
        });

        downloadButton.setOnLikeListener(new OnLikeListener() {

            @Override
            public void unLiked(LikeButton likeButton) {

                // Un-liking is not allowed: the button is forced back to liked and the user is
                // told the file already exists.
                downloadButton.setLiked(true);
                Toast.makeText(context, getString(R.string.exists), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void liked(LikeButton likeButton) {

                // The download button is disabled here and not re-enabled in this path; only the
                // wallpaper handlers enable it again.
                downloadButton.setEnabled(false);
                progressDialog.show();
                downloadButton.setLiked(true);
                wallpaperButton.setEnabled(false);

                Handler handler = new Handler();
                // After 300 ms the progress dialog is dismissed and the download is handed to the
                // task on a background thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        progressDialog.dismiss();
                        wallpaperButton.setEnabled(true);

                        DownloadWallpaperTask downloadWallpaperTask = new DownloadWallpaperTask();
                        // The task reads the space-encoded field, not the argument passed here, as
                        // the loader does.
                        downloadWallpaperTask.execute(bigImageUrl);
                        downloadButton.setLiked(true);
                    }
                }, 300);
            }
        });

        // Both callbacks do the same work, so every tap on the wallpaper button opens the
        // lock/home choice whichever state it toggles to.
        wallpaperButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void unLiked(LikeButton likeButton) {

                // Both buttons are disabled while the 300 ms progress dialog shows, so a second
                // action can't start in the meantime.
                wallpaperButton.setEnabled(false);
                progressDialog.show();
                wallpaperButton.setLiked(true);
                downloadButton.setEnabled(false);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        progressDialog.dismiss();
                        downloadButton.setEnabled(true);
                        wallpaperButton.setEnabled(true);

                        showWallpaperDialog();
                    }
                }, 300);
            }

            @Override
            public void liked(LikeButton likeButton) {

                wallpaperButton.setEnabled(false);
                progressDialog.show();
                wallpaperButton.setLiked(true);
                downloadButton.setEnabled(false);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        progressDialog.dismiss();
                        downloadButton.setEnabled(true);
                        wallpaperButton.setEnabled(true);

                        showWallpaperDialog();
                    }
                }, 300);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });


        // Below API 24 the button is hidden because the wallpaper tasks use the setBitmap overload
        // with a lock or system flag, which needs API 24.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            wallpaperButton.setEnabled(false);
            wallpaperButton.setVisibility(View.GONE);
        }
    }

    /**
     * Also called again from onLoadFailed for the single retry; every call builds new thumbnail
     * and full requests from the shared requestOptions.
     */
    public final void loadImage() {

        RequestBuilder<Bitmap> thumbnailRequest = Glide.with(this).asBitmap()
                .load(encodedThumbImageUrl).fitCenter().apply(requestOptions);

        // bitmap transition with a 300 ms cross-fade
        BitmapTransitionOptions transitionOptions = new BitmapTransitionOptions();
        transitionOptions.crossFade(new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).build());

        // The full request shows the thumbnail first, cross-fades to the large image and falls
        // back to the launcher icon on error.
        RequestBuilder<Bitmap> fullRequest = Glide.with(this).asBitmap()
                .load(encodedBigImageUrl).transition(transitionOptions).error(R.mipmap.ic_launcher)
                .thumbnail(thumbnailRequest).apply(requestOptions).listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {

                        // The spinner is hidden and the error text set on every failure, including
                        // the one that leads to the retry.
                        progressFrame.setVisibility(View.GONE);
                        errorText.setText(getString(R.string.goruntu_hata));

                        // isFirstResource false makes loadImage start the whole request again, once,
                        // with the toast.
                        if (!isFirstResource && !reloaded) {
                            reloaded = true;

                            Toast.makeText(context, getString(R.string.kaliteli_degil), Toast.LENGTH_SHORT).show();
                            loadImage();
                        }
                        // Returning false lets Glide carry on with its usual failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                        // Only the full request has this listener, so the recorded width and
                        // height are those of the full bitmap.
                        progressFrame.setVisibility(View.GONE);
                        imageHeight = resource.getHeight();
                        imageWidth = resource.getWidth();
                        // Returning false lets Glide deliver the bitmap to the CustomTarget below.
                        return false;
                    }
                }).fitCenter();

        // loads into the target on the main thread executor
        fullRequest.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                photoView.setImageBitmap(resource);

                // Reads the bitmap back from the view's BitmapDrawable, which is the one just set.
                Bitmap bmp = ((BitmapDrawable) photoView.getDrawable()).getBitmap();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The reported size is that of a quality-98 JPEG re-encoding of the decoded
                // bitmap, not of the downloaded file. Example: 2,500,000 bytes gives sizeKb 2441
                // and sizeMb 2.
                bmp.compress(Bitmap.CompressFormat.JPEG, 98, stream);
                byte[] byteArray = stream.toByteArray();

                long size = byteArray.length;
                sizeKb = (int) (size / 1024);
                sizeMb = sizeKb / 1024;

                Log.d("TAGBMP", "\t" + size);

            }

            // Nothing is reset when Glide clears the request; the view keeps its last bitmap.
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * Looks up the platform "status_bar_height" dimension; if it does not exist the identifier is
     * 0 and the method returns 0, leaving the toolbar unpadded.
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
     * Each choice starts its task and closes the dialog at once; the task shows its own progress
     * dialog and result toast.
     */
    public void showWallpaperDialog() {

        final Dialog dialog = new Dialog(context);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.transparent);
        dialog.setContentView(R.layout.wallpaper_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        RelativeLayout lock = dialog.findViewById(R.id.lock);
        RelativeLayout home = dialog.findViewById(R.id.home);

        dialog.show();

        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SetLockWallpaperTask setLockWallpaperTask = new SetLockWallpaperTask();
                setLockWallpaperTask.execute();
                dialog.dismiss();
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SetHomeWallpaperTask setHomeWallpaperTask = new SetHomeWallpaperTask();
                setHomeWallpaperTask.execute();
                dialog.dismiss();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public class DownloadWallpaperTask extends AsyncTask<String, Integer, Object> {

        @Override
        public Object doInBackground(String... strings) {

            // Uses the space-encoded URL field and ignores the varargs argument.
            Uri uri = Uri.parse(encodedBigImageUrl);
            String fileName = title + ".jpg";

            final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Allows both Wi-Fi and mobile data; the notification stays visible after the download
            // completes.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setTitle(title);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Writes to Pictures/Superhero Wallpapers/<title>.jpg, the same path onCreate checks
            // to decide the initial liked state.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "Superhero Wallpapers/" + fileName);
            request.setMimeType("*/*");
            Objects.requireNonNull(manager).enqueue(request);

            // The returned message says the download has started, not that it has finished.
            return getString(R.string.download_started);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Object o) {
            // doInBackground always returns a String, so this cast holds.
            String text = (String) o;
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class SetLockWallpaperTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Replaces the shared progressDialog field with a new one bound to this activity.
            progressDialog = new ProgressDialog(BookmarksDetailActivity.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        @SuppressLint("MissingPermission")
        public Bitmap doInBackground(String... strings) {

            Bitmap bitmap = null;

            try {
                // If the fetch throws IOException, the task returns null: setBitmap is not
                // called, and onPostExecute reports the failure.
                bitmap = Picasso.get().load(bigImageUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());

            try {
                // A null crop hint uses the whole bitmap, true allows the wallpaper to be backed
                // up, and FLAG_LOCK applies it only to the lock screen.
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            progressDialog.dismiss();

            // A non-null bitmap means both the fetch and setBitmap succeeded.
            Toast.makeText(getApplicationContext(), getString(bitmap != null ? R.string.wallpaper_changed_successfully : R.string.wallpaper_not_changed), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class SetHomeWallpaperTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(BookmarksDetailActivity.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        @SuppressLint("MissingPermission")
        public Bitmap doInBackground(String... strings) {

            Bitmap bitmap = null;

            try {
                bitmap = Picasso.get().load(bigImageUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());

            try {
                // FLAG_SYSTEM applies the bitmap only to the home screen.
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // Dismisses the dialog this task's onPreExecute stored in the shared field, unless
            // another task has replaced it since.
            progressDialog.dismiss();

            Toast.makeText(getApplicationContext(), getString(bitmap != null ? R.string.wallpaper_changed_successfully : R.string.wallpaper_not_changed), Toast.LENGTH_SHORT).show();
        }
    }
}
