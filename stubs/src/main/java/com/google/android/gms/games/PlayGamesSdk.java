/* Stand-in for Play Games v2's PlayGamesSdk (see PlayGamesStandIn). */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
    }
}
