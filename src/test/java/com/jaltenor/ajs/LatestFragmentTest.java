/*
 * Checks the Latest tab's list paging, pull-to-refresh and go-to-top button on MainActivity, where
 * Latest is the first tab. The @Before step reads Api.server(), builds the activity and waits for
 * the first page of ten rows, so every test starts from a loaded list.
 */
package com.jaltenor.ajs;

import static com.jaltenor.ajs.Api.scrollTo;
import static com.jaltenor.ajs.Api.title;
import static com.jaltenor.ajs.Api.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltenor.ajs.fragment.LatestFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LatestFragmentTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        Api.server();
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(R.id.latest_recycler_view);
        waitForRows(list, 10);
    }

    @Test
    public void listsNewestFirstAndPagesUntilTotal() throws Exception {
        assertEquals("Goodbye", title(list, 1));
        assertEquals("Road Trip", title(list, 4));
        // Waits until a thumbnail for Road Trip has been requested, so rows are seen loading their
        // images from the server.
        Api.waitFor(() -> Api.requestsLike("/videostatus/files/img/200x200_Road_Trip.jpg") > 0);
        scrollTo(list, 9);
        waitForRows(list, 20);
        scrollTo(list, 19);
        // Pages arrive ten rows at a time until the total of 24; after that, scrolling to the last
        // row twice, 300 ms apart, must send no further statuslist page request.
        waitForRows(list, 24);
        int pages = Api.requestsLike("req=statuslist&page=");
        scrollTo(list, 23);
        Thread.sleep(300);
        scrollTo(list, 23);
        assertEquals(24, list.getAdapter().getItemCount());
        assertEquals(pages, Api.requestsLike("req=statuslist&page="));
    }

    @Test
    public void pullToRefreshReloadsFirstPage() throws Exception {
        scrollTo(list, 9);
        waitForRows(list, 20);
        LatestFragment tab = (LatestFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Calling onRefresh directly drops the second page and reloads the first ten rows in the
        // same order.
        tab.onRefresh();
        waitForRows(list, 10);
        assertEquals("Goodbye", title(list, 1));
        scrollTo(list, 9);
        waitForRows(list, 20);
        Api.refreshTwice(tab, list, "req=statuslist", 10);
    }

    @Test
    public void goToTopScrollsUpAndRestoresBottomNavigation() throws Exception {
        View fab = activity.findViewById(R.id.fabGoToTop);
        assertEquals(View.GONE, fab.getVisibility());
        // The go-to-top button stays gone until the list is scrolled down, here to row 8; clicking
        // it with the bottom navigation hidden must scroll back to row 0 and show the bar again.
        scrollTo(list, 8);
        assertEquals(View.VISIBLE, fab.getVisibility());
        MainActivity.bottomNavigation.hideBottomNavigation(false);
        fab.performClick();
        Api.waitFor(() -> ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);
        assertFalse(MainActivity.bottomNavigation.isHidden());
    }
}
