// Stand-in for the NoHttp library (not served by any registry):
// the failure of a request the server answered with an HTTP status of 400 or above.
package com.yanzhenjie.nohttp.error;

public class ServerError extends Exception {

    public ServerError(String message) {
        super(message);
    }

    public ServerError(String message, Throwable cause) {
        super(message, cause);
    }
}
