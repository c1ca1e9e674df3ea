/*
 * Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager is not served): one file to fetch
 * over HTTP into a local file.
 */
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {
    public enum Priority {
        LOW
    }

    private Uri uri;
    private Uri destinationURI;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private DownloadStatusListener downloadListener;
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationURI) {
        this.destinationURI = destinationURI;
        return this;
    }

    /**
     * Downloads start in the order they are added, whatever their priority.
     */
    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /**
     * The caller's own object for this download; the manager does not look at it.
     */
    public DownloadRequest setDownloadContext(Object downloadContext) {
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestinationURI() {
        return destinationURI;
    }

    RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    DownloadStatusListener getDownloadListener() {
        return downloadListener;
    }
}
