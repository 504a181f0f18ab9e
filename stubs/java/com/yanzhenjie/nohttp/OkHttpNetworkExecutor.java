// Stand-in for the NoHttp library's OkHttp executor (not served by any registry): a marker the
// app hands to InitializationConfig. The requests themselves run over HttpURLConnection.
package com.yanzhenjie.nohttp;

/**
 * Empty here, so nothing goes over OkHttp; NoHttp's class runs each request through an OkHttp
 * client.
 */
public class OkHttpNetworkExecutor implements NetworkExecutor {
}
