package com.app.lt.other_Activities.sports_activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.lt.scores2.R;

/**
 * Plays the first of its "links" ("url¿label") in a VideoView, with the label as its title.
 */
public class PlayerKotlinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Throws if "links" is missing or empty. A link without "¿" plays the whole string and
        // keeps the default title.
        String[] link = getIntent().getStringArrayListExtra("links").get(0).split("¿");
        if (link.length > 1) {
            setTitle(link[1]);
        }
        VideoView videoView = findViewById(R.id.video);
        videoView.setVideoURI(Uri.parse(link[0]));
        videoView.start();
    }
}
