// Stand-in for the NoHttp library (not served by any registry): runs one request on the calling
// thread, for NoHttp.startRequestSync and the worker threads of RequestQueue.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.HttpEngine;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.ServerError;

public final class SyncRequestExecutor {

    private SyncRequestExecutor() {
    }

    public static <T> Response<T> execute(Request<T> request) {
        if (request.isCanceled()) {
            NetworkError error = new NetworkError("The request was canceled: " + request.url());
            return new Response<T>(request, null, error, null);
        }
        Headers headers;
        byte[] body;
        HttpEngine.Exchange exchange = null;
        try {
            exchange = HttpEngine.execute(request);
            headers = exchange.getHeaders();
            body = exchange.readBody();
        } catch (Exception e) {
            Logger.w("Request failed: " + request, e);
            return new Response<T>(request, null, HttpEngine.translate(e),
                    exchange == null ? null : exchange.getHeaders());
        } finally {
            if (exchange != null) {
                exchange.close();
            }
        }
        int code = headers.getResponseCode();
        if (code >= 400) {
            ServerError error = new ServerError("The server answered " + code + " to " + request.url());
            return new Response<T>(request, null, error, headers);
        }
        try {
            T result = request.parseResponse(headers, body);
            return new Response<T>(request, result, null, headers);
        } catch (Exception e) {
            Logger.w("Response not parsed: " + request, e);
            return new Response<T>(request, null, e, headers);
        }
    }
}
