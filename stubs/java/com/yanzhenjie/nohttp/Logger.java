// Stand-in for the NoHttp library (not served by any registry): the library's log switch. When
// debug is on, requests, responses and cookies are written to android.util.Log under the tag.
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {
    private static volatile boolean debug;
    private static volatile String tag = "NoHttp";

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void setTag(String newTag) {
        if (newTag != null && newTag.length() > 0) {
            tag = newTag;
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }

    public static void w(String message, Throwable error) {
        if (debug) {
            Log.w(tag, message, error);
        }
    }
}
