// Stand-in for the NoHttp library (not served by any registry):
// the failure of a request whose address is not a valid URL.
package com.yanzhenjie.nohttp.error;

public class URLError extends Exception {

    public URLError(String message) {
        super(message);
    }

    public URLError(String message, Throwable cause) {
        super(message, cause);
    }
}
