/*
 * Parses the Volley string response for the full hero list into SuperheroItem objects and shows
 * them in the activity's RecyclerView. It reads the JSON array named by the activity's
 * jsonArrayName and appends one item per element to the activity's shared superheroList. It then
 * installs a new SuperheroAdapter over that list. A parse failure is reported through the
 * activity's showError with the parse-error string.
 */
package app.superheroes.ui;

import android.annotation.SuppressLint;

import com.android.volley.Response;

import com.rentetix.superheroes.MainActivity;
import com.rentetix.superheroes.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllResultListener implements Response.Listener<String> {
    public final MainActivity activity;

    public AllResultListener(MainActivity activityRef) {
        this.activity = activityRef;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResponse(String response) {
        long start = System.currentTimeMillis();
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONArray array = jsonObj.getJSONArray(this.activity.jsonArrayName);

            // Items are appended rather than replacing the list, so earlier entries in
            // superheroList stay unless the caller cleared it first.
            for (int j = 0; j < array.length(); j++) {
                JSONObject o = array.getJSONObject(j);
                SuperheroItem item = new SuperheroItem(o.getString("title"), o.getString("thumbImageUrl"), o.getString("bigImageUrl"));
                activity.superheroList.add(item);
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
