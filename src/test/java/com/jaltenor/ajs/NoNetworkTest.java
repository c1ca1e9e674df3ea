/*
 * Checks that with no active network MainActivity's lists send no request to /api.php and show a
 * No Network toast instead.
 */
package com.jaltenor.ajs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    @Test
    public void listsSendNothingAndSaySo() throws Exception {
        int before = Api.requestsLike("/api.php");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.setupActivity(MainActivity.class);
        // The real sleep and the looper idle give any background request and the posted toast time
        // to happen before counting.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Network Present!!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Api.requestsLike("/api.php"));
    }
}
