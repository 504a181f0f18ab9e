// Stand-in for the NoHttp library (not served by any registry):
// a cached answer that is not stored (this stand-in caches nothing, so it is never raised).
package com.yanzhenjie.nohttp.error;

public class NotFoundCacheError extends Exception {

    public NotFoundCacheError(String message) {
        super(message);
    }

    public NotFoundCacheError(String message, Throwable cause) {
        super(message, cause);
    }
}
