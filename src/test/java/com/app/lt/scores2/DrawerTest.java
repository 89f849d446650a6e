/*
 * Robolectric tests for HomePlayerActivity, the drawer screen, run against the fake Backend that
 * BackendTest sets up. Each test builds the activity, waits for its asynchronous work through
 * Wait, then checks the loaded page, the shown fragment, started intents, dialogs or the shared
 * preferences in prefs. Several tests first store "POLITICA" = "si", the same value that accepting
 * the policy dialog writes in acceptingPolicyFetchesMainInfoAgain, so the activity starts as if
 * the policy were already accepted. Intents are read through getNextStartedActivity, which removes
 * each one from the queue, so each check sees only the intent from its own action.
 */
package com.app.lt.scores2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.playlist.fragments.MainHost;
import app.playlist.fragments.NotificationsFragment;
import app.playlist.fragments.PlaylistsFragment;
import backend.Backend;

import com.app.lt.scores2.lt_Activities.HomePlayerActivity;
import com.app.lt.scores2.lt_Activities.InfoActivity;
import com.app.lt.scores2.lt_Activities.WebViewActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.InputStream;
import java.time.Duration;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends BackendTest {

    @Test
    public void drawerShowsHomePageScoreAndKeepsToken() {
        // Robolectric's setup() drives the activity through create, start, resume and visible, so
        // startup network work is already under way when it returns.
        HomePlayerActivity activity = Robolectric.buildActivity(HomePlayerActivity.class).setup().get();
        // The home page loads asynchronously, so the test waits until loadedPage yields a value
        // before it compares the value.
        assertEquals("https://backend.example/inicio/", Wait.until(() -> loadedPage(activity)));
        TextView score = activity.findViewById(R.id.score);
        // With no stored score the label reads zero with its emoji, and the next line checks the
        // colour used for that case. Compare the score-15 values in
        // scoreIsShownSentOnResumeWithNoNewRequestThreadsAndRanked.
        assertEquals("Tu Puntaje: 0 😞", score.getText().toString());
        assertEquals(Color.parseColor("#b82506"), score.getCurrentTextColor());
        // The token appears under "tk" only after registration finishes, and it must equal the one
        // the fake backend issued for DEVICE_ID.
        String token = Wait.until(() -> prefs.getString("tk", null));
        assertEquals(Backend.tokens().get(DEVICE_ID), token);
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_live).isVisible());
    }

    @Test
    public void bannedDeviceGetsTheBanPage() {
        // Setting ANDROID_ID before the build makes this run identify itself as "banned-device-1".
        // The activity is expected to start WebViewActivity with the ban URL in the "url" extra
        // and to finish itself.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "banned-device-1");
        HomePlayerActivity activity = Robolectric.buildActivity(HomePlayerActivity.class).setup().get();
        Intent ban = Wait.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), ban.getComponent().getClassName());
        assertEquals("https://backend.example/ban/", ban.getStringExtra("url"));
        assertTrue(activity.isFinishing());
        // Building WebViewActivity from the captured intent checks that the "url" extra really
        // reaches the webView2 view and is not only carried in the intent.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, ban).setup().get();
        assertEquals("https://backend.example/ban/", shadowOf((WebView) page.findViewById(R.id.webView2)).getLastLoadedUrl());
    }

    @Test
    public void drawerItemsOpenTheirPages() throws Exception {
        HomePlayerActivity activity = startDrawer();
        String[][] pages = {{"" + R.id.nav_info, "https://backend.example/info/"}, {"" + R.id.nav_denuncia, "https://backend.example/var/report/"},
                {"" + R.id.nav_contacto, "https://backend.example/contacto/"}, {"" + R.id.nav_ranking, "https://backend.example/ranking/"},
                {"" + R.id.nav_browser, "https://backend.example/inicio/"}};
        for (String[] item : pages) {
            select(activity, Integer.parseInt(item[0]));
            assertEquals(item[1], loadedPage(activity));
        }
        // Unlike the rows above, these items swap in fragments instead of loading a URL.
        select(activity, R.id.nav_notificaciones);
        assertTrue(page(activity) instanceof NotificationsFragment);
        select(activity, R.id.nav_iptv);
        assertTrue(page(activity) instanceof PlaylistsFragment);
        select(activity, R.id.nav_live);
        assertTrue(page(activity) instanceof MainHost);
        // The live fragment gets its "code" and "master_code" arguments from the values the
        // backend answers.
        assertEquals("live-01", page(activity).getArguments().getString("code"));
        assertEquals("master-01", page(activity).getArguments().getString("master_code"));
        select(activity, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        select(activity, R.id.nav_join_comunity);
        // Unlike the share chooser, this intent is waited for before its data URI is read.
        assertEquals("https://t.me/scores_grupo", Wait.until(() -> shadowOf(app).getNextStartedActivity()).getDataString());
    }

    @Test
    public void backClosesDrawerThenPopsThenAsksToExit() {
        HomePlayerActivity activity = startDrawer();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening with animate set to false makes the drawer open at once, so only the close path
        // has to be advanced.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Advancing the looper by one second and then calling computeScroll lets the close
        // animation finish, so isDrawerOpen reports the settled state.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        Wait.idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Opening the info page adds a back-stack entry, so the next back press must return to the
        // home page instead of leaving.
        select(activity, R.id.nav_info);
        activity.onBackPressed();
        Wait.idle();
        assertEquals("https://backend.example/inicio/", loadedPage(activity));
        // With the drawer closed and nothing left to pop, back shows the exit question. In this
        // dialog the negative button is the one that confirms leaving.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Deseas salir de la app?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wait.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scoreIsShownSentOnResumeWithNoNewRequestThreadsAndRanked() throws Exception {
        // A stored score of 15 must give the other emoji and colour, and it is also the value
        // expected at the backend and on the ranking page.
        prefs.edit().putInt("score", 15).commit();
        prefs.edit().putString("POLITICA", "si").commit();
        ActivityController<HomePlayerActivity> controller = Robolectric.buildActivity(HomePlayerActivity.class).setup();
        TextView score = controller.get().findViewById(R.id.score);
        assertEquals("Tu Puntaje: 15 😁", score.getText().toString());
        assertEquals(Color.parseColor("#14f908"), score.getCurrentTextColor());
        String token = Wait.until(() -> prefs.getString("tk", null));
        // Two pause/resume cycles must send the score again without raising the request-thread
        // count measured here.
        long threads = requestThreads();
        controller.pause().resume().pause().resume();
        assertEquals(threads, requestThreads());
        assertEquals(Integer.valueOf(15), Wait.until(() -> Backend.scores().get(token)));
        // The ranking page for the same backend URL is read directly, and it must list the score
        // sent above as ": 15 puntos".
        try (InputStream in = new URL("https://backend.example/ranking/").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(": 15 puntos"));
        }
    }

    @Test
    public void mainInfoThatIsShortOrLateLeavesTheDrawerWorking() throws Exception {
        prefs.edit().putString("POLITICA", "si").commit();
        // An "error" reply to the main-info request is too short to use. After settling, no
        // fragment may have been added and the activity must still be running.
        Backend.answer("/ss_Main.php", "error");
        HomePlayerActivity shortReply = Robolectric.buildActivity(HomePlayerActivity.class).setup().get();
        Wait.settle();
        assertNull(page(shortReply));
        // The canned reply is cleared first, so the second activity gets a normal answer that
        // arrives one second late.
        Backend.reset();
        Backend.delay("/ss_Main.php", 1000);
        ActivityController<HomePlayerActivity> late = Robolectric.buildActivity(HomePlayerActivity.class).setup();
        // The state is saved and the activity stopped before the late reply comes in. A fragment
        // commit after onSaveInstanceState would normally throw IllegalStateException, so this
        // checks that the fragment is still added and the home page shows after restart.
        late.pause().saveInstanceState(new Bundle()).stop();
        Wait.until(() -> page(late.get()));
        late.start().resume();
        assertEquals("https://backend.example/inicio/", Wait.until(() -> loadedPage(late.get())));
    }

    @Test
    public void castItemHidesWithoutDevicesAndComesBack() {
        // Delegates to the shared check for the toolbar's cast item, which hides when no cast
        // devices are present and returns when they are.
        assertCastItemFollowsTheDevices(startDrawer().findViewById(R.id.toolbar));
    }

    @Test
    public void acceptingPolicyFetchesMainInfoAgain() {
        // Here the policy was not accepted, so after the home page loads the latest dialog must be
        // the privacy policy.
        HomePlayerActivity activity = Robolectric.buildActivity(HomePlayerActivity.class).setup().get();
        Wait.until(() -> loadedPage(activity));
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Política de Privacidad", shadowOf(policy).getTitle().toString());
        policy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle();
        assertEquals("si", prefs.getString("POLITICA", null));
        // Accepting stores "si" and fetches main info again. The lambda returns 1 or null, so the
        // wait ends only when exactly one back-stack entry exists.
        assertEquals(Integer.valueOf(1), Wait.until(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1 ? 1 : null));
    }

    @Test
    public void notificationSwitchesStoreAndSubscribeTopics() {
        HomePlayerActivity activity = startDrawer();
        // "notseries" is set to 0 before the fragment opens, so the series switch starts off while
        // the events switch starts on.
        prefs.edit().putInt("notseries", 0).commit();
        select(activity, R.id.nav_notificaciones);
        SwitchCompat eventos = activity.findViewById(R.id.sw_eventos);
        SwitchCompat series = activity.findViewById(R.id.sw_series);
        assertTrue(eventos.isChecked());
        assertFalse(series.isChecked());
        // Each click flips its switch. The new state is stored as 0 or 1 under "noteventos" or
        // "notseries", and the Firebase topic is unsubscribed or subscribed to match.
        eventos.performClick();
        series.performClick();
        assertEquals(0, prefs.getInt("noteventos", -1));
        assertEquals(1, prefs.getInt("notseries", -1));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("eventos"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("series"));
    }

    @Test
    public void failingBackendLeavesDrawerUsable() throws Exception {
        // Every request to the backend host and to the IP-check host fails. The drawer must still
        // open fragments, and a resume must not finish the activity.
        Backend.failHosts("backend.example", "checkip.amazonaws.com");
        prefs.edit().putString("POLITICA", "si").commit();
        ActivityController<HomePlayerActivity> controller = Robolectric.buildActivity(HomePlayerActivity.class).setup();
        Wait.settle();
        select(controller.get(), R.id.nav_notificaciones);
        assertTrue(page(controller.get()) instanceof NotificationsFragment);
        controller.pause().resume();
        Wait.idle();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void notificationClickActionOpensInfoActivityWithItsText() {
        storeTestUnitId();
        // An implicit intent for the "com.app.lt.scores2.INFO" action, limited to this package,
        // must resolve to InfoActivity, and its "info" extra must appear in the R.id.info text
        // view.
        Intent notification = new Intent("com.app.lt.scores2.INFO").setPackage(app.getPackageName())
                .putExtra("info", "Hoy juega la final");
        ComponentName target = notification.resolveActivity(app.getPackageManager());
        assertEquals(InfoActivity.class.getName(), target.getClassName());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, notification.setComponent(target)).setup().get();
        assertEquals("Hoy juega la final", ((TextView) info.findViewById(R.id.info)).getText().toString());
    }
}
