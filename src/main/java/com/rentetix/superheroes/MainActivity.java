/*
 * Loads a remote superhero data list into a two-column staggered image grid, shown under a
 * horizontal category strip built from string-array resources. onCreate sets up the window and
 * views, fills the category list, then sends one Volley GET. Its result goes to AllResultListener
 * and its failure to VolleyErrorListener, and both are given this activity. showError lets the
 * user recreate the activity or exit. SuperheroAdapter binds SuperheroItem thumbnails with Glide
 * and sends each cell's touches through its own GestureDetector.
 */
package com.rentetix.superheroes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.superheroes.ui.AllResultListener;
import app.superheroes.ui.CategoryAdapter;
import app.superheroes.ui.CategoryItem;
import app.superheroes.ui.GestureTouchListener;
import app.superheroes.ui.ItemTapListener;
import app.superheroes.ui.SuperheroItem;
import app.superheroes.ui.VolleyErrorListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {



    /**
     * Reassigned on every onCreate, so it refers to the most recently created activity even after
     * that activity is destroyed; the suppression covers keeping an Activity in a static field.
     */
    @SuppressLint("StaticFieldLeak")

    public static MainActivity instance;
    public Context context = this;
    public FloatingActionButton fab;
    public Toolbar detailToolbar;
    public RecyclerView recyclerView;
    public RecyclerView horizontalRecycler;
    public SuperheroAdapter superheroAdapter;
    public List<SuperheroItem> superheroList;
    public RequestQueue requestQueue;
    public CategoryAdapter horizontalAdapter;
    public String errorMessage;

    public StaggeredGridLayoutManager gridLayoutManager;
    public List<CategoryItem> items = new ArrayList<>();


    /**
     * Uses the system property superheroes.data_url when it is set, otherwise the built-in
     * default; it is read once per activity instance.
     */
    public String dataUrl = System.getProperty("superheroes.data_url", "https://wallpapers.example/SuperHeroes/master/SuperheroWallpapersData.json");

    public String jsonArrayName = "SuperHeroes";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the window draw under the system bars; the toolbar top margin set below keeps the
        // toolbar content clear of the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // On API 23 and above the status bar stays visible with dark icons for a light background;
        // below that it is hidden by full-screen mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_main);

        instance = this;

        superheroList = new ArrayList<>();
        fab = findViewById(R.id.fab);
        detailToolbar = findViewById(R.id.detail_toolbar);
        RelativeLayout toplayout = findViewById(R.id.topbar);
        recyclerView = findViewById(R.id.allrecyclerview);
        horizontalRecycler = findViewById(R.id.horizontalRecycler);


        // The cast requires the toolbar's parent to be a CollapsingToolbarLayout; any other parent
        // throws ClassCastException.
        FrameLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) detailToolbar.getLayoutParams();
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, and the
        // top margin then falls back to 0; a 63 px status bar gives a 63 px margin.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        params.setMargins(0,
                (id > 0) ? getResources().getDimensionPixelOffset(id) :0,
                0,
                0);



        // Two vertical columns; MOVE_ITEMS_BETWEEN_SPANS lets the manager move items across
        // columns to close gaps left by cells of unequal height.
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setItemAnimator(null);

        horizontalRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        String[] titles = getResources().getStringArray(R.array.titles);
        String[] images = getResources().getStringArray(R.array.images);

        // Titles and images are paired by index, so images must be at least as long as titles or
        // images[i] throws ArrayIndexOutOfBoundsException; extra images are ignored.
        for (int i = 0; i < titles.length; i++) {
            CategoryItem categoryItem = new CategoryItem(titles[i], images[i]);
            items.add(categoryItem);
        }


        KProgressHUD pDialog = new KProgressHUD(MainActivity.this);
        pDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        pDialog.setCancellable(false);
        pDialog.setDimAmount(0.7f);
        pDialog.setLabel(MainActivity.this.getString(R.string.please_waitad).toUpperCase());





        horizontalAdapter = new CategoryAdapter(this.items, this.context);
        horizontalRecycler.setAdapter(horizontalAdapter);

        superheroList.clear();
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        // Clearing the cache keeps the GET below from being answered with responses stored by an
        // earlier run.
        requestQueue.getCache().clear();
        AllResultListener responseListener = new AllResultListener(this);
        VolleyErrorListener errorListener = new VolleyErrorListener(this);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, dataUrl, responseListener, errorListener);
        requestQueue.add(request);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                startActivity(new Intent(MainActivity.this.context, BookmarksActivity.class));


            }
        });





    }

    @Override
    public void onStop() {
        Log.d("RTAR", "onstop");
        // onStop runs every time the activity leaves the screen, not only on exit, so the cache is
        // wiped whenever the user switches away; any exception is printed and super.onStop() still
        // runs.
        try {

            File cacheDir = this.getCacheDir();

            if (cacheDir != null && cacheDir.isDirectory()) {
                // This removes the cache directory itself as well as its contents, and the
                // returned false for a partial delete is ignored.
                MainActivity.deleteRecursive(cacheDir);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();

    }

    /**
     * Deletes depth first, because File.delete() fails on a non-empty directory. For dir holding a
     * and b, it deletes a, then b, then dir, and returns true. It stops at the first entry it
     * cannot delete and returns false, leaving the rest in place. If list() returns null,
     * requireNonNull throws NullPointerException.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (String s : Objects.requireNonNull(fileOrDirectory.list())) {
                if (!deleteRecursive(new File(fileOrDirectory, s))) {
                    return false;
                }
            }
        }

        return fileOrDirectory.delete();

    }

    @Override
    public void onDestroy() {
        Log.d("RTAR", "ondestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.d("RTAR", "onpause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d("RTAR", "onresume");
        super.onResume();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Refresh calls recreate(), which
     * reruns onCreate and sends a new request. Exit calls finishAffinity(), which finishes this
     * activity and those below it in the task that share its affinity.
     */
    public void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.default_error_title));
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNegativeButton(getString(R.string.refresh), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                recreate();
            }
        });
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                finishAffinity();
            }
        });
        builder.show();

    }





    /**
     * Inner class, so each adapter holds a reference to its MainActivity; a null entry in items
     * stands for a full-width row that shows no image.
     */
    public class SuperheroAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public List<SuperheroItem> items;

        public SuperheroAdapter(List<SuperheroItem> items, Context context) {
            this.items = items;
            this.context = context;

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With attachToRoot false the RecyclerView attaches the view itself, and passing
            // parent keeps the layout params from main_item.
            View view = LayoutInflater.from(context).inflate(R.layout.main_item, parent, false);
            return new ImageViewHolder(view);
        }


        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){

            // The cast holds because onCreateViewHolder returns an ImageViewHolder for every view
            // type.
            final ImageViewHolder h = (ImageViewHolder) holder;
            // A null item makes the cell span both grid columns, and the method returns before any
            // image load or touch listener is set.
            if (items.get(position) == null) {

                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) h.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
                return;
            }



            // SIZE_ORIGINAL loads the image at its source pixel size rather than the view size;
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk; the
            // launcher icon shows while loading.
            RequestOptions options
                    = new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher)
                    .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);


            Glide.with(context).load(items.get(position).thumbImageUrl).apply(options).into(h.image);

            // A new detector is built on every bind and captures the position at bind time, which
            // ItemTapListener receives along with the adapter.
            GestureDetector gestureDetector = new GestureDetector(context, new ItemTapListener(SuperheroAdapter.this, position));

            h.image.setOnTouchListener(new GestureTouchListener(this, gestureDetector));






        }


        public class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;

            public ImageViewHolder(View itemView) {
                super(itemView);




                image = itemView.findViewById(R.id.main_image);
                CardView itemscv = itemView.findViewById(R.id.main_itemscv);


            }


        }
    }



}
