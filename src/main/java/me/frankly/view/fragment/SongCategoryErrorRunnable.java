/*
 * Runs on the UI thread after a failed category request. It clears the loading state and, only
 * when no categories are loaded yet, shows the empty screen with the fragment's retry listener,
 * styled by error code. When categories already exist, the list is left as it is. Nothing happens
 * if the fragment is no longer added.
 */
package me.frankly.view.fragment;

import me.frankly.util.Utilities;

class SongCategoryErrorRunnable implements Runnable {

    final SongCategoryFragment fragment;
    final int errorCode;

    SongCategoryErrorRunnable(SongCategoryFragment fragment, int errcode) {
        this.fragment = fragment;
        this.errorCode = errcode;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.setLoading(false);
            if (fragment.categories.size() == 0) {
                // Code 1025 selects empty-state type 4; 1022, 1027 and every other code use type
                // 3.
                switch (errorCode) {
                    case 1022:
                    case 1027:
                        Utilities.setupEmptyState(fragment.emptyView, fragment.retryListener, 3, fragment.categories.size());
                        break;
                    case 1025:
                        Utilities.setupEmptyState(fragment.emptyView, fragment.retryListener, 4, fragment.categories.size());
                        break;
                    default:
                        Utilities.setupEmptyState(fragment.emptyView, fragment.retryListener, 3, fragment.categories.size());
                        break;
                }
            }
        }
    }
}
