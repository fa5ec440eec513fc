package com.rentetix.superheroes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import app.superheroes.ui.CategoryAdapter;
import app.superheroes.ui.CategoryItem;
import app.superheroes.ui.ChartsResultListener;
import app.superheroes.ui.GestureTouchListener;
import app.superheroes.ui.ItemTapListener;
import app.superheroes.ui.SuperheroItem;
import app.superheroes.ui.VolleyErrorListener;

import b.b.c.j;
import b.p.b.k;

import c.b.b.o;
import c.b.b.w.i;
import c.c.a.h;
import c.c.a.h$a;
import c.c.a.m.w.c.m;
import c.c.a.m.w.c.r;
import c.c.a.q.f;
import c.g.a.e_2;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainActivity extends j {



    /**
     * Overwritten by every onCreate, so it refers to the most recently created activity, even
     * after that one stops.
     */
    @SuppressLint("StaticFieldLeak")

    public static MainActivity instance;
    public Context context = this;
    public FloatingActionButton fab;
    public Toolbar detailToolbar;
    public RecyclerView allRecycler;
    public RecyclerView horizontalRecycler;
    public HeroAdapter heroAdapter;
    public List<SuperheroItem> heroes;
    public o requestQueue;
    public CategoryAdapter horizontalAdapter;
    public String pendingMessage;

    public StaggeredGridLayoutManager gridLayoutManager;
    public List<CategoryItem> items = new ArrayList<>();


    public String dataUrl = "https://wallpapers.example/SuperHeroes/master/SuperheroWallpapersData.json";

    public String appName = "SuperHeroes";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window may extend under the status bar, which is why the toolbar gets a top margin
        // of the status bar height below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The light status bar flag exists only from API 23, so older devices hide the status bar
        // with fullscreen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_main);

        instance = this;

        heroes = new ArrayList<>();
        fab = findViewById(R.id.fab);
        detailToolbar = findViewById(R.id.detail_toolbar);
        RelativeLayout toplayout = findViewById(R.id.topbar);
        allRecycler = findViewById(R.id.allrecyclerview);
        horizontalRecycler = findViewById(R.id.horizontalRecycler);


        FrameLayout.LayoutParams params = (CollapsingToolbarLayout.a_2) detailToolbar.getLayoutParams();
        // Looked up by name in the platform package; getIdentifier returns 0 when it is absent,
        // and the margin then stays 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        params.setMargins(0,
                (id > 0) ? getResources().getDimensionPixelOffset(id) :0,
                0,
                0);



        // Two columns, scrolling vertically.
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.d(null);
        // switch the gap handling strategy and request a new layout
        if (2 != gridLayoutManager.E) {
            gridLayoutManager.E = 2;
            gridLayoutManager.K0();
        }

        allRecycler.setLayoutManager(gridLayoutManager);
        // The grid's own size does not depend on its contents, so adapter changes need no full
        // relayout.
        allRecycler.setHasFixedSize(true);
        allRecycler.setItemAnimator(new k());

        allRecycler.setItemAnimator(null);

        horizontalRecycler.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.HORIZONTAL, false));
        String[] titles = getResources().getStringArray(R.array.titles);
        String[] mImage = getResources().getStringArray(R.array.images);

        // Titles and images are paired by index; images needs at least as many entries as titles,
        // or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++) {
            CategoryItem categoryItem = new CategoryItem(titles[i], mImage[i]);
            items.add(categoryItem);
        }


        e_2 pDialog = new e_2(MainActivity.this);
        pDialog.c(1);
        pDialog.a.setCancelable(false);
        pDialog.a.setOnCancelListener(null);
        pDialog.b_4 = 0.7f;
        pDialog.b(MainActivity.this.getString(R.string.please_waitad).toUpperCase());





        horizontalAdapter = new CategoryAdapter(this.items, this.context);
        horizontalRecycler.setAdapter(horizontalAdapter);

        // Empties the list before the fetch, so a recreate starts without earlier entries.
        heroes.clear();
        requestQueue = b.r.a_2.n(context);
        ((c.b.b.w.d_2) requestQueue.e).a();
        ChartsResultListener json = new ChartsResultListener(this);
        VolleyErrorListener error = new VolleyErrorListener(this);
        // Both listeners get this activity; the response goes to the first and failures to the
        // second.
        i request = new i(0, dataUrl, json, error);
        requestQueue.a(request);


        // Opens bookmarks on top of this activity, leaving it on the back stack.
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
        // Wipes the whole cache directory, the directory itself included, every time the activity
        // stops. Any failure is caught, so super.onStop always runs.
        try {

            File cacheDir = this.getCacheDir();

            if (cacheDir != null && cacheDir.isDirectory()) {
                MainActivity.deleteRecursive(cacheDir);

            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        super.onStop();

    }

    /**
     * Depth-first: children go before their parent, since a non-empty directory cannot be deleted.
     * The first failed delete returns false and leaves the rest in place. list() returns null on
     * an I/O error, which requireNonNull turns into a NullPointerException. Returns true only when
     * the root itself was removed.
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
     * Cannot be cancelled, so the user must pick one of the two buttons. Refresh recreates the
     * activity, which runs onCreate and the data request again. Exit closes this activity and the
     * ones below it in the task with the same affinity.
     */
    public void showErrorDialog(String message) {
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





    public class HeroAdapter extends RecyclerView.d_2<RecyclerView.z> {
        public Context context;
        public List<SuperheroItem> heroes;

        public HeroAdapter(List<SuperheroItem> heroes, Context context) {
            this.heroes = heroes;
            this.context = context;

        }

        @Override
        public int a() {
            return heroes.size();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public RecyclerView.z d(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_item, parent, false);
            return new ImageViewHolder(view);
        }


        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void c(RecyclerView.z holder, final int position){

            final ImageViewHolder h = (ImageViewHolder) holder;
            if (heroes.get(position) == null) {

                StaggeredGridLayoutManager.c_2 layoutParams = (StaggeredGridLayoutManager.c_2) h.b_4.getLayoutParams();
                layoutParams.f = true;
            }



            f options
                    = new f()
                    .j(R.mipmap.ic_launcher)
                    .i(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .d(c.c.a.m.u.k.a);


            c.c.a.i requestManager = c.c.a.b_2.d(context);
            String thumbUrl = heroes.get(position).thumbImageUrl;
            h request = new h<>(requestManager.c_4, requestManager, Drawable.class, requestManager.d).B(thumbUrl).a(options);
            ImageView target = h.image;
            c.c.a.s.j.a();
            // Throws NullPointerException with this message when the inflated layout has no
            // main_image view.
            Objects.requireNonNull(target, "Argument must not be null");

            // load the thumbnail with a transformation that matches the view's scale type
            c.c.a.q.a_2 requestOptions;
            // Breaking out of chooseOptions keeps the scale-type-specific copy. Breaking out of
            // noTransform, or failing the condition, falls through to the untransformed request.
            chooseOptions:
            {
                noTransform:
                {
                    if (!c.c.a.q.a_2.g(request.b, 2048) && request.o && target.getScaleType() != null) {
                        c.c.a.q.a_2 copy;
                        m strategy;
                        c.c.a.m.w.c.k transformation;
                        switch (h$a.$SwitchMap$android$widget$ImageView$ScaleType[target.getScaleType().ordinal()]) {
                            case 1:
                                requestOptions = request.clone().h(m.c_4, new c.c.a.m.w.c.j());
                                break chooseOptions;
                            case 2:
                                copy = request.clone();
                                strategy = m.b;
                                transformation = new c.c.a.m.w.c.k();
                                break;
                            case 3:
                            case 4:
                            case 5:
                                requestOptions = request.clone().h(m.a, new r());
                                requestOptions.z = true;
                                break chooseOptions;
                            case 6:
                                copy = request.clone();
                                strategy = m.b;
                                transformation = new c.c.a.m.w.c.k();
                                break;
                            default:
                                break noTransform;
                        }
                        requestOptions = copy.h(strategy, transformation);
                        requestOptions.z = true;
                        break chooseOptions;
                    }
                }
                requestOptions = request;
            }

            Class<?> resourceClass = request.D;
            c.c.a.q.j.e_2 viewTarget;
            // Bitmap results and any Drawable subtype each get their own view target; any other
            // resource class is rejected with IllegalArgumentException.
            if (Bitmap.class.equals(resourceClass)) {
                viewTarget = new c.c.a.q.j.b_2(target);
            } else {
                if (!Drawable.class.isAssignableFrom(resourceClass)) {
                    throw new IllegalArgumentException("Unhandled class: " + resourceClass
                            + ", try .as*(Class).transcode(ResourceTranscoder)");
                }
                viewTarget = new c.c.a.q.j.d_2(target);
            }
            request.z(viewTarget, null, requestOptions, c.c.a.s.e_2.a);

            // A new detector is built on every bind and holds the position from this bind, so the
            // item must be rebound after its position changes.
            GestureDetector gestureDetector = new GestureDetector(context, new ItemTapListener(HeroAdapter.this, position));

            h.image.setOnTouchListener(new GestureTouchListener(this, gestureDetector));






        }


        public class ImageViewHolder extends RecyclerView.z {

            public ImageView image;

            public ImageViewHolder(View itemView) {
                super(itemView);




                image = itemView.findViewById(R.id.main_image);
                CardView itemscv = itemView.findViewById(R.id.main_itemscv);


            }


        }
    }



}
