// Stand-in for the NoHttp library (not served by any registry): downloads files on a small pool of
// worker threads and reports to the listeners on the main thread.
//
// The bytes go first to "<fileName>.part" in the target folder, which is renamed to fileName once
// complete. When the request allows ranges and such a partial file is there, only the missing end
// is asked for (a Range header) and appended.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.HttpEngine;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.MainThread;
import com.yanzhenjie.nohttp.WorkerPool;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;
import com.yanzhenjie.nohttp.tools.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadQueue {
    private static final String PART_SUFFIX = ".part";
    private static final long PROGRESS_INTERVAL_MILLIS = 500;

    private final ThreadPoolExecutor executor;
    private final List<Task> tasks = new ArrayList<Task>();

    public DownloadQueue(int threadPoolSize) {
        executor = WorkerPool.create("NoHttp-download", threadPoolSize);
    }

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        Task task = new Task(what, request, listener);
        synchronized (tasks) {
            tasks.add(task);
        }
        executor.execute(task);
    }

    /** The number of downloads queued or running. */
    public int size() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    /** Cancels the downloads that carry this sign; each gets onCancel. */
    public void cancelBySign(Object sign) {
        for (Task task : snapshot()) {
            task.request.cancelBySign(sign);
            if (task.request.isCanceled()) {
                dropIfWaiting(task);
            }
        }
    }

    public void cancelAll() {
        for (Task task : snapshot()) {
            task.request.cancel();
            dropIfWaiting(task);
        }
    }

    /** Cancels everything and ends the worker threads; the queue takes no more downloads. */
    public void stop() {
        // The executor is shut down for good here; NoHttp's DownloadQueue can be run again with
        // start() after stop().
        cancelAll();
        executor.shutdownNow();
    }

    private List<Task> snapshot() {
        synchronized (tasks) {
            return new ArrayList<Task>(tasks);
        }
    }

    // A download that has not started yet is taken off the pool and told at once; a running one
    // notices the cancel itself (its connection is closed by the cancel).
    private void dropIfWaiting(Task task) {
        if (executor.remove(task)) {
            forget(task);
            task.endCanceled();
        }
    }

    private void forget(Task task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    private class Task implements Runnable {
        final int what;
        final DownloadRequest request;
        final DownloadListener listener;
        private final AtomicBoolean ended = new AtomicBoolean();

        Task(int what, DownloadRequest request, DownloadListener listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                download();
            } catch (Exception e) {
                if (request.isCanceled()) {
                    endCanceled();
                } else {
                    Logger.w("Download failed: " + request, e);
                    endWithError(HttpEngine.translate(e));
                }
            } finally {
                forget(this);
            }
        }

        private void download() throws Exception {
            if (request.isCanceled()) {
                endCanceled();
                return;
            }
            File folder = new File(request.getFileDir() == null ? "." : request.getFileDir());
            if (!folder.isDirectory() && !folder.mkdirs() && !folder.isDirectory()) {
                throw new StorageReadWriteError("Can't create the folder " + folder);
            }
            File target = new File(folder, request.getFileName());
            File part = new File(folder, request.getFileName() + PART_SUFFIX);
            if (target.exists()) {
                if (!request.isDeleteOld()) {
                    endFinished(target);
                    return;
                }
                if (!target.delete()) {
                    throw new StorageReadWriteError("Can't delete the old file " + target);
                }
            }
            if (!request.isRange() && part.exists() && !part.delete()) {
                throw new StorageReadWriteError("Can't delete the old partial file " + part);
            }
            transfer(target, part, true);
        }

        private void transfer(File target, File part, boolean mayRetry) throws Exception {
            long rangeSize = request.isRange() && part.isFile() ? part.length() : 0;
            request.setRangeStart(rangeSize);
            HttpEngine.Exchange exchange = HttpEngine.execute(request);
            InputStream in = null;
            OutputStream out = null;
            try {
                final Headers headers = exchange.getHeaders();
                int code = headers.getResponseCode();
                if (code == 416 && rangeSize > 0 && mayRetry) {
                    // The partial file does not fit the file on the server: start over.
                    exchange.close();
                    if (!part.delete()) {
                        throw new StorageReadWriteError("Can't delete the partial file " + part);
                    }
                    transfer(target, part, false);
                    return;
                }
                if (code >= 400) {
                    throw new ServerError("The server answered " + code + " to " + request.url());
                }
                final boolean resume = code == 206 && rangeSize > 0;
                if (!resume) {
                    rangeSize = 0;
                }
                long contentLength = headers.getContentLength();
                long allCount;
                if (resume) {
                    long total = headers.getContentRangeTotal();
                    allCount = total > 0 ? total : (contentLength >= 0 ? rangeSize + contentLength : 0);
                } else {
                    allCount = Math.max(contentLength, 0);
                }
                if (allCount > 0) {
                    long needed = allCount - rangeSize;
                    long usable = target.getParentFile().getUsableSpace();
                    if (usable > 0 && usable < needed) {
                        throw new StorageSpaceNotEnoughError("Needs " + needed + " bytes, "
                                + usable + " free in " + target.getParent());
                    }
                }
                final long startSize = rangeSize;
                final long fullSize = allCount;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what, resume, startSize, headers, fullSize);
                    }
                });

                in = exchange.openBody();
                try {
                    out = new FileOutputStream(part, resume);
                } catch (IOException e) {
                    throw new StorageReadWriteError("Can't write " + part, e);
                }
                long fileCount = rangeSize;
                int lastProgress = -1;
                long lastTime = System.currentTimeMillis();
                long lastCount = fileCount;
                byte[] buffer = new byte[8192];
                int count;
                while (true) {
                    if (request.isCanceled()) {
                        endCanceled();
                        return;
                    }
                    count = in.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    try {
                        out.write(buffer, 0, count);
                    } catch (IOException e) {
                        throw new StorageReadWriteError("Can't write " + part, e);
                    }
                    fileCount += count;
                    long now = System.currentTimeMillis();
                    int progress = allCount > 0 ? (int) (fileCount * 100 / allCount) : 0;
                    if (progress != lastProgress || now - lastTime >= PROGRESS_INTERVAL_MILLIS) {
                        long elapsed = Math.max(1, now - lastTime);
                        long speed = (fileCount - lastCount) * 1000 / elapsed;
                        postProgress(progress, fileCount, speed);
                        lastProgress = progress;
                        lastTime = now;
                        lastCount = fileCount;
                    }
                }
                try {
                    out.close();
                    out = null;
                } catch (IOException e) {
                    throw new StorageReadWriteError("Can't write " + part, e);
                }
                if (allCount > 0 && fileCount != allCount) {
                    throw new NetworkError("Got " + fileCount + " of " + allCount + " bytes of "
                            + request.url());
                }
                if (request.isCanceled()) {
                    endCanceled();
                    return;
                }
                if ((target.exists() && !target.delete()) || !part.renameTo(target)) {
                    throw new StorageReadWriteError("Can't move " + part + " to " + target);
                }
                endFinished(target);
            } finally {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
                exchange.close();
            }
        }

        private void postProgress(final int progress, final long fileCount, final long speed) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(what, progress, fileCount, speed);
                }
            });
        }

        /** Posts a start or progress callback, skipped if the download is canceled by then. */
        private void post(final Runnable callback) {
            if (listener == null) {
                return;
            }
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled()) {
                        callback.run();
                    }
                }
            });
        }

        void endCanceled() {
            end(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(what);
                }
            });
        }

        private void endWithError(final Exception error) {
            end(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadError(what, error);
                }
            });
        }

        private void endFinished(final File file) {
            end(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, file.getAbsolutePath());
                }
            });
        }

        private void end(Runnable callback) {
            if (ended.compareAndSet(false, true) && listener != null) {
                MainThread.post(callback);
            }
        }
    }
}
