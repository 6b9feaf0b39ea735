/*
 * Applies a fetched page on the UI thread. It merges the page's items into the fragment's list, or
 * shows the add-item empty state when nothing exists, then clears the loading state.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.model.response.AudioVideoListResponse;
import me.frankly.util.AppHelper;
import me.frankly.util.Utilities;

class UploadResponseRunnable implements Runnable {
    final MyUploadsFragment fragment;
    final AudioVideoListResponse response;

    UploadResponseRunnable(MyUploadsFragment fragment, AudioVideoListResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
        if (this.fragment.isAdded()) {
            // The empty state needs all three conditions: the page has no items, nextIndex is
            // negative, and nothing was listed before. Record mode 2 gets type 16, and any other
            // mode gets 17.
            if (this.response.getCount() == 0 && this.fragment.nextIndex < 0 && this.fragment.containers.size() == 0) {
                Utilities.setupEmptyState(this.fragment.emptyScreen, this.fragment.addClickListener, this.fragment.recordMode == 2 ? 16 : 17, this.fragment.containers.size());
            } else {
                AppHelper.addUniqueEntities(this.fragment.containers, this.response.getStream());
                this.fragment.recyclerView.setVisibility(View.VISIBLE);
                this.fragment.adapter.notifyDataSetChanged();
            }

            if (this.fragment.containers.size() != 0) {
                this.fragment.hideEmptyScreen();
            }

            MyUploadsFragment.access$800(this.fragment, false);
        }

    }
}
