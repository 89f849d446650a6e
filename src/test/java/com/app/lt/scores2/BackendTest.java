package com.app.lt.scores2;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import backend.Backend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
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

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Stores Google's test unit id, behind the app's check of it. */
    void storeTestUnitId() {
        prefs.edit().putString("2", TEST_UNIT_ID).commit();
    }
}
