/*
 * Exercises WebPlayerActivity, which receives its target as the url extra. A direct video link is
 * handed to an outside player through an ACTION_VIEW intent. A page link loads in the WebView,
 * whose client lets video hosts through and answers other sub-requests with an empty body. The
 * tests also cover the reward dialog shown for a direct video, the score and ad event it records,
 * and the toolbar cast item. open builds and fully sets up the activity, and request fakes a
 * sub-resource request so the WebView client can be called directly.
 */
package com.app.lt.scores2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import backend.Backend;

import com.app.lt.scores2.lt_Activities.WebPlayerActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPlayerTest extends BackendTest {

    WebPlayerActivity open(String url) {
        return Robolectric.buildActivity(WebPlayerActivity.class, new Intent(app, WebPlayerActivity.class).putExtra("url", url))
                .setup().get();
    }

    /**
     * Only getUrl matters to the checks; the other answers describe a plain GET from a sub-frame,
     * with no gesture and no headers.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void directVideoOpensInAVideoPlayer() {
        open("https://cdn.backend.example/iptv/uno.m3u8");
        // The hand-off can happen after a callback, so started intents are polled.
        Intent video = Wait.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://cdn.backend.example/iptv/uno.m3u8", video.getDataString());
        // The type is video/mp4 even for an m3u8 link.
        assertEquals("video/mp4", video.getType());
    }

    @Test
    public void pageLetsVideoHostsThroughAndAnswersOthersEmpty() throws Exception {
        WebPlayerActivity player = open("https://backend.example/inicio/");
        WebView webView = player.findViewById(R.id.webView);
        assertEquals("https://backend.example/inicio/", shadowOf(webView).getLastLoadedUrl());
        WebResourceResponse other = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request("https://ads.tracker.example/a.js"));
        // read gives -1 at once, so the blocked request gets an empty stream rather than null. No
        // player must start for it.
        assertEquals(-1, other.getData().read());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A null answer lets the WebView fetch the request itself. For this video host, the
        // activity also starts an outside player with the same URL.
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request("https://cdn.jwplayer.com/v/clip.m3u8")));
        Intent video = Wait.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("https://cdn.jwplayer.com/v/clip.m3u8", video.getDataString());
    }

    AlertDialog rewardDialog() {
        open("https://cdn.backend.example/iptv/uno.m3u8");
        // The cast holds because the activity's dialog is the androidx AlertDialog imported here.
        return Wait.until(() -> (AlertDialog) ShadowDialog.getLatestDialog());
    }

    @Test
    public void rewardAddsFivePointsAndReportsIt() {
        // The tipo 2 count is read first because Backend.reset does not clear ad events, so
        // earlier tests can leave counts behind.
        int reported = Backend.adEvents().getOrDefault("2", 0);
        rewardDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle();
        assertEquals(5, prefs.getInt("score", 0));
        // The lambda gives null until the count rises, which keeps until polling. The expected
        // value is the earlier count plus one.
        assertEquals(Integer.valueOf(reported + 1), Wait.until(() -> Backend.adEvents().getOrDefault("2", 0) > reported ? Backend.adEvents().get("2") : null));
    }

    @Test
    public void leavingBeforeTheRewardLoadsShowsNoDialog() {
        ActivityController<WebPlayerActivity> player = Robolectric.buildActivity(WebPlayerActivity.class,
                new Intent(app, WebPlayerActivity.class).putExtra("url", "https://backend.example/inicio/"));
        // Only create runs, then the activity finishes before start and resume. After the looper
        // runs, no dialog may have been shown.
        player.create();
        player.get().finish();
        Wait.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void castItemHidesWithoutDevicesAndComesBack() {
        // The check itself is in the parent test class, which is given the activity's toolbar.
        assertCastItemFollowsTheDevices(open("https://backend.example/inicio/").findViewById(R.id.toolbar_support));
    }

    @Test
    public void declinedRewardDoesNothing() throws Exception {
        rewardDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // settle sleeps 500 ms before running the looper, giving any request that might have been
        // sent time to finish. The score must still be 0.
        Wait.settle();
        assertEquals(0, prefs.getInt("score", 0));
    }
}
