// Stand-in for the NoHttp library (not served by any registry): hands the listener callbacks of
// the request and download queues to the Android main thread.
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {

    private MainThread() {
    }

    public static void post(Runnable runnable) {
        // A new Handler each time, so a queue made once keeps working when the main looper is
        // replaced (as Robolectric does between tests).
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
