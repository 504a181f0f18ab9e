/*
 * Base of the app's NoHttp requests: the constructor hands url and method to NoHttp's Request and
 * adds a non-null parameter map, and the request carries a ResponseCallback for the code that
 * delivers its result. Subclasses override isApiUrl to opt into the API server's SSL settings; log
 * forwards to HttpClient.log.
 */
package com.obbelix.parent_lib.web.core;

import com.obbelix.parent_lib.web.HttpClient;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.Map;

/**
 * A request of the app: its parameters, and the callback that gets its result.
 */
public abstract class BaseHttpRequest<T> extends Request<T> {

    private final ResponseCallback responseCallback;

    public BaseHttpRequest(String url, RequestMethod method, Map<String, String> params, ResponseCallback callback) {
        super(url, method);
        this.responseCallback = callback;
        if (params != null) {
            add(params);
        }
    }

    public ResponseCallback getResponseCallback() {
        return responseCallback;
    }

    /**
     * Whether the request goes to the app's own API server (those get its SSL settings).
     */
    public boolean isApiUrl() {
        return false;
    }

    public void log(String msg) {
        HttpClient.log(msg);
    }
}
