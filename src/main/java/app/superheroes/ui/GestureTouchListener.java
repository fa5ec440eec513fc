/*
 * Forwards each touch on a view to a GestureDetector, which decides what the gesture means.
 * Returning true consumes the event, so the view's own touch handling does not receive it. The
 * adapter argument is not kept.
 */
package app.superheroes.ui;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.rentetix.superheroes.MainActivity;

public class GestureTouchListener implements View.OnTouchListener {

    public final GestureDetector detector;

    public GestureTouchListener(MainActivity.SuperheroAdapter adapter, GestureDetector detector) {
        this.detector = detector;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }
}
