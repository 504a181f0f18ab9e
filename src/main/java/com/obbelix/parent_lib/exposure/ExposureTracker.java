/*
 * Self-rescheduling Runnable: start posts it, and each run compares the end time with the clock,
 * then either calls onTick and reposts itself or calls onFinish and posts no more. stop removes
 * any pending post, so no queued run is left after it.
 */
package com.obbelix.parent_lib.exposure;

import android.os.Handler;
import android.view.View;

/**
 * Counts down for one view on the main thread: a tick at once and then every interval until the
 * end time (on the ExposureManager.elapsedRealtime clock), then the finish.
 */
public class ExposureTracker implements Runnable {

    public interface CountDownListener {
        void onTick(View target, long millisUntilFinished);

        void onFinish(View target);
    }

    private final Handler handler;
    private final View target;
    private final long endMillis;
    private final long intervalMillis;
    private final CountDownListener listener;

    ExposureTracker(Handler handler, View target, long endMillis, long intervalMillis, CountDownListener listener) {
        this.handler = handler;
        this.target = target;
        this.endMillis = endMillis;
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    void start() {
        handler.post(this);
    }

    void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        long left = endMillis - ExposureManager.elapsedRealtime();
        // An end time already past gives an immediate onFinish with no tick at all.
        if (left <= 0) {
            listener.onFinish(target);
        } else {
            listener.onTick(target, left);
            // Waits the interval but never past the end: with a 1000 ms interval and 300 ms left,
            // the next run comes after 300 ms, finds nothing left and finishes, so onTick only
            // ever gets a positive value.
            handler.postDelayed(this, Math.min(intervalMillis, left));
        }
    }
}
