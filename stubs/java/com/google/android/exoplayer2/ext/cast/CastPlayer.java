// Stand-in for ExoPlayer's CastPlayer: a cast framework with no device (see README, stubs/).
// loadItem and loadItems keep what they were given.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CastPlayer {
    private final CastContext castContext;
    private final List<MediaQueueItem> queue = new ArrayList<>();

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
    }

    public boolean isCastSessionAvailable() {
        return castContext.isSessionAvailable();
    }

    public void loadItem(MediaQueueItem item, long positionMs) {
        queue.clear();
        queue.add(item);
    }

    /**
     * Unlike the real CastPlayer, startIndex, positionMs and repeatMode are ignored.
     */
    public void loadItems(MediaQueueItem[] items, int startIndex, long positionMs, int repeatMode) {
        queue.clear();
        queue.addAll(Arrays.asList(items));
    }

    /** What the last load queued, for a test to read. */
    public List<MediaQueueItem> getQueue() {
        return queue;
    }
}
