/*
 * Opens the Popular tab at index 1 and checks its most-viewed ordering, paging and refresh against
 * the server data.
 */
package com.jaltenor.ajs;

import static com.jaltenor.ajs.Api.scrollTo;
import static com.jaltenor.ajs.Api.title;
import static com.jaltenor.ajs.Api.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.jaltenor.ajs.fragment.PopularFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopularFragmentTest {

    @Test
    public void listsMostViewedFirstPagesAndRefreshes() throws Exception {
        Api.server();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MainActivity.bottomNavigation.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.popular_recycler_view);
        waitForRows(list, 10);
        assertEquals("Happy Birthday Song", title(list, 0));
        assertEquals("Friends Forever", title(list, 1));
        scrollTo(list, 9);
        waitForRows(list, 20);
        // Scrolling to row 9 sends exactly one request for page 2, so paging does not repeat a
        // page.
        assertEquals(1, Api.requestsLike("req=popularstatus&page=2"));
        // refreshTwice gets the popularstatus query prefix and a first page of 10 rows, as
        // LatestFragmentTest does with statuslist.
        Api.refreshTwice((PopularFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container), list, "req=popularstatus", 10);
    }
}
