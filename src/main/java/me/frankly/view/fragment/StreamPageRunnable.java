/*
 * Merges one fetched page of the categories stream into the fragment's list on the UI thread. A
 * page at offset 0 replaces the list, and later pages append only entries that are not already
 * present. The adapter is then told exactly which range was inserted. An empty page with no next
 * page and nothing listed shows the empty state instead.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.model.newmodel.StreamHolder;
import me.frankly.util.AppHelper;
import me.frankly.util.Utilities;

class StreamPageRunnable implements Runnable {
    final VideoCategoriesFragment fragment;
    final StreamHolder holder;

    StreamPageRunnable(VideoCategoriesFragment videoCategoriesFragment, StreamHolder streamHolder) {
        this.fragment = videoCategoriesFragment;
        this.holder = streamHolder;
    }

    public void run() {
        if (this.fragment.isAdded()) {
            // Falls to the empty state only when the page is empty, nextIndex is below zero and
            // the list has no items.
            if (!(this.holder.stream == null || this.holder.stream.size() == 0) || this.fragment.nextIndex >= 0 || this.fragment.items.size() != 0) {
                int addUniqueEntities;
                // Offset 0 means a fresh first page, for example after pull-to-refresh, so the old
                // rows are cleared and the adapter told before merging.
                if (this.holder.offset == 0) {
                    this.fragment.items.clear();
                    this.fragment.adapter.notifyDataSetChanged();
                }
                addUniqueEntities = AppHelper.addUniqueEntities(this.fragment.items, this.holder.stream);
                this.fragment.recyclerView.setVisibility(View.VISIBLE);
                if (addUniqueEntities > 0) {
                    try {
                        // itemCount is the list size captured in onSuccess before this page; for
                        // an appended page, 10 existing items plus 4 new ones inserts positions 10
                        // to 13.
                        this.fragment.adapter.notifyItemRangeInserted(this.fragment.itemCount, addUniqueEntities);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the ranged insert notice throws, a full data-set refresh is used
                        // instead.
                        this.fragment.adapter.notifyDataSetChanged();
                    }
                }
            } else {
                Utilities.setupEmptyState(this.fragment.emptyScreen, null, 13, this.fragment.items.size());
            }
            if (this.fragment.items.size() != 0) {
                this.fragment.hideEmptyScreen();
            }
            // Clears both the loading flag and the adapter's loading row.
            this.fragment.setLoading(false);
        }
    }
}
