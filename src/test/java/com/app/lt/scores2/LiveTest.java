/*
 * Tests for the live section (MainHost) opened from the drawer: its three tabs, what tapping a
 * channel leads to, PIN handling for the adult channel, favourites with undo, queuing on a cast
 * session, and radio playback. openLive stores a unit id, opens nav_live and waits until the pager
 * has an adapter and the channel page has a view. page and channel reach list rows through
 * MainHost's pager adapter, forcing a layout as EventsTest does. In the "Canales" list the tests
 * use position 0 for a plain channel, 2 for a type-eight link, 3 for the adult channel, 4 for a
 * type-21 link and 5 and 6 for channels that are not available.
 */
package com.app.lt.scores2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.database.FavoritesDatabase;
import app.playlist.fragments.MainHost;
import backend.Backend;

import com.app.lt.other_Activities.sports_activities.PlayerKotlinActivity;
import com.app.lt.scores2.lt_Activities.HomePlayerActivity;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTest extends BackendTest {
    /**
     * Set by openLive before each test, and used by the helpers to find views and the window.
     */
    HomePlayerActivity activity;

    @Before
    public void openLive() {
        storeTestUnitId();
        activity = startDrawer();
        select(activity, R.id.nav_live);
        Wait.until(() -> ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null && page(1) != null);
    }

    @After
    public void endCastSession() {
        CastContext.getSharedInstance(app).setSessionAvailable(false);
    }

    RecyclerView page(int index) {
        // A page fragment has no view until it is created, so null is returned and callers can
        // wait on it. The page's root view is the RecyclerView itself.
        View view = MainHost.getPagerAdapter().getItem(index).getView();
        return view == null ? null : (RecyclerView) view;
    }

    View channel(int position, int viewId) {
        RecyclerView list = page(1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    Intent tapChannel(int position) {
        channel(position, R.id.card_canal).performClick();
        // The intent is started asynchronously, so the helper waits for it.
        return Wait.until(() -> shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void liveShowsTheThreeTabs() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Favoritos", tabs.getTabAt(0).getText().toString());
        assertEquals("Canales", tabs.getTabAt(1).getText().toString());
        assertEquals("Radios", tabs.getTabAt(2).getText().toString());
        assertEquals(7, page(1).getAdapter().getItemCount());
    }

    @Test
    public void tappingAChannelPlaysItsFirstLink() {
        Intent player = tapChannel(0);
        assertEquals(PlayerKotlinActivity.class.getName(), player.getComponent().getClassName());
        // The link joins the URL and the label "HD" with "¿". The player must use the label as its
        // title and play only the URL part.
        assertEquals("https://cdn.backend.example/live/deportes.m3u8¿HD", player.getStringArrayListExtra("links").get(0));
        PlayerKotlinActivity screen = Robolectric.buildActivity(PlayerKotlinActivity.class, player).setup().get();
        assertEquals("HD", screen.getTitle().toString());
        assertEquals("https://cdn.backend.example/live/deportes.m3u8",
                shadowOf((VideoView) screen.findViewById(R.id.video)).getVideoURIString());
    }

    @Test
    public void failedServersFailOverToTheThird() {
        // With the first two servers failing, the third still answers and the player opens.
        Backend.failHosts("ws01.api-one.example", "ws02.api-one.example");
        assertEquals(PlayerKotlinActivity.class.getName(), tapChannel(0).getComponent().getClassName());
    }

    @Test
    public void threeFailedServersSayTryAgain() {
        Backend.failHosts("ws01.api-one.example", "ws02.api-one.example", "ws03.api-one.example");
        channel(0, R.id.card_canal).performClick();
        // The expected toast text ends with a space, and the comparison is exact.
        assertEquals("Intenta de nuevo ", Wait.until(() -> ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void channelWithoutLinksOrWithUndecryptableLinksIsNotAvailable() {
        for (int position : new int[]{5, 6}) {
            // Resetting the toasts stops the wait from taking the toast left by the previous
            // position.
            ShadowToast.reset();
            channel(position, R.id.card_canal).performClick();
            assertEquals("Canal no disponible", Wait.until(() -> ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void typeEightLinkOpensOutsideViewer() {
        Intent view = tapChannel(2);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://cdn.backend.example/web/cine.html", view.getDataString());
    }

    @Test
    public void typeTwentyOneLinkHandsItsKeyToThePlayer() {
        Intent player = tapChannel(4);
        assertEquals("clave-105", player.getStringExtra("key"));
        assertEquals("https://cdn.backend.example/live/protegido.mpd¿DRM", player.getStringArrayListExtra("links").get(0));
    }

    void enterPin(String pin) {
        // The previous dialog is remembered because ShadowAlertDialog keeps the last one shown.
        // The wait then accepts only a dialog opened by this click.
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        channel(3, R.id.card_canal).performClick();
        AlertDialog dialog = Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != previous ? ShadowAlertDialog.getLatestAlertDialog() : null);
        ((EditText) dialog.findViewById(R.id.editPin)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle();
    }

    void assertScreenUsable() {
        assertEquals(View.INVISIBLE, MainHost.loadingView.getVisibility());
        // The bitwise AND is 0 only while FLAG_NOT_TOUCHABLE is clear, meaning the window takes
        // touches again after the dialog closes.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void adultChannelPlaysOnlyWithTheStoredPin() {
        prefs.edit().putString("PIN", "1234").commit();
        // A wrong PIN against the stored "1234" must toast, start nothing and leave the screen
        // usable. The right PIN then opens the player.
        enterPin("0000");
        assertEquals("PIN incorrecto", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertScreenUsable();
        enterPin("1234");
        Intent player = Wait.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(PlayerKotlinActivity.class.getName(), player.getComponent().getClassName());
    }

    void typeNewPin(String pin) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The PIN-creation dialog must be the latest one and be titled "Control Parental".
        assertEquals("Control Parental", shadowOf(dialog).getTitle().toString());
        ((EditText) dialog.findViewById(R.id.editPin)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle();
    }

    @Test
    public void pinSetInTheDrawerOpensTheAdultChannel() {
        // A PIN set through the drawer's parental-control item must be accepted by the adult
        // channel.
        select(activity, R.id.nav_control_parental);
        typeNewPin("2468");
        enterPin("2468");
        Intent player = Wait.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(PlayerKotlinActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void adultChannelWithoutPinAsksToCreateOne() {
        channel(3, R.id.card_canal).performClick();
        // This prompt is an androidx AlertDialog, not the framework one, so it is found through
        // ShadowDialog. Its positive button leads to the PIN-creation dialog, whose value is
        // stored under "PIN".
        androidx.appcompat.app.AlertDialog create = Wait.until(() -> (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Debes crear un PIN para acceder al contenido para adultos.",
                ((TextView) create.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertScreenUsable();
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle();
        typeNewPin("1357");
        assertEquals("1357", prefs.getString("PIN", null));
    }

    String lastSnackbar() {
        return lastSnackbarView(com.google.android.material.R.id.snackbar_text).getText().toString();
    }

    TextView lastSnackbarView(int id) {
        Wait.idle();
        // Snackbars are attached to the window, so they are found by searching the decor view.
        return lastWithId(activity.getWindow().getDecorView(), id);
    }

    static TextView lastWithId(View view, int id) {
        // The search is depth-first in child order and keeps the last match, so a snackbar added
        // later wins over an earlier one still attached. The loop condition checks instanceof, so
        // a plain view has no children to visit.
        TextView last = view.getId() == id ? (TextView) view : null;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            TextView found = lastWithId(((android.view.ViewGroup) view).getChildAt(i), id);
            last = found != null ? found : last;
        }
        return last;
    }

    int favoritesShown() {
        return page(0).getAdapter().getItemCount();
    }

    @Test
    public void favouriteMarkAddsRemovesAndUndoes() {
        // Trace: add gives 1 favourite, undo gives 0, add again gives 1, remove gives 0, and
        // undoing the removal gives 1. Channel 101 is left in FavoritesDatabase.
        channel(0, R.id.fav).performClick();
        assertEquals("Agregado a favoritos", lastSnackbar());
        assertEquals(1, favoritesShown());
        lastSnackbarView(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(0, favoritesShown());
        channel(0, R.id.fav).performClick();
        channel(0, R.id.fav).performClick();
        assertEquals("Eliminado de favoritos", lastSnackbar());
        assertEquals(0, favoritesShown());
        lastSnackbarView(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(1, favoritesShown());
        assertEquals("[101]", new FavoritesDatabase(app).getFavoriteIds().toString());
    }

    @Test
    public void castSessionQueuesTheChannel() {
        // With a session, the channel's URL is queued on castManager and no player activity
        // starts.
        CastContext.getSharedInstance(app).setSessionAvailable(true);
        channel(0, R.id.card_canal).performClick();
        Wait.until(() -> !HomePlayerActivity.castManager.getQueue().isEmpty());
        assertEquals("https://cdn.backend.example/live/deportes.m3u8",
                HomePlayerActivity.castManager.getQueue().get(0).getMedia().getContentId());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unitIdCheckRefusesBeforeThePlayer() {
        // Removing preference "2" makes the unit-id check refuse with its dialog before any player
        // starts.
        prefs.edit().remove("2").commit();
        channel(0, R.id.card_canal).performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("La aplicación fue modificada"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    ShadowMediaPlayer[] tapRadio(int position) {
        // Every media source gets a 60000 ms duration and no preparation delay. The one-element
        // array lets the create listener, a lambda, hand back the shadow of the player it sees
        // created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        RecyclerView radios = Wait.until(() -> page(2));
        radios.measure(0, 0);
        radios.layout(0, 0, 1000, 5000);
        radios.findViewHolderForAdapterPosition(position).itemView.performClick();
        return played;
    }

    static ShadowMediaPlayer started(ShadowMediaPlayer[] played) {
        // The wait ends only once a player exists and has reached STARTED.
        return Wait.until(() -> played[0] != null && played[0].getState() == ShadowMediaPlayer.State.STARTED ? played[0] : null);
    }

    @Test
    public void tappingARadioPlaysItsStream() {
        assertEquals("https://cdn.backend.example/radio/uno.mp3", started(tapRadio(0)).getSourceUri().toString());
    }

    @Test
    public void radioFromFiveThousandPlaysTheLinkOfItsJsonWithoutBlockingTheScreen() {
        // The JSON for radio 5001 is delayed by two seconds. Wait.idle must still return within
        // one second, which shows the fetch does not block the main thread. The stream played is
        // the link from that JSON.
        Backend.delay("/radio/5001.json", 2000);
        ShadowMediaPlayer[] played = tapRadio(1);
        long start = System.currentTimeMillis();
        Wait.idle();
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertEquals("https://cdn.backend.example/radio/dos-directo.mp3", started(played).getSourceUri().toString());
    }
}
