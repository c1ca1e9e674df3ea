/*
 * Works through the LinearLayoutManager passed to the constructor. On each scroll it reports the
 * first visible position, then compares the adapter's item count with the count it last recorded
 * to decide whether a page request is still open. Subclasses supply onLoadMore, which gets the
 * next page number starting at 2, and onFirstVisibleItem.
 */
package com.jaltenor.ajs.support;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Reports the first visible row on every scroll, and asks for the next page once the last rows
 * come into view. A load stays pending until the item count grows; a list that shrinks (a pull to
 * refresh clears it) starts counting again.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * The item count recorded when the last load finished; a later count above it ends the pending
     * load.
     */
    private int previousTotal = 0;
    /**
     * Starts true, so the first growth of the list, when the first page arrives, only records the
     * count and requests nothing.
     */
    private boolean loading = true;
    /**
     * How many rows from the end trigger the next page.
     */
    private int visibleThreshold = 2;
    private int current_page = 1;
    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        onFirstVisibleItem(firstVisibleItem);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();

        if (totalItemCount < previousTotal) {
            previousTotal = totalItemCount;
            current_page = 1;
            loading = true;
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // With 10 rows, 4 on screen and the first visible at 4: 10 - 4 = 6 <= 4 + 2, so page 2 is
        // requested, and loading stays true until the count passes 10.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            current_page++;
            onLoadMore(current_page);
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);

    public abstract void onFirstVisibleItem(int pos);
}
