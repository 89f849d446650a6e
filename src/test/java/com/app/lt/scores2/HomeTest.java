/*
 * Tests for HomeActivityUtil, the entry screen: the privacy policy dialog, keeping the device
 * token across resumes, the btn_entrar path through the interstitial ad and the unit-id check to
 * HomePlayerActivity, the join dialog and topic subscription. home() builds the activity with the
 * "ddd" extra taken from preference "2". The interstitial's load result is set through
 * InterstitialAd.failNextLoad before a click, so each click's outcome is chosen by the test.
 */
package com.app.lt.scores2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import backend.Backend;

import com.app.lt.scores2.lt_Activities.HomeActivityUtil;
import com.app.lt.scores2.lt_Activities.HomePlayerActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends BackendTest {

    ActivityController<HomeActivityUtil> home() {
        // Preference "2" is passed as "ddd". It is the value LiveTest removes to make the unit-id
        // check refuse.
        Intent intent = new Intent(app, HomeActivityUtil.class).putExtra("ddd", prefs.getString("2", ""));
        return Robolectric.buildActivity(HomeActivityUtil.class, intent).setup();
    }

    HomeActivityUtil startHome() {
        return home().get();
    }

    @Test
    public void acceptedPolicyIsNotAskedAgain() throws Exception {
        startHome();
        AlertDialog policy = Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog());
        policy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle();
        assertEquals("si", prefs.getString("POLITICA", null));
        // The second start sees "POLITICA" = "si", so no new dialog may appear. The latest dialog
        // is still the first one, now dismissed.
        startHome();
        Wait.settle();
        assertSame(policy, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(policy.isShowing());
    }

    @Test
    public void decliningPolicyClosesHome() {
        HomeActivityUtil home = startHome();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wait.idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void resumeKeepsTheDeviceTokenWithNoNewRequestThreads() {
        ActivityController<HomeActivityUtil> home = home();
        // The token must first appear under "tk" and match the one the fake backend issued for
        // DEVICE_ID.
        String token = Wait.until(() -> prefs.getString("tk", null));
        assertEquals(Backend.tokens().get(DEVICE_ID), token);
        long threads = requestThreads();
        // In each of the two rounds "tk" is removed, and the resume must write the same token
        // back. The thread count compared after the loop shows that no new request thread was
        // started for it.
        for (int i = 0; i < 2; i++) {
            prefs.edit().remove("tk").commit();
            home.pause().resume();
            assertEquals(token, Wait.until(() -> prefs.getString("tk", null)));
        }
        assertEquals(threads, requestThreads());
    }

    @Test
    public void entrarShowsInterstitialThenOpensDrawer() {
        storeTestUnitId();
        HomeActivityUtil home = startHome();
        home.findViewById(R.id.btn_entrar).performClick();
        Intent next = Wait.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(HomePlayerActivity.class.getName(), next.getComponent().getClassName());
        // After the interstitial, HomePlayerActivity must receive the unit id as its "abc" extra.
        assertEquals(TEST_UNIT_ID, next.getStringExtra("abc"));
    }

    @Test
    public void entrarIsRefusedWithoutAnAcceptedUnitId() {
        HomeActivityUtil home = startHome();
        home.findViewById(R.id.btn_entrar).performClick();
        Wait.idle();
        // Without a stored unit id, the dialog whose message starts "La aplicación fue modificada"
        // appears and nothing is started.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("La aplicación fue modificada"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedAdLoadsGoOnOnlyWhenNoAdIsAvailable() {
        storeTestUnitId();
        HomeActivityUtil home = startHome();
        // A network-error load shows the connection dialog and goes no further. A no-fill load on
        // the next click opens the drawer, because in that case there is simply no ad to show.
        InterstitialAd.failNextLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        home.findViewById(R.id.btn_entrar).performClick();
        Wait.idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Parece que no nos podemos conectar a internet"));
        assertNull(shadowOf(app).getNextStartedActivity());
        InterstitialAd.failNextLoad(AdRequest.ERROR_CODE_NO_FILL);
        home.findViewById(R.id.btn_entrar).performClick();
        Wait.idle();
        assertEquals(HomePlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unirmeOpensTheGroupLinks() {
        HomeActivityUtil home = startHome();
        home.findViewById(R.id.btn_unirme).performClick();
        Dialog join = ShadowDialog.getLatestDialog();
        join.findViewById(R.id.btn_telegram).performClick();
        // The Telegram button opens the group link. The Facebook button's intent is also checked
        // to be ACTION_VIEW.
        assertEquals("https://t.me/scores_grupo", Wait.until(() -> shadowOf(app).getNextStartedActivity()).getDataString());
        join.findViewById(R.id.btn_facebook).performClick();
        Intent facebook = Wait.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://facebook.com/groups/scores_grupo", facebook.getDataString());
    }

    @Test
    public void topicsAreSubscribedOnce() {
        FirebaseMessaging.getInstance().getSubscribedTopics().clear();
        startHome();
        // The first start subscribes to "all" and then "eventos" and stores "noteventos" = 1. The
        // topic set is cleared, and the second start must leave it empty.
        assertEquals("[all, eventos]", FirebaseMessaging.getInstance().getSubscribedTopics().toString());
        assertEquals(1, prefs.getInt("noteventos", 0));
        FirebaseMessaging.getInstance().getSubscribedTopics().clear();
        startHome();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().isEmpty());
    }
}
