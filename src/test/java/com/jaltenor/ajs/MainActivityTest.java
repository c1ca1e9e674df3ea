/*
 * Starts MainActivity and checks its four-tab bottom navigation: it opens on Latest and each tab
 * swaps the matching fragment into R.id.container. Tabs are visited 1, 2, 3 then back to 0, so
 * returning to Latest is tested too; the main looper is idled after each switch so the fragment
 * transaction has run before current() looks it up.
 */
package com.jaltenor.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.jaltenor.ajs.fragment.CategoryFragment;
import com.jaltenor.ajs.fragment.DownloadFragment;
import com.jaltenor.ajs.fragment.LatestFragment;
import com.jaltenor.ajs.fragment.PopularFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnLatestAndEachTabShowsItsFragment() throws Exception {
        Api.server();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Waiting for ten Latest rows lets the first load finish before tabs are switched.
        Api.waitForRows(activity.findViewById(R.id.latest_recycler_view), 10);
        assertEquals(4, MainActivity.bottomNavigation.getItemsCount());
        assertEquals("Latest", MainActivity.bottomNavigation.getItem(0).getTitle(activity));
        assertTrue(current(activity) instanceof LatestFragment);
        Class<?>[] expected = {PopularFragment.class, CategoryFragment.class, DownloadFragment.class, LatestFragment.class};
        int[] tabs = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            MainActivity.bottomNavigation.setCurrentItem(tabs[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], current(activity).getClass());
        }
    }

    private Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
