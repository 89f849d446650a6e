// Stand-in for Play services' WebImage: a cast framework with no device (see README, stubs/).
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage {
    public WebImage(Uri url) {
    }
}
