// Stand-in for the NoHttp library (not served by any registry): the callbacks of a download added
// to a DownloadQueue, all called on the main thread. A download ends with exactly one of
// onFinish, onCancel or onDownloadError.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    /**
     * The server answered. isResume: the file continues a partial download of rangeSize bytes;
     * allCount: the size of the whole file, 0 when the server does not say.
     */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** progress: percent of allCount; fileCount: bytes on disk so far; speed: bytes per second. */
    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
