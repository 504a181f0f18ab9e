/*
 * Holds one helper that renders an exception through a PrintWriter into an in-memory StringWriter,
 * so its trace can be logged as one string.
 */
package com.obbelix.rtc;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppUtil {

    /**
     * The exception with its stack trace, as printStackTrace would print it.
     */
    public static String stringfyExection(Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
