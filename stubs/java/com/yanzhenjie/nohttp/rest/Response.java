// Stand-in for the NoHttp library (not served by any registry): the outcome of a request: the
// parsed result on success, else the exception; the headers whenever the server answered.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class Response<T> {
    private final Request<T> request;
    private final T result;
    private final Exception exception;
    private final Headers headers;

    Response(Request<T> request, T result, Exception exception, Headers headers) {
        this.request = request;
        this.result = result;
        this.exception = exception;
        this.headers = headers;
    }

    public Request<T> request() {
        return request;
    }

    public boolean isSucceed() {
        return exception == null;
    }

    /** The parsed result, null when the request failed. */
    public T get() {
        return result;
    }

    /** Why the request failed, null when it succeeded. */
    public Exception getException() {
        return exception;
    }

    /** The response headers, null when no answer came. */
    public Headers getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return "Response{" + request + ", result=" + result + ", exception=" + exception + "}";
    }
}
