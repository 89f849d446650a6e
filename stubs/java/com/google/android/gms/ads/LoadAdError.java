// Stand-in for Google Mobile Ads' LoadAdError (see README, stubs/).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code) {
        super(code);
    }
}
