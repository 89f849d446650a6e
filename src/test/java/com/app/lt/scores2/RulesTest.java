/*
 * Checks three rules of the app by calling the classes directly, with no activity or backend: the
 * link cipher, the M3U parser, and when a MatchEvent counts as started. Each test builds its input
 * in place.
 */
package com.app.lt.scores2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.stream.resolver.AesCipher;
import app.stream.resolver.M3uParser;
import app.stream.resolver.SourceList;

import com.app.lt.scores2.lt_Activities.MatchEvent;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void cipherReadsTheServersLinksAndRefusesOthers() {
        // A ciphertext made with the same key as Backend.LINK_KEY must decrypt without an
        // exception.
        assertEquals("", AesCipher.decrypt("}-%T4+$!}~KNKtsy", "ODYwNmY3NTlmNzUyM2JiOH8er144t4BWAz54aetNJXU=").getResult());
        // Each bad input must throw IllegalArgumentException: a plain URL given with the server
        // key, and a valid ciphertext given with a different key.
        for (String bad : new String[]{"https://cdn.example/live.m3u8", "ODYwNmY3NTlmNzUyM2JiOH8er144t4BWAz54aetNJXU="}) {
            try {
                AesCipher.decrypt(bad.startsWith("http") ? "}-%T4+$!}~KNKtsy" : "0123456789abcdef", bad);
                fail("decrypted " + bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void parserPairsEachNameWithItsNextUrl() throws Exception {
        // suelta.m3u8 has no #EXTINF name before it, and Sin URL has no URL after it; both must be
        // dropped, leaving two sources. The #EXTVLCOPT line between Canal Uno and its URL must not
        // break the pairing.
        String m3u = "#EXTM3U\nsuelta.m3u8\n#EXTINF:-1 tvg-id=\"x\",Canal Uno\n#EXTVLCOPT:http-user-agent=x\nhttp://a/uno.m3u8\n"
                + "\n#EXTINF:-1,Canal Dos\nhttp://a/dos.mp4\n#EXTINF:-1,Sin URL\n";
        SourceList list = new M3uParser().parse(new ByteArrayInputStream(m3u.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, list.getSources().size());
        assertEquals("Canal Uno", list.getSources().get(0).getName());
        assertEquals("http://a/uno.m3u8", list.getSources().get(0).getUrl());
        assertEquals("http://a/dos.mp4", list.getSources().get(1).getUrl());
    }

    @Test
    public void eventStartsWhenItsDateAndTimeHavePassed() {
        MatchEvent event = new MatchEvent();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // The format keeps only minutes, so a time two minutes back still reads as passed after
        // truncation, and one two minutes ahead stays in the future.
        String[] past = format.format(new Date(System.currentTimeMillis() - 120000)).split(" ");
        event.setDate(past[0]);
        event.setTime(past[1]);
        assertTrue(event.isStarted());
        String[] later = format.format(new Date(System.currentTimeMillis() + 120000)).split(" ");
        event.setDate(later[0]);
        event.setTime(later[1]);
        assertFalse(event.isStarted());
        // A time given as the text null, as Backend.events sends for empty fields, counts as not
        // started.
        event.setTime("null");
        assertFalse(event.isStarted());
    }
}
