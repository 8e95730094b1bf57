/*
 * Extends the onScrolled callback of a staggered grid with page counting. onScrolled derives how
 * far the user has scrolled, compares that with the item count seen at the last load, and calls
 * onLoadMore with a rising page number. loading blocks a second request until the adapter reports
 * more items.
 */
package com.example.hmo.bns.tools;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page once fewer than visibleThreshold rows remain below the last visible
 * one, and not again until the list has grown. A list that shrinks (a refresh) starts over at
 * page 0.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private final StaggeredGridLayoutManager layoutManager;
    private final int visibleThreshold;
    /**
     * Starts at 0, so the first onLoadMore receives page 1.
     */
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first rows to arrive only arm the listener and are not taken as a
     * completed page.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisible = 0;
        // Each span reports its own last visible position; the largest is used. If there are none,
        // lastVisible stays 0.
        for (int position : layoutManager.findLastVisibleItemPositions(null))
            lastVisible = Math.max(lastVisible, position);
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // Shrinking to 0 waits for rows again; shrinking to a non-zero size re-arms at once,
            // e.g. 9 rows dropping to 3 with threshold 7 gives 2 + 7 > 3, so page 1 is asked at
            // once.
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Example with threshold 7: 5 rows, last visible 4, gives 11 > 5, so page 1 is requested;
        // loading stays true until the count grows past 5.
        if (!loading && lastVisible + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
