/*
 * Robolectric tests for the launch flow. The splash screen opens MainActivity when a network is
 * active and ErrorActivity when none is, and it finishes either way. On the error screen, yenile
 * restarts the splash only once connected, and cikis closes the screen. goOffline changes the
 * application-wide connectivity shadow, so it must run before the activity under test reads the
 * network state.
 */
package com.rentetix.superheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the connectivity check treats as offline; every later
        // lookup in the same test sees it.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void splashStartsMainOnlineAndErrorOfflineAndAlwaysFinishes() {
        // create() alone is enough because the splash decides and starts its target during
        // creation; the default shadow reports an active network here.
        SplashActivity online = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());
        assertTrue(online.isFinishing());

        goOffline();
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(ErrorActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void errorScreenRetriesOnlyWhenConnectedAndExitCloses() {
        goOffline();
        // setup() runs the full lifecycle so the layout is inflated and its buttons can be
        // clicked.
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        error.findViewById(R.id.yenile).performClick();
        // Null means no intent was queued, so retrying offline stays on this screen.
        assertNull(shadowOf(error).getNextStartedActivity());
        assertFalse(error.isFinishing());

        // This is the same manager goOffline cleared, so marking it connected changes what the
        // next click sees.
        ConnectivityManager manager = (ConnectivityManager) error.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        error.findViewById(R.id.yenile).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
        assertTrue(error.isFinishing());

        ErrorActivity exit = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        exit.findViewById(R.id.cikis).performClick();
        assertTrue(exit.isFinishing());
    }
}
