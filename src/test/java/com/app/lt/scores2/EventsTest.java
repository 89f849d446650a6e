/*
 * Tests for the events screen EventActivity, its options screen EventoPlayerActivity, and the
 * hand-off from there either to PlayerKotlinActivity or, when a cast session is set up, to the
 * cast queue. startEvents builds the list and waits for either outcome, and row forces a layout so
 * that view holders exist before rows are read or clicked. Before each test a unit id is stored,
 * and afterwards the cast session flag on the shared CastContext is switched off so a session left
 * by one test does not reach the next.
 */
package com.app.lt.scores2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.app.lt.other_Activities.sports_activities.PlayerKotlinActivity;
import com.app.lt.scores2.lt_Activities.EventActivity;
import com.app.lt.scores2.lt_Activities.EventoPlayerActivity;
import com.app.lt.scores2.lt_Activities.HomePlayerActivity;
import com.app.lt.scores2.lt_Activities.MediaItem;
import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends BackendTest {

    @Before
    public void storeUnitId() {
        storeTestUnitId();
    }

    @After
    public void endCastSession() {
        // CastContext.getSharedInstance returns the same object in every test, so the flag set by
        // the cast test has to be cleared here.
        CastContext.getSharedInstance(app).setSessionAvailable(false);
    }

    EventActivity startEvents() {
        // The "publi" = "1" extra is the same value the eventos button sends, as checked in
        // eventosButtonOpensTheEvents.
        EventActivity events = Robolectric.buildActivity(EventActivity.class, new Intent(app, EventActivity.class).putExtra("publi", "1"))
                .setup().get();
        // The wait ends when the list has an adapter or the empty message has text, so both the
        // listed case and the empty case can use this helper.
        Wait.until(() -> ((RecyclerView) events.findViewById(R.id.rv)).getAdapter() != null
                || ((TextView) events.findViewById(R.id.sineventos)).length() > 0);
        return events;
    }

    View row(EventActivity events, int position) {
        RecyclerView list = events.findViewById(R.id.rv);
        // RecyclerView binds no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition would return null. The 1000 by 5000 bounds are tall
        // enough for the rows these tests read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eventosButtonOpensTheEvents() {
        HomePlayerActivity activity = startDrawer();
        // The eventos button belongs to the live page, so nav_live is selected first, and the wait
        // returns the button once it can be found.
        select(activity, R.id.nav_live);
        Wait.until(() -> (View) activity.findViewById(R.id.btn_eventos)).performClick();
        Intent events = shadowOf(app).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), events.getComponent().getClassName());
        assertEquals("1", events.getStringExtra("publi"));
    }

    @Test
    public void eventsAreListedLiveAndLater() {
        EventActivity events = startEvents();
        // Row 0 is an event in play: it shows the score, the minute in the hora field, the country
        // with ": " and the three odds, and the home name is bold.
        View live = row(events, 0);
        assertEquals("Atlético Norte", text(live, R.id.local));
        assertEquals("2", text(live, R.id.mark_local));
        assertEquals("1", text(live, R.id.mark_visitante));
        assertEquals("75'", text(live, R.id.hora));
        assertEquals("Argentina: ", text(live, R.id.pais));
        assertEquals("1.50 3.20 5.00", text(live, R.id.ods1) + " " + text(live, R.id.odsx) + " " + text(live, R.id.ods2));
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) live.findViewById(R.id.local)).getTypeface());
        // Row 1 has not started: it shows its time and date, and each missing odd is shown as "-".
        View later = row(events, 1);
        assertEquals("20:00", text(later, R.id.hora));
        assertEquals("2099-12-31", text(later, R.id.fecha));
        assertEquals("- - -", text(later, R.id.ods1) + " " + text(later, R.id.odsx) + " " + text(later, R.id.ods2));
        RecyclerView list = events.findViewById(R.id.rv);
        // Rebinding row 0's holder with the later event checks that the bold typeface is reset on
        // reuse and not kept from the live binding.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        assertEquals(Typeface.DEFAULT, ((TextView) live.findViewById(R.id.local)).getTypeface());
    }

    @Test
    public void sportsServersFailOver() {
        // With the first two sports servers failing, the two events still arrive from another
        // server.
        Backend.failHosts("ws01.sports-feed.example", "ws02.sports-feed.example");
        assertEquals(2, ((RecyclerView) startEvents().findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void noEventsOrNoServerAnsweringSaysNoEvents() {
        // An empty "eventosDeportivos" array must show the empty message and set the progress bar
        // to INVISIBLE rather than GONE.
        Backend.answer("/d/ss_ListarEventV2.php", "{\"eventosDeportivos\":[]}");
        EventActivity empty = startEvents();
        assertEquals("No hay eventos programados", text(empty.getWindow().getDecorView(), R.id.sineventos));
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.pb).getVisibility());
        Backend.reset();
        // When all three sports servers fail, the same empty message is shown instead of an error.
        Backend.failHosts("ws01.sports-feed.example", "ws02.sports-feed.example", "ws03.sports-feed.example");
        assertEquals("No hay eventos programados", text(startEvents().getWindow().getDecorView(), R.id.sineventos));
    }

    @Test
    public void eventNotStartedSaysSo() {
        // Row 1 has not started, so a click must only toast R.string.no_empieza and start nothing.
        row(startEvents(), 1).performClick();
        Wait.idle();
        assertEquals(app.getString(R.string.no_empieza), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void startedEventOpensItsOptionsAndAnOptionPlays() {
        HomePlayerActivity drawer = startDrawer();
        select(drawer, R.id.nav_live);
        row(startEvents(), 0).performClick();
        Intent options = Wait.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(EventoPlayerActivity.class.getName(), options.getComponent().getClassName());
        // "opciones" carries a serialized ArrayList of MediaItem; the cast is unchecked.
        ArrayList<MediaItem> streams = (ArrayList<MediaItem>) options.getSerializableExtra("opciones");
        assertEquals("Opcion A", streams.get(0).getTitle());
        assertEquals("st-1b", streams.get(1).getToken());
        EventoPlayerActivity screen = Robolectric.buildActivity(EventoPlayerActivity.class, options).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_opciones);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // Clicking the name of option 1 starts the player asynchronously. The screen is still open
        // right after the click and is finishing only once the player intent has been sent.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nombre_canal).performClick();
        assertFalse(screen.isFinishing());
        Intent player = Wait.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(PlayerKotlinActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Each "links" entry joins the stream URL and the option title with "¿".
        assertEquals("https://cdn.backend.example/eventos/final-b.m3u8¿Opcion B", player.getStringArrayListExtra("links").get(0));
    }

    @Test
    public void castSessionQueuesTheEventStreams() {
        // With a session available, clicking an event fills castPlayer's queue instead of opening
        // the options screen.
        CastContext.getSharedInstance(app).setSessionAvailable(true);
        EventActivity events = startEvents();
        // An empty answer from the live-events endpoint must give the NoDisponible toast and leave
        // the queue empty.
        Backend.answer("/d/ss_ListarEventLive.php", "");
        row(events, 0).performClick();
        assertEquals(app.getString(R.string.NoDisponible), Wait.until(() -> ShadowToast.getTextOfLatestToast()));
        assertTrue(EventActivity.castPlayer.getQueue().isEmpty());
        Backend.reset();
        row(events, 0).performClick();
        // After reset the same click queues both streams in option order, A then B.
        Wait.until(() -> EventActivity.castPlayer.getQueue().size() == 2);
        assertEquals("https://cdn.backend.example/eventos/final-a.m3u8", EventActivity.castPlayer.getQueue().get(0).getMedia().getContentId());
        assertEquals("https://cdn.backend.example/eventos/final-b.m3u8", EventActivity.castPlayer.getQueue().get(1).getMedia().getContentId());
    }
}
