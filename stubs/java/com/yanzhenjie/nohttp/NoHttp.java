// Stand-in for the NoHttp library (not served by any registry): the entry point. initialize is
// optional: without it requests use 10 s timeouts and an in-memory cookie jar.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SyncRequestExecutor;

public class NoHttp {
    private static final int DEFAULT_THREADS = 3;

    private static volatile InitializationConfig config;
    private static DownloadQueue downloadQueue;

    /** Keeps the configuration; every request made afterwards uses its timeouts and cookies. */
    public static void initialize(InitializationConfig initializationConfig) {
        config = initializationConfig;
    }

    /** The configuration given to initialize, or the defaults when there was none. */
    public static InitializationConfig getInitializeConfig() {
        // Without initialize this stub builds defaults with a null Context; NoHttp throws instead
        // and asks for initialize to be called first.
        InitializationConfig current = config;
        if (current == null) {
            synchronized (NoHttp.class) {
                if (config == null) {
                    config = InitializationConfig.newBuilder(null).build();
                }
                current = config;
            }
        }
        return current;
    }

    public static RequestQueue newRequestQueue() {
        return newRequestQueue(DEFAULT_THREADS);
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    /** Runs the request on the calling thread; failures are in the response, never thrown. */
    public static <T> Response<T> startRequestSync(Request<T> request) {
        return SyncRequestExecutor.execute(request);
    }

    public static DownloadQueue newDownloadQueue() {
        return newDownloadQueue(DEFAULT_THREADS);
    }

    public static DownloadQueue newDownloadQueue(int threadPoolSize) {
        return new DownloadQueue(threadPoolSize);
    }

    /** One shared download queue. */
    public static synchronized DownloadQueue getDownloadQueueInstance() {
        if (downloadQueue == null) {
            downloadQueue = newDownloadQueue();
        }
        return downloadQueue;
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName,
                                                       boolean isRange, boolean isDeleteOld) {
        return createDownloadRequest(url, RequestMethod.GET, fileFolder, fileName, isRange,
                isDeleteOld);
    }

    public static DownloadRequest createDownloadRequest(String url, RequestMethod method,
                                                       String fileFolder, String fileName,
                                                       boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, method, fileFolder, fileName, isRange, isDeleteOld);
    }
}
