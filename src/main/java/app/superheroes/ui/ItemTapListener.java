/*
 * Gesture callbacks for one hero row, called by a GestureDetector built with this listener. A
 * confirmed single tap opens DetailActivity for the item at the stored position. A double tap only
 * gets the default behaviour.
 */
package app.superheroes.ui;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.rentetix.superheroes.DetailActivity;
import com.rentetix.superheroes.MainActivity;

public class ItemTapListener extends GestureDetector.SimpleOnGestureListener {
    public final MainActivity.SuperheroAdapter adapter;
    public final int position;


    public ItemTapListener(MainActivity.SuperheroAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The title, thumb_image and big_image extras carry the item's three fields; the position
        // is looked up at tap time, so it must still be valid in adapter.items.
        Intent intent = new Intent(adapter.context, DetailActivity.class);
        intent.putExtra("title", adapter.items.get(position).title);
        intent.putExtra("thumb_image", adapter.items.get(position).thumbImageUrl);
        intent.putExtra("big_image", adapter.items.get(position).bigImageUrl);
        intent.putExtra("reklam","reklamdegil");
        adapter.context.startActivity(intent);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }
}
