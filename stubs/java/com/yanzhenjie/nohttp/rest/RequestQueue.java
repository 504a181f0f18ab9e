// Stand-in for the NoHttp library (not served by any registry): runs requests on a small pool of
// worker threads and hands the results to their listeners on the main thread.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.MainThread;
import com.yanzhenjie.nohttp.WorkerPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class RequestQueue {
    private final ThreadPoolExecutor executor;
    private final List<Task<?>> tasks = new ArrayList<Task<?>>();

    public RequestQueue(int threadPoolSize) {
        executor = WorkerPool.create("NoHttp-request", threadPoolSize);
    }

    /**
     * Queues the request. The listener (which may be null) gets onStart, onSucceed or onFailed,
     * and onFinish on the main thread, each with this what.
     */
    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        Task<T> task = new Task<T>(what, request, listener);
        synchronized (tasks) {
            tasks.add(task);
        }
        executor.execute(task);
    }

    /** The number of requests queued or running. */
    public int size() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    /** Cancels every queued or running request that carries this sign; they get no callback. */
    public void cancelBySign(Object sign) {
        for (Task<?> task : snapshot()) {
            task.request.cancelBySign(sign);
            if (task.request.isCanceled()) {
                forget(task);
            }
        }
    }

    public void cancelAll() {
        for (Task<?> task : snapshot()) {
            task.request.cancel();
            forget(task);
        }
    }

    /** Cancels everything and ends the worker threads; the queue takes no more requests. */
    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }

    private List<Task<?>> snapshot() {
        synchronized (tasks) {
            return new ArrayList<Task<?>>(tasks);
        }
    }

    private void forget(Task<?> task) {
        executor.remove(task);
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    private class Task<T> implements Runnable {
        final int what;
        final Request<T> request;
        final OnResponseListener<T> listener;

        Task(int what, Request<T> request, OnResponseListener<T> listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (request.isCanceled()) {
                forget(this);
                return;
            }
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && !request.isCanceled()) {
                        listener.onStart(what);
                    }
                }
            });
            final Response<T> response = SyncRequestExecutor.execute(request);
            forget(this);
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null || request.isCanceled()) {
                        return;
                    }
                    if (!request.isFinished()) {
                        if (response.isSucceed()) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                    }
                    listener.onFinish(what);
                }
            });
        }
    }
}
