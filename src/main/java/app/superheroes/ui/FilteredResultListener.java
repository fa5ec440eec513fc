/*
 * Parses the full hero list response and adds to the activity's superheroList only the entries
 * whose trimmed title matches the chosen category. It then installs a new SuperheroAdapter over
 * that list. CategoryClickListener clears superheroList before it sends the request, so the list
 * ends up holding only the matches. JSON errors go to the activity's showError with the
 * parse-error string.
 */
package app.superheroes.ui;

import android.annotation.SuppressLint;

import com.android.volley.Response;

import com.rentetix.superheroes.MainActivity;
import com.rentetix.superheroes.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like AllResultListener, but keeps only entries whose title, minus its last word, equals the
 * query.
 */
public class FilteredResultListener implements Response.Listener<String> {
    public final MainActivity activity;
    public final String query;

    public FilteredResultListener(MainActivity activityRef, String query) {
        this.activity = activityRef;
        this.query = query;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResponse(String response) {
        long start = System.currentTimeMillis();
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONArray array = jsonObj.getJSONArray(this.activity.jsonArrayName);

            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String name = o.getString("title");
                // the title without its last word is compared to the selected category
                String filtered=name.substring(0, Math.max(0, name.lastIndexOf(' ')));
                // equals is exact and case-sensitive, so any difference in case or spacing drops
                // the entry.
                if (filtered.equals(query)) {
                    SuperheroItem item = new SuperheroItem(o.getString("title"), o.getString("thumbImageUrl"), o.getString("bigImageUrl"));
                    activity.superheroList.add(item);
                }
            }
            activity.superheroAdapter = activity. new SuperheroAdapter(activity.superheroList, activity.context);
            activity.recyclerView.setAdapter(activity.superheroAdapter);
            activity.superheroAdapter.notifyDataSetChanged();
        } catch (final JSONException e) {
            e.printStackTrace();
            activity.showError(activity.getString(R.string.parse_error));
        }
        long returnTime = System.currentTimeMillis();
        System.out.println("gecenzaman: " + (returnTime - start));
    }
}
