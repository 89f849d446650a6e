package com.app.lt.scores2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/** Runs the main looper until a value shows (non-null, or true), for the app's network callbacks. */
public final class Wait {
    private Wait() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets requests that have no visible answer finish, then runs the main looper. */
    public static void settle() throws InterruptedException {
        Thread.sleep(500);
        idle();
    }

    /**
     * A Boolean counts only when true, and any other non-null value counts. After 15 s the last
     * value (null or false) is returned rather than thrown, so the caller's assertion fails
     * instead.
     */
    public static <T> T until(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if ((result != null && !Boolean.FALSE.equals(result)) || System.currentTimeMillis() > end) {
                return result;
            }
            try {
                // The sleep lets network threads progress between polls, and each idle runs what
                // they posted.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
