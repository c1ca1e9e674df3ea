/*
 * Queues each request on one shared ThinDownloadManager with low priority and the default retry
 * policy, saving the file under the caller's name in ImageStorage's folder. callDownload stores
 * the returned download id in Preferance under the status id, and that id is what
 * cancleSpecifiedFile needs later. Progress and completion go to one static listener that is read
 * as each event arrives, so a screen set after a download started still gets the later events,
 * which carry the status id to tell downloads apart.
 */
package com.jaltenor.ajs.support;

import android.content.Context;
import android.net.Uri;

import com.jaltenor.ajs.model.ModelVideoList;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

/**
 * Downloads videos into Video/VideoStatus and tells the screen that listens (the last one set)
 * how each download goes, by status id.
 */
public class ManagerDW {
    private static ManagerDW instance;
    private static DownloadStatusIndication downloadStatusIndication;
    /**
     * The constructor argument is the thread pool size, so at most four downloads run at once.
     */
    private ThinDownloadManager downloadManager = new ThinDownloadManager(4);

    public static synchronized ManagerDW getInstance() {
        // Synchronized, so two threads cannot each build an instance and end up with separate
        // download queues.
        if (instance == null) {
            instance = new ManagerDW();
        }
        return instance;
    }

    public static void setDownloadStatusIndicationInterface(DownloadStatusIndication indication) {
        downloadStatusIndication = indication;
    }

    public void callDownload(Context context, final String statusId, String url, String fileName, ModelVideoList modelVideoList) {
        // The folder has to exist before the request is queued, because the destination file is
        // created inside it.
        ImageStorage.createDir();
        DownloadRequest downloadRequest = new DownloadRequest(Uri.parse(url))
                .setDestinationURI(Uri.fromFile(ImageStorage.getDownloadedImage(fileName)))
                .setPriority(DownloadRequest.Priority.LOW)
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDownloadContext(modelVideoList)
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {
                        if (downloadStatusIndication != null) {
                            // The library's numeric id is passed on as a string, next to the
                            // status id captured when the download was queued.
                            downloadStatusIndication.onDownloadComplete(statusId, String.valueOf(id));
                        }
                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                        // A failure is only logged, and no listener call follows.
                        Helper.getInstance().customeLog("Download", errorCode + " " + errorMessage);
                    }

                    @Override
                    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                        if (downloadStatusIndication != null) {
                            downloadStatusIndication.onDownloadUpdate(statusId, String.valueOf(id), progress);
                        }
                    }
                });
        int downloadId = downloadManager.add(downloadRequest);
        // Saved after add returns, so the stored value is the id the manager accepts for cancel;
        // any earlier id saved for the same status is overwritten.
        Preferance.saveDownloadFileValue(context, statusId, downloadId);
    }

    public void cancleSpecifiedFile(int downloadId) {
        downloadManager.cancel(downloadId);
    }

    public interface DownloadStatusIndication {
        void onDownloadUpdate(String id, String downloadid, int progress);

        void onDownloadComplete(String id, String downloadid);
    }
}
