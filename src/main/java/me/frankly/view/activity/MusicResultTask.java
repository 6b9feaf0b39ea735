/*
 * Applies one page of list results to MusicMergeMediaActivity on the UI thread and then clears its
 * loading state.
 */
package me.frankly.view.activity;

import android.view.View;

import me.frankly.model.response.AudioVideoListResponse;
import me.frankly.util.AppHelper;
import me.frankly.util.Utilities;

class MusicResultTask implements Runnable {

    final MusicMergeMediaActivity activity;
    final AudioVideoListResponse response;

    MusicResultTask(MusicMergeMediaActivity activity, AudioVideoListResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        // The empty state is shown only when this reply has no items, nextIndex is negative and
        // the list is still empty. In every other case the stream is merged.
        if (response.getCount() == 0 && activity.nextIndex < 0 && activity.items.size() == 0) {
            Utilities.setupEmptyState(activity.emptyView, null, 14, activity.items.size());
        } else {
            // addUniqueEntities merges the reply's stream into items before the adapter is told to
            // redraw.
            AppHelper.addUniqueEntities(activity.items, response.getStream());
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.adapter.notifyDataSetChanged();
        }
        if (activity.items.size() != 0)
            activity.hideEmptyView();
        // Reached on every path past the finishing check, so loading never stays set after a
        // reply.
        activity.setLoading(false);
    }
}
