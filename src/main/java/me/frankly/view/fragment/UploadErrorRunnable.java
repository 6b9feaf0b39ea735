/*
 * Runs on the UI thread after a failed page fetch in MyUploadsFragment. It clears the loading
 * state and, when no items are listed yet, shows the empty screen wired to the retry listener.
 */
package me.frankly.view.fragment;

import me.frankly.util.Utilities;

class UploadErrorRunnable implements Runnable {
    final MyUploadsFragment fragment;
    final int errorCode;

    UploadErrorRunnable(MyUploadsFragment fragment, int errorCode) {
        this.fragment = fragment;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (this.fragment.isAdded()) {
            MyUploadsFragment.access$800(this.fragment, false);
            // If items are already showing, the error leaves the list as it is. Otherwise error
            // 1025 selects empty-state type 4, and every other code, including 1022 and 1027,
            // selects type 3.
            if (this.fragment.containers.size() == 0) {
                switch (this.errorCode) {
                    case 1022:
                    case 1027:
                        Utilities.setupEmptyState(this.fragment.emptyScreen, this.fragment.retryClickListener, 3, this.fragment.containers.size());
                        break;
                    case 1025:
                        Utilities.setupEmptyState(this.fragment.emptyScreen, this.fragment.retryClickListener, 4, this.fragment.containers.size());
                        break;
                    default:
                        Utilities.setupEmptyState(this.fragment.emptyScreen, this.fragment.retryClickListener, 3, this.fragment.containers.size());
                }
            }

        }
    }
}
