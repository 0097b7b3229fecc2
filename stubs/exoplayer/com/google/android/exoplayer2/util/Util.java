// Stand-in for ExoPlayer 2's Util; only getUserAgent.
package com.google.android.exoplayer2.util;

import android.content.Context;

public final class Util {

    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + "/stand-in";
    }
}
