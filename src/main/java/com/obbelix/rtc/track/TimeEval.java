/*
 * Keeps one static start time for the whole process, so overlapping measurements share it: a
 * second markStart resets the first.
 */
package com.obbelix.rtc.track;

/**
 * Measures how long an SDK step took: markStart before it, getTimeDiff after it.
 */
public class TimeEval {
    private static long start = System.currentTimeMillis();

    public static void markStart() {
        start = System.currentTimeMillis();
    }

    /** Milliseconds since the last markStart. */
    public static long getTimeDiff() {
        return System.currentTimeMillis() - start;
    }
}
