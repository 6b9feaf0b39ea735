/*
 * Applies a parsed song page to SongSearchFragment on the UI thread, if the fragment is still
 * attached.
 */
package me.frankly.view.fragment;

import me.frankly.model.response.AudioVideoListResponse;
import me.frankly.util.AppHelper;
import me.frankly.util.Utilities;

class SongResponseRunnable implements Runnable {

    final SongSearchFragment fragment;
    final AudioVideoListResponse result;

    SongResponseRunnable(SongSearchFragment fragment, AudioVideoListResponse result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override public void run() {
        if (fragment.isAdded()) {
            fragment.showResults();
            // The query is checked again because the text may have changed after the reply was
            // posted. A stale page is dropped, but loading is still cleared below.
            if (fragment.query.length() > 0 && result.getQuery().equalsIgnoreCase(fragment.query)) {
                // nextIndex still holds the index this page was requested with, so 0 means a first
                // page that replaces the list.
                if (fragment.nextIndex == 0) {
                    fragment.songs.clear();
                }
                if (result.getStream() != null && result.getStream().size() > 0) {
                    AppHelper.addUniqueEntities(fragment.songs, result.getStream());
                }
                fragment.nextIndex = result.getNext_index();
                fragment.adapter.notifyDataSetChanged();
                if (fragment.songs.size() == 0) {
                    Utilities.setupEmptyState(fragment.emptyScreen, null, (fragment.recordMode == 3) ? 21 : 15, fragment.songs.size());
                }
                fragment.loading = false;
            }
            fragment.setLoading(false);
        }
    }
}
