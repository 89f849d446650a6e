// Stand-in for the Cast SDK's MediaMetadata: a cast framework with no device (see README, stubs/).
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

/**
 * Keeps no values or images, unlike the real class.
 */
public class MediaMetadata {
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";

    public MediaMetadata(int mediaType) {
    }

    public void putString(String key, String value) {
    }

    public void addImage(WebImage image) {
    }
}
