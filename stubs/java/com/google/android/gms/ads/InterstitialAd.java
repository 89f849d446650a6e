// Stand-in for Google Mobile Ads' InterstitialAd: an ad network with a blank ad (see README, stubs/).
// loadAd answers later on the main looper; show() closes the blank ad at once. The unit id is only
// stored and returned.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static Integer nextError;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** A test's own call: the next load of any ad fails with this error code. */
    public static void failNextLoad(int code) {
        nextError = code;
    }

    /** The error set by failNextLoad, once; null when the load succeeds. */
    public static Integer takeNextError() {
        Integer error = nextError;
        nextError = null;
        return error;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final Integer error = takeNextError();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = error == null;
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(new LoadAdError(error));
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Closes even with no ad loaded; the real InterstitialAd shows nothing then and calls no
     * listener.
     */
    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
