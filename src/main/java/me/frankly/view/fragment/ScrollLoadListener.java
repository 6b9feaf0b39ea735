package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll callback that pages in more items. A negative nextIndex means there is no further page,
 * and the loading flag blocks overlapping requests.
 */
class ScrollLoadListener extends android.support.v7.widget.RecyclerView.OnScrollListener {
    final MusicTopicsFragment fragment;

    ScrollLoadListener(MusicTopicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visible = fragment.layoutManager.getChildCount();
        int total = fragment.layoutManager.getItemCount();
        int first = fragment.layoutManager.findFirstVisibleItemPosition();
        // Load the next page once the list is scrolled to within two items of its end
        if (!fragment.loading && fragment.nextIndex >= 0 && first + visible >= total - 2) {
            fragment.loadMore();
        }
    }
}
