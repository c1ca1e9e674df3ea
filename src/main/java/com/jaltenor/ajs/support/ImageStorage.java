/*
 * Builds every path from the external storage root at the moment of each call, so the folder
 * follows that root. createDir makes the folder and any missing parents, and ignores whether it
 * already existed.
 */
package com.jaltenor.ajs.support;

import android.os.Environment;

import java.io.File;

/**
 * The folder Video/VideoStatus on external storage, where downloaded videos are kept.
 */
public class ImageStorage {

    private static File getDownloadDir() {
        return new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus");
    }

    public static void createDir() {
        getDownloadDir().mkdirs();
    }

    /**
     * True only for a regular file; a folder with that name counts as absent.
     */
    public static boolean checkifImageExistsInDownload(String fileName) {
        return getDownloadedImage(fileName).isFile();
    }

    public static File getDownloadedImage(String fileName) {
        return new File(getDownloadDir(), fileName);
    }
}
