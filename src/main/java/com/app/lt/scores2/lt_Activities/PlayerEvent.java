/*
 * Keeps one MediaPlayer and the radio list in static fields shared by the whole app. setEntries
 * must supply the list and a Context, and preparePlayer must run before startPlayback, which sets
 * the source on the existing player without creating one. Calling preparePlayer again releases the
 * previous player first.
 */
package com.app.lt.scores2.lt_Activities;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The radio player. Each entry is "name¿streamUrl¿id", set by the radio page.
 */
public class PlayerEvent {
    /**
     * Starts empty, so an index lookup in startPlayback throws until setEntries has run.
     */
    private static ArrayList<String> entries = new ArrayList<>();
    private static Context context;
    private static ArrayList<String> headerKeys, headerValues;
    private static int selectedIndex;
    private static MediaPlayer player;

    public static ArrayList<String> getEntries() {
        return entries;
    }

    public static void setEntries(Context c, ArrayList<String> radios) {
        context = c;
        entries = radios;
    }

    public static void setHeaders(ArrayList<String> keys, ArrayList<String> values) {
        headerKeys = keys;
        headerValues = values;
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public static void preparePlayer() {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
    }

    /**
     * Plays link, or when link is null the stream URL of entries[index], sending the given headers
     * and User-Agent.
     */
    public static void startPlayback(int index, String link, String agent, ArrayList<String> keys, ArrayList<String> values) {
        // For an entry "name¿url¿id", index 1 of the split is the stream URL.
        String url = link != null ? link : entries.get(index).split("¿")[1];
        Map<String, String> headers = new HashMap<>();
        for (int i = 0; keys != null && i < keys.size(); i++) {
            // Keys and values are paired by position, and a key without a value gets ""; keys [A,
            // B] with values [x] send A: x and B empty.
            headers.put(keys.get(i), i < values.size() ? values.get(i) : "");
        }
        if (agent != null) {
            // Put after the loop, so it overrides a User-Agent passed in keys.
            headers.put("User-Agent", agent);
        }
        try {
            player.setDataSource(context, Uri.parse(url), headers);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // prepareAsync returns at once; playback starts in onPrepared when the stream is
            // ready.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Radio no disponible", Toast.LENGTH_LONG).show();
        }
    }
}
