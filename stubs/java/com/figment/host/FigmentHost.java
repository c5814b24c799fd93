package com.figment.host;

// Stand-in for the Figment augmented-reality engine, which is not part of this build. It opens no
// camera experience: every launch is logged and reported as not shown.

import android.content.Context;
import android.util.Log;

/**
 * Entry point the app's "figment" bridge uses to open an AR experience by its id.
 */
public final class FigmentHost {
    private static final String TAG = "FigmentHost";

    private FigmentHost() {
    }

    /**
     * True when the experience was opened; this stand-in has no engine and always answers false.
     */
    public static boolean launch(Context context, String experienceId) {
        Log.i(TAG, "AR engine not available, not opening " + experienceId);
        return false;
    }
}
