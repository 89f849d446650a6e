/*
 * Checks the launch path: the launcher activity must start HomeActivityUtil, and that activity
 * must show the privacy policy dialog. Robolectric records the started intent without starting it,
 * so the test builds the second activity from that intent itself.
 */
package com.app.lt.scores2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.app.lt.scores2.lt_Activities.HomeActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithPrivacyPolicy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivityUtil.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivityUtil.class, home).setup();
        // The dialog can appear after a callback, so the looper runs until one exists or 15
        // seconds pass.
        AlertDialog policy = Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(policy.isShowing());
        assertEquals("Política de Privacidad", shadowOf(policy).getTitle().toString());
    }
}
