// Stand-in for the NoHttp library (not served by any registry): the kind of object that
// InitializationConfig takes as its network executor. Here every request goes through
// java.net.HttpURLConnection, so an executor is only taken, never asked to do the work.
package com.yanzhenjie.nohttp;

/**
 * Empty here; NoHttp's interface declares the call that executes a request.
 */
public interface NetworkExecutor {
}
