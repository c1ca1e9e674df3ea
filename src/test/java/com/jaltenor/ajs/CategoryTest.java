/*
 * Tests the Category tab and one category's video list against the local API server. The first
 * test switches tabs through MainActivity's static navigation and checks the two-column grid. It
 * checks that one refresh sends exactly one more category request and that two quick refreshes
 * still leave four rows, then opens the first category and scrolls until page 2 loads. The second
 * test opens category 4 directly and waits for the empty-list toast.
 */
package com.jaltenor.ajs;

import static com.jaltenor.ajs.Api.row;
import static com.jaltenor.ajs.Api.scrollTo;
import static com.jaltenor.ajs.Api.title;
import static com.jaltenor.ajs.Api.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jaltenor.ajs.fragment.CategoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Test
    public void tabListsActiveCategoriesInTwoColumnsAndOpensOne() throws Exception {
        Api.server();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // setCurrentItem fires the tab listener, which swaps in CategoryFragment; the idle lets
        // that transaction commit.
        MainActivity.bottomNavigation.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.category_recycler_view);
        waitForRows(grid, 4);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        int loads = Api.requestsLike("req=cactegory");
        CategoryFragment tab = (CategoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        tab.onRefresh();
        waitForRows(grid, 4);
        assertEquals(loads + 1, Api.requestsLike("req=cactegory"));
        Api.refreshTwice(tab, grid, "req=cactegory", 4);
        // The first cell is checked after the refreshes to show that the reloaded list still
        // starts with the same category.
        assertEquals("Birthday & Love", title(grid, 0));

        row(grid, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryViewVideoStatus.class.getName(), opened.getComponent().getClassName());
        CategoryViewVideoStatus screen = Robolectric.buildActivity(CategoryViewVideoStatus.class, opened).setup().get();
        assertEquals("Birthday & Love", screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.category_recycler_view);
        // Ten rows fill the first page; scrolling to row 9 brings the end within the load
        // threshold, and the list then grows to twelve.
        waitForRows(list, 10);
        scrollTo(list, 9);
        waitForRows(list, 12);
        // Exactly one page-2 request is expected, however many scroll callbacks the scroll
        // produced.
        assertEquals(1, Api.requestsLike("req=statuslist&category_id=1&page=2"));
    }

    @Test
    public void emptyCategorySaysNoRecordFound() throws Exception {
        Api.server();
        // Both extras are strings, like the ones CategoryAdapter puts; the test expects category 4
        // to hold no videos on the server.
        Intent intent = new Intent().putExtra("catid", "4").putExtra("catname", "New Year");
        Robolectric.buildActivity(CategoryViewVideoStatus.class, intent).setup();
        Api.waitFor(() -> "No record found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
