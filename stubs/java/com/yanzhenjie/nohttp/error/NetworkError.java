// Stand-in for the NoHttp library (not served by any registry):
// the failure of a request whose connection broke or could not be made.
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
