/*
 * Runs the app's launch path once and prints what a user would see, without asserting anything.
 * The launcher activity is expected to start a second activity, which the test builds and sets up.
 * It then prints that activity's title, every visible non-empty text, and any showing dialog with
 * its positive and negative button labels. The backend is stopped in finally even if a lookup or
 * wait throws.
 */
package com.app.lt.scores2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (README): the host's part only. Starts the backend stand-in, gives the phone an
 * ANDROID_ID, launches the manifest's launcher activity as Android does and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any activity is built, so the app's first requests find the server
        // listening.
        Backend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The id is set before launch so it is already in place for anything the app reads at
            // startup.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-0001");
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Robolectric only records the activity the launcher starts and does not start it, so
            // that intent is taken from the application's queue and built here.
            Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
            Intent next = shadowOf(app).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Waits up to 15 seconds for a dialog. The result is null if none appears, which is
            // why it is checked below.
            AlertDialog dialog = Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog());
            // Waits until a tk value is in the default preferences before printing, so the device
            // registration has finished.
            Wait.until(() -> PreferenceManager.getDefaultSharedPreferences(app).getString("tk", null));
            System.out.println("== Pantalla: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
            printTexts(screen.getWindow().getDecorView());
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== Diálogo: " + shadowOf(dialog).getTitle());
                System.out.println(shadowOf(dialog).getMessage());
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                    System.out.println("[" + dialog.getButton(which).getText() + "]");
                }
            }
        } finally {
            Backend.stop();
        }
    }

    /**
     * Walks the view tree depth first. A hidden view is skipped together with all its children,
     * and each TextView with text prints in brackets. Buttons and edit fields are TextView
     * subclasses, so their texts print too.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
