/*
 * Keeps at most one ExposureTracker per view, all posting to one main-looper Handler, so ticks and
 * finishes run on the main thread. trackView stops any earlier countdown of the view before
 * starting the new one, untrackView stops and forgets one, and clear stops them all. The HashMap
 * has no locking, so calls belong on one thread.
 */
package com.obbelix.parent_lib.exposure;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Countdowns of views, one per view: tracking a view again replaces its countdown.
 */
public class ExposureManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<View, ExposureTracker> trackers = new HashMap<>();

    public static ExposureManager create() {
        return new ExposureManager();
    }

    /**
     * The clock of the end times: milliseconds since boot.
     */
    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * endMillis is an absolute time on the elapsedRealtime clock, not a duration: for five seconds
     * pass elapsedRealtime() + 5000.
     */
    public void trackView(View view, long endMillis, long intervalMillis, ExposureTracker.CountDownListener listener) {
        untrackView(view);
        ExposureTracker tracker = new ExposureTracker(handler, view, endMillis, intervalMillis, listener);
        trackers.put(view, tracker);
        tracker.start();
    }

    public void untrackView(View view) {
        ExposureTracker tracker = trackers.remove(view);
        if (tracker != null) {
            tracker.stop();
        }
    }

    /**
     * Stops every tracker before emptying the map, since a tracker still queued on the handler
     * would otherwise keep calling its listener; a finished tracker stays in the map until
     * untrackView or clear.
     */
    public void clear() {
        for (ExposureTracker tracker : trackers.values()) {
            tracker.stop();
        }
        trackers.clear();
    }
}
