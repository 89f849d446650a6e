package com.app.lt.scores2.lt_Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.stream.resolver.AppUtils;

/**
 * The app's start: opens the home screen with the stored interstitial unit id as "ddd".
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes "" when "2" is not stored. finish() keeps Back from returning to this screen.
        startActivity(new Intent(this, HomeActivityUtil.class).putExtra("ddd", AppUtils.readEncryptedPref("2", this)));
        finish();
    }
}
