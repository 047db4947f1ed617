/*
 * Drives PayHistoryActivity's paging from scroll events; while the activity's loading flag is set,
 * no further page is requested.
 */
package com.calrenor.activity;

import android.widget.AbsListView;

/**
 * Asks for the next page of the pay history once the list is scrolled to its end.
 */
final class HistoryScrollListener implements AbsListView.OnScrollListener {
    private PayHistoryActivity activity;

    HistoryScrollListener(PayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // setOnScrollListener reports the still empty list at once: only a shown page counts, or
        // the first page would be asked for twice.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !activity.loading.get()) {
            // Example: with items 10 to 19 of 20 visible, 10 + 10 >= 20, so the next page is
            // requested.
            activity.loadNextPage();
        }
    }
}
