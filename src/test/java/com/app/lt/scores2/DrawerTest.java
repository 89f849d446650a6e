package com.app.lt.scores2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.playlist.fragments.WebInfoFragment;
import backend.Backend;

import com.app.lt.scores2.lt_Activities.HomePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends BackendTest {

    String loadedPage(HomePlayerActivity activity) {
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (!(page instanceof WebInfoFragment) || page.getView() == null) {
            return null;
        }
        return shadowOf((WebView) page.getView().findViewById(R.id.webv)).getLastLoadedUrl();
    }

    @Test
    public void drawerShowsHomePageScoreAndKeepsToken() {
        HomePlayerActivity activity = Robolectric.buildActivity(HomePlayerActivity.class).setup().get();
        assertEquals("https://backend.example/inicio/", Wait.until(() -> loadedPage(activity)));
        TextView score = activity.findViewById(R.id.score);
        assertEquals("Tu Puntaje: 0 😞", score.getText().toString());
        String token = Wait.until(() -> prefs.getString("tk", null));
        assertEquals(Backend.tokens().get(DEVICE_ID), token);
    }
}
