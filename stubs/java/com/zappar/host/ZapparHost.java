package com.zappar.host;

// Stand-in for the Zappar augmented-reality engine, which is not part of this build. It opens no
// camera experience: every launch is logged and reported as not shown.

import android.content.Context;
import android.util.Log;

/**
 * Entry point the app's "zappar" bridge uses to open an AR experience by its link.
 */
public final class ZapparHost {
    private static final String TAG = "ZapparHost";

    private ZapparHost() {
    }

    /**
     * True when the experience was opened; this stand-in has no engine and always answers false.
     */
    public static boolean launch(Context context, String experienceUrl) {
        Log.i(TAG, "AR engine not available, not opening " + experienceUrl);
        return false;
    }
}
