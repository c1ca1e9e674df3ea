/*
 * Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager is not served): a small working
 * downloader. Each request is an HTTP GET on a worker thread, written into its destination file;
 * progress, completion and failure are reported on the main thread. Cancelling stops the download
 * and removes the partial file.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_NOT_FOUND = 64;
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;

    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public int add(final DownloadRequest request) {
        final int id = nextId.getAndIncrement();
        running.put(id, request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    /**
     * STATUS_RUNNING while the download is under way, STATUS_NOT_FOUND once it has ended or for an
     * id this manager never gave.
     */
    public int query(int downloadId) {
        return running.containsKey(downloadId) ? STATUS_RUNNING : STATUS_NOT_FOUND;
    }

    public int cancel(int downloadId) {
        DownloadRequest request = running.remove(downloadId);
        if (request == null) {
            return 0;
        }
        request.cancelled = true;
        return 1;
    }

    private void download(final int id, final DownloadRequest request) {
        File destination = new File(request.getDestinationURI().getPath());
        boolean fetched = false;
        String error = null;
        int errorCode = 0;
        for (int attempt = 0; attempt < request.getRetryPolicy().getMaxTries() && !fetched && !request.cancelled; attempt++) {
            try {
                fetched = fetch(id, request, destination);
                if (!fetched) {
                    errorCode = ERROR_HTTP;
                    error = "HTTP error";
                }
            } catch (IOException e) {
                errorCode = ERROR_IO;
                error = String.valueOf(e);
            }
        }
        if (request.cancelled || !fetched) {
            destination.delete();
        }
        if (request.cancelled) {
            return;
        }
        running.remove(id);
        final boolean complete = fetched;
        final int code = errorCode;
        final String message = error;
        post(request, new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    request.getDownloadListener().onDownloadComplete(id);
                } else {
                    request.getDownloadListener().onDownloadFailed(id, code, message);
                }
            }
        });
    }

    /**
     * False for an answer other than 200; the file is then left alone.
     */
    private boolean fetch(final int id, final DownloadRequest request, File destination) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        connection.setConnectTimeout(request.getRetryPolicy().getCurrentTimeout());
        connection.setReadTimeout(request.getRetryPolicy().getCurrentTimeout());
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            final long total = connection.getContentLengthLong();
            destination.getParentFile().mkdirs();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                int n;
                while (!request.cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long downloaded = done;
                        post(request, new Runnable() {
                            @Override
                            public void run() {
                                request.getDownloadListener().onProgress(id, total, downloaded, progress);
                            }
                        });
                    }
                }
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Runs on the main thread, unless the download has been cancelled by then.
     */
    private void post(final DownloadRequest request, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.cancelled && request.getDownloadListener() != null) {
                    runnable.run();
                }
            }
        });
    }
}
