// Stand-in for the NoHttp library (not served by any registry): the callbacks of a request added
// to a RequestQueue, all called on the main thread: onStart, then onSucceed or onFailed, then
// onFinish. A canceled request gets none of them after its cancel.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
