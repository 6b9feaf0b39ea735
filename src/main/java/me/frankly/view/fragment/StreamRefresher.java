package me.frankly.view.fragment;

import me.frankly.model.newmodel.StreamHolder;
import me.frankly.util.AppHelper;

/**
 * Applies one page of a stream to the profile list. A refresh page first drops the current
 * containers, rebuilds the header and, on the user's own profile, merges pending uploads.
 */
class StreamRefresher implements Runnable {

    final ProfileFragment fragment;
    final boolean refresh;
    final StreamHolder holder;

    StreamRefresher(ProfileFragment fragment, boolean refresh, StreamHolder holder) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (!fragment.isAdded())
            return;
        if (refresh) {
            fragment.containers.clear();
            fragment.updateHeader();
            if (fragment.isOwnProfile) fragment.mergePendingUploads();
        }
        int placeInList;
        // The first page (offset 0) goes right after the header rows, and later pages are appended
        // at the end.
        if (holder.offset == 0) {
            placeInList = fragment.headerCount;
        } else {
            placeInList = fragment.containers.size();
        }
        AppHelper.insertUniqueEntities(fragment.containers, holder.stream, placeInList);
        fragment.adapter.setItems(fragment.containers);
        // The loading footer stays on while nextIndex is not negative.
        fragment.adapter.setLoading(fragment.nextIndex >= 0, 0);
        fragment.adapter.notifyDataSetChanged();
        fragment.swipeRefresh.setEnabled(true);
        fragment.swipeRefresh.setRefreshing(false);
    }
}
