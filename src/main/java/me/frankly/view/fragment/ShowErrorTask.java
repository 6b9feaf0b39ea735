/*
 * Applies a failed page request to the user list on the UI thread. By error code it picks either a
 * reloadable empty-state screen or an adapter load state, then refreshes the adapter.
 */
package me.frankly.view.fragment;

import me.frankly.util.Utilities;

class ShowErrorTask implements Runnable {
    final UserListFragment fragment;
    final int errorCode;

    ShowErrorTask(UserListFragment userListFragment, int i) {
        this.fragment = userListFragment;
        this.errorCode = i;
    }

    @Override
    public void run() {
        // Nothing is applied once the fragment is no longer added.
        if (this.fragment.isAdded()) {
            switch (this.errorCode) {
                case 500:
                    // In followers mode a 500 stops paging by setting nextIndex to -1; in any
                    // other mode case 500 falls through to the empty-state branch below.
                    if (this.fragment.screenMode == 3) {
                        this.fragment.adapter.setLoadState(false, 22);
                        this.fragment.nextIndex = -1;
                        break;
                    }
                case 1022:
                case 1027:
                    Utilities.setupEmptyState(this.fragment.emptyScreen, this.fragment.reloadClickListener, 3, this.fragment.containers.size());
                    break;
                case 1025:
                    this.fragment.adapter.setLoadState(false, 4);
                    break;
                default:
                    this.fragment.adapter.setLoadState(false, 3);
                    break;
            }
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
