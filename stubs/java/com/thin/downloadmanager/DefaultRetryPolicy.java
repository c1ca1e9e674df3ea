/*
 * Stand-in for ThinDownloadManager (not served): waits up to 5 s to connect or read, and tries
 * twice in all.
 */
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {

    @Override
    public int getCurrentTimeout() {
        return 5000;
    }

    @Override
    public int getMaxTries() {
        return 2;
    }
}
