// Stand-in for the NoHttp library (not served by any registry):
// the failure of a request whose host name could not be resolved.
package com.yanzhenjie.nohttp.error;

public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message) {
        super(message);
    }

    public UnKnownHostError(String message, Throwable cause) {
        super(message, cause);
    }
}
