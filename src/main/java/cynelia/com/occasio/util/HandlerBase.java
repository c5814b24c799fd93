/*
 * Captures a Handler for the thread that constructs the object. postRunnable then uses it to run
 * work on that thread.
 */
package cynelia.com.occasio.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HandlerBase {
    private final Handler handler;

    @SuppressWarnings("WeakerAccess")
    protected HandlerBase() {
        // Handler() throws on a thread that has no Looper, so one is prepared first.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        handler = new Handler();
    }

    @SuppressWarnings("WeakerAccess")
    public Handler getHandler() {
        return handler;
    }

    protected void postRunnable(Runnable runnable) {
        // On the handler's own thread the work runs inline. If post fails, which happens when the
        // looper is quitting, the work runs on the current thread with a warning.
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else if (!handler.post(runnable)) {
            Log.w(getClass().getSimpleName(), "Warining! Callback maybe running on non-constructor thread!!!");
            runnable.run();
        }
    }
}
