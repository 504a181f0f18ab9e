// Stand-in for the NoHttp library (not served by any registry): a file part of a
// multipart/form-data body, added to a request with add(String, Binary).
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.io.OutputStream;

public interface Binary {

    /** The file name sent in the part's Content-Disposition. */
    String getFileName();

    /** The part's Content-Type. */
    String getMimeType();

    /** The number of bytes writeTo writes, or -1 when it is not known. */
    long getLength();

    void writeTo(OutputStream out) throws IOException;
}
