/*
 * Stand-in for ThinDownloadManager (not served): how long a download waits and how often it tries.
 */
package com.thin.downloadmanager;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getMaxTries();
}
