/*
 * Runs on the UI thread after a failed page request. It releases the loading state and, when
 * nothing is listed, shows an empty state with the retry listener.
 */
package me.frankly.view.fragment;

import me.frankly.util.Utilities;

class MediaListErrorRunnable implements Runnable {
    final MediaListFragment fragment;
    final int errorCode;

    MediaListErrorRunnable(MediaListFragment fragment, int errorCode) {
        this.fragment = fragment;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.setLoading(false);
            // With items already listed, the error leaves the current list unchanged and no empty
            // state is shown.
            if (fragment.items.size() == 0) {
                // 1022 is also what onResponse passes when the body fails to parse. Codes 1022 and
                // 1027 and every unlisted code use layout 3, while 1025 uses layout 4.
                switch (errorCode) {
                    case 1022:
                    case 1027:
                        Utilities.setupEmptyState(fragment.emptyView, fragment.retryClickListener, 3, fragment.items.size());
                        break;
                    case 1025:
                        Utilities.setupEmptyState(fragment.emptyView, fragment.retryClickListener, 4, fragment.items.size());
                        break;
                    default:
                        Utilities.setupEmptyState(fragment.emptyView, fragment.retryClickListener, 3, fragment.items.size());
                        break;
                }
            }
        }
    }
}
