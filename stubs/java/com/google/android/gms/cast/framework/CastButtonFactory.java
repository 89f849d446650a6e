// Stand-in for the Cast SDK's CastButtonFactory: a cast framework with no device (see README, stubs/).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public class CastButtonFactory {
    /**
     * Only looks up the item; no route button is set up.
     */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int itemId) {
        return menu.findItem(itemId);
    }
}
