package app.stream.resolver;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Stored values: "1" is the ad app id, "2" the interstitial unit id, "4" the rewarded unit id, kept
 * as stored (nothing here decodes them), and the user's score.
 */
public class AppUtils {
    private static RequestQueue requestQueue;

    /** The app's one request queue, so that its dispatcher threads are started once, not per request. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // synchronized so that two threads cannot each create a queue. The application context
        // keeps the queue from holding an activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static String readEncryptedPref(String key, Context context) {
        // Returns "" when the key is not stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void checkAdUnitId(InterstitialAd ad, Context context) {
        System.out.println("ID Inter: " + ad.getAdUnitId());
    }

    public static int getScore(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("score", 0);
    }

    public static void addScore(int points, Context context) {
        // The total is an int, so it wraps past Integer.MAX_VALUE. Negative points lower it.
        // commit writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("score", getScore(context) + points).commit();
    }
}
