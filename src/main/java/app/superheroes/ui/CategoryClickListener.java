/*
 * Handles a tap on a category card by marking that card selected in the adapter and then reloading
 * the hero list. If the category is named exactly ALL, it recreates MainActivity through its
 * static instance. Any other name clears the shared superheroList and builds a new Volley queue
 * with its cache emptied. It then sends a GET to dataUrl with a FilteredResultListener for that
 * name and a VolleyErrorHandler.
 */
package app.superheroes.ui;

import android.util.Log;
import android.view.View;

import com.rentetix.superheroes.MainActivity;

import java.util.Objects;

public class CategoryClickListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final int position;

    public CategoryClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        adapter.selectedPosition = position;
        Log.d("TAGG","row\t" + adapter.selectedPosition + "\t" + position);
        adapter.notifyDataSetChanged();
        String category = adapter.categories.get(position).name;

        if (category.equals("ALL")) {
            MainActivity.instance.recreate();
        } else {

            MainActivity.instance.superheroList.clear();
            MainActivity.instance.superheroAdapter.notifyDataSetChanged();

            // Instantiate the RequestQueue.
            MainActivity.instance.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(Objects.requireNonNull(MainActivity.instance.context));
            // Emptying the queue's cache keeps the GET from being answered with a stored response.
            MainActivity.instance.requestQueue.getCache().clear();

            // Request a string response from the provided URL.
            MainActivity.instance.requestQueue.add(new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, MainActivity.instance.dataUrl, new FilteredResultListener(MainActivity.instance, category), new VolleyErrorHandler(MainActivity.instance)));
        }
    }
}
