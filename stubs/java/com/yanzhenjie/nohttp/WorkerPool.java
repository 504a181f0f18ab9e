// Stand-in for the NoHttp library (not served by any registry): the fixed pool of daemon threads
// that the request and download queues run on.
package com.yanzhenjie.nohttp;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class WorkerPool {

    private WorkerPool() {
    }

    public static ThreadPoolExecutor create(final String name, int threads) {
        final AtomicInteger count = new AtomicInteger();
        int size = Math.max(1, threads);
        return new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
