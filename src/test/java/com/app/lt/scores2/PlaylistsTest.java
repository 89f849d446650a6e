/*
 * Drives the IPTV playlist screen of the home activity under Robolectric by clicking real views,
 * then checks both the screen and the FavoritesDatabase rows. Before each test the drawer is
 * opened and its IPTV entry chosen. Every addition goes through askToAdd, which clicks the
 * floating button, grants the storage permission by hand and returns the dialog that follows; add
 * then fills that dialog and confirms it. Playlists load through network callbacks, so tests run
 * the main looper through Wait before reading a list, and list lays out the RecyclerView again
 * before reading its rows.
 */
package com.app.lt.scores2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.FavoritesDatabase;
import app.playlist.fragments.PlaylistItemsFragment;

import com.app.lt.scores2.lt_Activities.HomePlayerActivity;
import com.app.lt.scores2.lt_Activities.WebPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest extends BackendTest {
    HomePlayerActivity activity;

    @Before
    public void openPlaylists() {
        activity = startDrawer();
        select(activity, R.id.nav_iptv);
    }

    /**
     * Measures the RecyclerView and lays it out on a 1000 by 5000 pixel area. A RecyclerView binds
     * view holders only during layout, so without this step findViewHolderForAdapterPosition would
     * find no row. It is called again after each change so that new rows get bound.
     */
    RecyclerView list(int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    AlertDialog askToAdd() {
        activity.findViewById(R.id.floatingActionButton).performClick();
        // The click must first ask for WRITE_EXTERNAL_STORAGE; the assertion fails if the last
        // request was for another permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Robolectric does not answer permission requests on its own, so the grant is set on the
        // application and the result is passed to the activity by hand. The dialog is read only
        // after that result is delivered.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void add(String link, String name) {
        AlertDialog dialog = askToAdd();
        ((EditText) dialog.findViewById(R.id.link_lista)).setText(link);
        ((EditText) dialog.findViewById(R.id.nombre_lista)).setText(name);
        // Confirming starts the save. idle runs only what is already posted, so tests that expect
        // a new row also poll with Wait.until.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle();
    }

    @Test
    public void noListsShowsEmptyViewAndAddAsksPermissionFirst() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_sad).getVisibility());
        // The title shows the add dialog opened, and askToAdd has already checked that permission
        // was asked first.
        assertEquals("Agregar lista", shadowOf(askToAdd()).getTitle().toString());
    }

    @Test
    public void addedPlaylistIsStoredWithAllItsChannels() {
        add("https://backend.example/listas/deportes.m3u", "Deportes");
        // The row appears asynchronously; until polls for up to 15 seconds.
        Wait.until(() -> list(R.id.rvIPTV).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_sad).getVisibility());
        View row = list(R.id.rvIPTV).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Deportes", ((TextView) row.findViewById(R.id.name_list)).getText().toString());
        FavoritesDatabase db = new FavoritesDatabase(app);
        // The deportes playlist is expected to bring three channels, and all three must be stored
        // under the list's id.
        assertEquals(3, db.getItems(db.getListId("Deportes")).size());
    }

    @Test
    public void emptyFieldsAreRefused() {
        add("https://backend.example/listas/deportes.m3u", "");
        // An empty name is refused with a toast, and no list is stored.
        assertEquals("Completa los campos", ShadowToast.getTextOfLatestToast());
        assertTrue(new FavoritesDatabase(app).getLists().isEmpty());
    }

    @Test
    public void unreadableLinksSaySo() {
        add("no es un link", "Mala");
        // A text that is not a URL and a URL answered with an error give different toasts. The
        // toast is reset between them so the second wait cannot return the first message.
        assertEquals("Error en la URL", Wait.until(() -> ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // No playlist records exist for no-existe, so the backend answers 404 here.
        add("https://backend.example/listas/no-existe.m3u", "Mala");
        assertEquals("Error IO", Wait.until(() -> ShadowToast.getTextOfLatestToast()));
        assertTrue(new FavoritesDatabase(app).getLists().isEmpty());
    }

    @Test
    public void listShowsItsChannelsAndAChannelOpensTheWebPlayer() {
        add("https://backend.example/listas/deportes.m3u", "Deportes");
        Wait.until(() -> list(R.id.rvIPTV).getAdapter().getItemCount() == 1);
        list(R.id.rvIPTV).findViewHolderForAdapterPosition(0).itemView.performClick();
        Wait.idle();
        // Clicking a playlist row replaces the page with its items fragment, whose list is rvItem.
        assertTrue(page(activity) instanceof PlaylistItemsFragment);
        // Position 1 is the second channel.
        View channel = list(R.id.rvItem).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Canal Dos", ((TextView) channel.findViewById(R.id.name_item)).getText().toString());
        channel.performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The channel's stream URL reaches the web player as the url extra.
        assertEquals("https://cdn.backend.example/iptv/dos.mp4", player.getStringExtra("url"));
    }

    @Test
    public void deleteMarkRemovesTheListAfterAsking() {
        add("https://backend.example/listas/deportes.m3u", "Deportes");
        Wait.until(() -> list(R.id.rvIPTV).getAdapter().getItemCount() == 1);
        FavoritesDatabase db = new FavoritesDatabase(app);
        // The id is read before deleting because getListId gives null once the list is gone, and
        // the check of its items needs the id.
        String id = db.getListId("Deportes");
        list(R.id.rvIPTV).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Está seguro que desea eliminar la lista?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle();
        assertEquals(0, list(R.id.rvIPTV).getAdapter().getItemCount());
        assertNull(db.getListId("Deportes"));
        // Deleting the list also removes its stored channels.
        assertTrue(db.getItems(id).isEmpty());
    }
}
