// Stand-in for the NoHttp library (not served by any registry): the stream helper the app uses.
package com.yanzhenjie.nohttp.tools;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /** Closes the stream if there is one, ignoring a failure to close it. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do: the caller is done with the stream either way
            }
        }
    }
}
