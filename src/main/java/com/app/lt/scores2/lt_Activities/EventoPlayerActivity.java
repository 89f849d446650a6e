/*
 * Reads an event's options from the launching intent and hands them to ChannelChangeAdapter in a
 * vertical list; the activity keeps no state of its own.
 */
package com.app.lt.scores2.lt_Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.channel.list.ChannelChangeAdapter;

import com.app.lt.scores2.R;

import java.util.ArrayList;

/**
 * Shows the stream options of an event ("opciones"); a tap plays one through ChannelChangeAdapter.
 */
public class EventoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento_player);
        setTitle(R.string.opciones);
        // The extra must be a Serializable ArrayList of MediaItem; the cast is unchecked, and a
        // missing extra passes null to the adapter.
        ArrayList<MediaItem> options = (ArrayList<MediaItem>) getIntent().getSerializableExtra("opciones");
        RecyclerView recyclerView = findViewById(R.id.rv_opciones);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ChannelChangeAdapter(this, options));
    }
}
