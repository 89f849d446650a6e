// Stand-in for the Cast SDK's CastStateListener: a cast framework with no device (see README, stubs/).
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int state);
}
