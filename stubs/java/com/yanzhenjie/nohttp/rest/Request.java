// Stand-in for the NoHttp library (not served by any registry): a request whose response body is
// turned into a T by parseResponse. Send it with RequestQueue.add or NoHttp.startRequestSync.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

public abstract class Request<T> extends BasicRequest {

    public Request(String url) {
        this(url, RequestMethod.GET);
    }

    public Request(String url, RequestMethod method) {
        super(url, method);
    }

    /**
     * Turns the body of a successful response (status below 400) into the result. Runs on the
     * thread that sends the request; an exception thrown here becomes the response's exception.
     */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;
}
