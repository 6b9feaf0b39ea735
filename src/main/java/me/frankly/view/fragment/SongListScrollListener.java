/*
 * Requests SongSearchFragment's next page near the end of the list, while no load is running,
 * nextIndex is not negative and the query is not empty.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;

class SongListScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener {
    final SongSearchFragment fragment;

    SongListScrollListener(SongSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView v, int dx, int dy) {
        // Child count plus first visible position is compared with the total less two; 5 children
        // from position 10 give 15, which is enough for 17 items.
        int firstVisibleItem = fragment.layoutManager.getChildCount();
        int totalItem = fragment.layoutManager.getItemCount();
        int visibleItem = fragment.layoutManager.findFirstVisibleItemPosition();
        if (!fragment.loading && fragment.nextIndex >= 0) {
            if (fragment.query != null && fragment.query.length() > 0) {
                // Load the next page when within two items of the end
                if (firstVisibleItem + visibleItem >= totalItem - 2) {
                    fragment.requestSongs();
                }
            }
        }
    }
}
