/*
 * Follows the app's launch chain from SplashActivity, building each activity the previous one
 * started until none starts another, and prints the screen it ends on. On MainActivity it waits
 * for either the wallpaper adapter or an error dialog, then prints every category and wallpaper
 * title, or the dialog's message.
 */
package com.rentetix.superheroes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.superheroes.ui.CategoryItem;
import app.superheroes.ui.SuperheroItem;

/**
 * The start: does the host's part for the launcher (README). Not a test; surefire's default
 * pattern does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each started intent is built and set up as a new activity of the class it names, and the
        // loop ends when the current activity starts nothing.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        if (!(activity instanceof MainActivity)) {
            return;
        }
        MainActivity main = (MainActivity) activity;
        // Waits for whichever comes first, a filled adapter or an error dialog; if neither comes
        // within 20 s, the run fails.
        AppTestSupport.waitUntil(() -> main.superheroAdapter != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        for (CategoryItem category : main.horizontalAdapter.categories) {
            System.out.println("Category: " + category.name);
        }
        if (main.superheroAdapter != null) {
            for (SuperheroItem item : main.superheroAdapter.items) {
                System.out.println("Wallpaper: " + item.title);
            }
        } else {
            System.out.println("Error: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }
}
