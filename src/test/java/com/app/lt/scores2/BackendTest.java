/*
 * Base class for Robolectric tests of the app against Backend, which is started once per test
 * class and reset after each test. Before each test it gives the emulated phone a fixed ANDROID_ID
 * and reads the default preferences. Helpers then open the drawer screen and wait for its web
 * page, switch pages through the navigation menu, check the cast item and count Volley's network
 * threads.
 */
package com.app.lt.scores2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.playlist.fragments.WebInfoFragment;

import backend.Backend;

import com.android.volley.NetworkDispatcher;
import com.app.lt.scores2.lt_Activities.HomePlayerActivity;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Tests against the backend stand-in, on a phone with an ANDROID_ID (the host's part). */
public abstract class BackendTest {
    static final String TEST_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    static final String DEVICE_ID = "device-0001";
    Application app;
    SharedPreferences prefs;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @After
    public void plainBackend() {
        Backend.reset();
    }

    /** Volley's network threads alive now, four for each request queue ever started. */
    static long requestThreads() {
        // Counts live NetworkDispatcher threads, so a test can compare counts before and after an
        // action to see whether new queues were started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        // Set before each test so every test sees the same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Stores Google's test unit id, behind the app's check of it. */
    void storeTestUnitId() {
        // commit rather than apply, so the value is stored before the code under test reads it.
        prefs.edit().putString("2", TEST_UNIT_ID).commit();
    }

    /** The cast item of a screen's toolbar hides while no device is around and shows when one comes. */
    void assertCastItemFollowsTheDevices(Toolbar toolbar) {
        Wait.idle();
        MenuItem cast = toolbar.getMenu().findItem(R.id.media_route_menu_item_2);
        // 1 and 2 are CastState's NO_DEVICES_AVAILABLE and NOT_CONNECTED, so the item must be
        // hidden first and shown once a device can be found.
        CastContext.getSharedInstance(app).setCastState(1);
        assertFalse(cast.isVisible());
        CastContext.getSharedInstance(app).setCastState(2);
        assertTrue(cast.isVisible());
    }

    HomePlayerActivity startDrawer() {
        prefs.edit().putString("POLITICA", "si").commit();
        HomePlayerActivity activity = Robolectric.buildActivity(HomePlayerActivity.class).setup().get();
        // Waits until the current page is a WebInfoFragment with a view whose WebView has been
        // given a URL; loadedPage returns null until then.
        Wait.until(() -> loadedPage(activity));
        return activity;
    }

    Fragment page(HomePlayerActivity activity) {
        // Runs pending transactions so that a page committed just before is found.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    String loadedPage(HomePlayerActivity activity) {
        Fragment page = page(activity);
        if (!(page instanceof WebInfoFragment) || page.getView() == null) {
            return null;
        }
        // Robolectric's shadow records the last URL given to the WebView, without real loading.
        return shadowOf((WebView) page.getView().findViewById(R.id.webv)).getLastLoadedUrl();
    }

    void select(HomePlayerActivity activity, int item) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Calls the drawer's selection handler directly instead of tapping the item, then waits
        // with Wait.idle.
        activity.onNavigationItemSelected(menu.findItem(item));
        Wait.idle();
    }
}
