package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;

class GridScrollListener extends android.support.v7.widget.dz {
    final SongCategFragment fragment;
    final android.support.v7.widget.cc layoutManager;
    GridScrollListener(SongCategFragment fragment, android.support.v7.widget.cc layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void a(RecyclerView v, int dx, int dy) {
        int firstVisibleItem = layoutManager.s();
        int totalItem = layoutManager.A();
        int visibleItem = layoutManager.k();
        // Load the next page when within two items of the end
        if (!fragment.loading && fragment.nextIndex >= 0 && firstVisibleItem + visibleItem >= totalItem - 2) {
            fragment.requestSongs();
        }
    }
}
