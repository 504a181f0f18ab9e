// Stand-in for the NoHttp library (not served by any registry):
// the failure of a request that timed out while connecting or reading.
package com.yanzhenjie.nohttp.error;

public class TimeoutError extends Exception {

    public TimeoutError(String message) {
        super(message);
    }

    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
