package com.garvira.incitiestestapp.Pagination;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for the feed lists. It asks for the next page when the last item comes into
 * view and no page is loading, and reports every scroll that comes to rest.
 */
public abstract class PageSroll extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public PageSroll(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // An empty list, or a list with no laid out item (-1), asks for nothing.
        if (!isLoading() && totalItemCount > 0 && lastVisibleItemPosition != RecyclerView.NO_POSITION
                && lastVisibleItemPosition >= totalItemCount - 1) {
            loadMoreItems();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            captureEvent();
        }
    }

    /**
     * Starts loading the next page. isLoading() should report true until it arrives.
     */
    protected abstract void loadMoreItems();

    /**
     * Called each time a scroll comes to rest.
     */
    protected abstract void captureEvent();

    public abstract boolean isLoading();
}
