/*
 * Provides a lazily created shared instance that offers a connectivity check, a long-duration
 * toast and a debug log whose tag has the caller's id appended. The connectivity check shows a
 * toast when it finds no connection.
 */
package com.jaltenor.ajs.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class Helper {
    /**
     * Being volatile lets a thread that reads a non-null value see a fully built instance.
     */
    private static volatile Helper Instance = null;

    public static Helper getInstance() {
        Helper localInstance = Instance;
        if (localInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (Helper.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new Helper();
                }
            }
        }
        return localInstance;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports connected.
        boolean ans = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (!ans) {
            customeToast(context, "No Network Present!!");
        }
        return ans;
    }

    public void customeToast(Context context, String message) {
        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
    }

    public void customeLog(String id, String message) {
        Log.d("OMSHANTI" + id, message);
    }


}
