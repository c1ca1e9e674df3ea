/*
 * Checks searching from MainActivity's toolbar: a submitted query starts SearchViewActivity with
 * the text in the searchtext extra, and that screen shows matching rows or a no-record toast.
 */
package com.jaltenor.ajs;

import static com.jaltenor.ajs.Api.title;
import static com.jaltenor.ajs.Api.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void submittedTextListsMatchingTags() throws Exception {
        Api.server();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing true as the second argument submits the query, which is what starts the search
        // screen.
        search.setQuery("LOVE", true);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("LOVE", opened.getStringExtra("searchtext"));

        // Robolectric records started intents without launching them, so the search screen is
        // built by hand from the captured intent.
        SearchViewActivity screen = Robolectric.buildActivity(SearchViewActivity.class, opened).setup().get();
        assertEquals("LOVE", screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.search_recycler_view);
        waitForRows(list, 5);
        assertEquals("Love Forever", title(list, 0));
    }

    @Test
    public void noMatchSaysSo() throws Exception {
        Api.server();
        // Building the intent directly skips the toolbar; the toast comes after the search request
        // returns, hence waitFor.
        Robolectric.buildActivity(SearchViewActivity.class, new Intent().putExtra("searchtext", "nothing here")).setup();
        Api.waitFor(() -> "No record found modified your search criteria".equals(ShadowToast.getTextOfLatestToast()));
    }
}
