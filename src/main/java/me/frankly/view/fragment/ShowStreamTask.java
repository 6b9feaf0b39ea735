/*
 * Applies a fetched page to the user list on the UI thread. An empty first response shows an empty
 * screen chosen by mode, with the add-user action. Otherwise new items are merged into the shared
 * container list, and the adapter's load state shows whether more pages remain.
 */
package me.frankly.view.fragment;

import me.frankly.model.newmodel.StreamHolder;
import me.frankly.util.AppHelper;
import me.frankly.util.Utilities;

class ShowStreamTask implements Runnable {
    final UserListFragment fragment;
    final StreamHolder streamHolder;

    ShowStreamTask(UserListFragment userListFragment, StreamHolder streamHolder) {
        this.fragment = userListFragment;
        this.streamHolder = streamHolder;
    }

    @Override
    public void run() {
        if (this.fragment.isAdded()) {
            // The empty state needs three things: an empty page, no further page, and nothing
            // loaded before; an empty later page just adds nothing.
            if (this.streamHolder.stream.size() == 0 && this.fragment.nextIndex < 0 && this.fragment.containers.size() == 0) {
                int captionStringId = this.fragment.screenMode == 2 ? 18 : this.fragment.screenMode == 1 ? 12 : 23;
                Utilities.setupEmptyState(this.fragment.emptyScreen, this.fragment.addUserClickListener, captionStringId, this.fragment.containers.size());
            } else {
                AppHelper.addUniqueEntities(this.fragment.containers, this.streamHolder.stream);
            }
            // The adapter stays in its loading state while nextIndex is non-negative.
            this.fragment.adapter.setLoadState(this.fragment.nextIndex >= 0, 0);
            this.fragment.adapter.notifyDataSetChanged();
            if (this.fragment.containers.size() != 0 && this.fragment.emptyScreen != null) {
                this.fragment.emptyScreen.setVisibility(8);
            }
        }
    }
}
