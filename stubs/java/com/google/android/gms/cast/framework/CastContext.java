// Stand-in for the Cast SDK's CastContext: a cast framework with no device (see README, stubs/).
// Listeners are kept; no session is available unless a test's own call makes one.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    private static final CastContext INSTANCE = new CastContext();
    private final List<CastStateListener> listeners = new ArrayList<>();
    private boolean sessionAvailable;

    public static CastContext getSharedInstance(Context context) {
        return INSTANCE;
    }

    public void addCastStateListener(CastStateListener listener) {
        listeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        listeners.remove(listener);
    }

    /** A test's own call: the cast state changes (1: no devices available), and each listener hears it. */
    public void setCastState(int state) {
        for (CastStateListener listener : new ArrayList<>(listeners)) {
            listener.onCastStateChanged(state);
        }
    }

    /** A test's own call: a cast session is (or is no longer) available. */
    public void setSessionAvailable(boolean available) {
        sessionAvailable = available;
    }

    public boolean isSessionAvailable() {
        return sessionAvailable;
    }
}
