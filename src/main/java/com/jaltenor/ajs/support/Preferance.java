/*
 * Wraps one private SharedPreferences file and opens it by name from the given context on every
 * call, so nothing is cached here. Writes use apply, which updates memory at once and writes to
 * disk later, so a read right after a save already sees the new value.
 */
package com.jaltenor.ajs.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across runs: the interstitial tap counter and the download id of each status.
 */
public class Preferance {
    private static final String PREF_NAME = "VideoStatusPreferance";
    private static final String KEY_ADS_CLICK_COUNT = "ads_click_count";
    /**
     * Prefixed to the status id to give one entry per status; status 7 is stored under
     * download_file_7.
     */
    private static final String KEY_DOWNLOAD_FILE = "download_file_";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getAdsClickCount(Context context) {
        return getPreferences(context).getInt(KEY_ADS_CLICK_COUNT, 0);
    }

    public static void saveAdsClickCount(Context context, int count) {
        getPreferences(context).edit().putInt(KEY_ADS_CLICK_COUNT, count).apply();
    }

    /**
     * The download id saved for that status, or 0 when none was saved.
     */
    public static int getDownloadFileValue(Context context, String statusId) {
        return getPreferences(context).getInt(KEY_DOWNLOAD_FILE + statusId, 0);
    }

    public static void saveDownloadFileValue(Context context, String statusId, int downloadId) {
        getPreferences(context).edit().putInt(KEY_DOWNLOAD_FILE + statusId, downloadId).apply();
    }
}
