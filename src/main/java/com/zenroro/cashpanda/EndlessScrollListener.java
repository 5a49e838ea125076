/*
 * Abstract RecyclerView scroll listener for paging: after each scroll it asks the subclass for
 * more items once the last item is in view, unless the subclass reports a load in progress or no
 * further pages. Example: 20 items, first visible at 15, 5 on screen gives 20 <= 20, so onLoadMore
 * runs.
 */
package com.zenroro.cashpanda;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Is -1 (RecyclerView.NO_POSITION) when nothing is laid out, which the check below
        // excludes.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Ask for the next page once the end of the list has come into view
        if (!isLoading() && !isLastPage() && totalItemCount <= (firstVisibleItemPosition + visibleItemCount) && firstVisibleItemPosition >= 0){
            onLoadMore();
        }

    }

    protected abstract void onLoadMore();
    public abstract boolean isLastPage();
    public abstract boolean isLoading();
}
