/*
 * Handles a SongSearchFragment request error on the UI thread. It clears the loading state and,
 * when no songs are shown, sets up the empty screen with the retry listener.
 */
package me.frankly.view.fragment;

import me.frankly.util.Utilities;

class SongErrorRunnable implements Runnable {
    final SongSearchFragment fragment;
    final int errorCode;

    SongErrorRunnable(SongSearchFragment fragment, int errorCode) {
        this.fragment = fragment;
        this.errorCode = errorCode;
    }

    @Override public void run() {
        if (fragment.isAdded()) {
            fragment.setLoading(false);
            if (fragment.songs.size() == 0) {
                // Code 1025 selects empty-state type 4, while 1022, 1027 and any other code select
                // type 3. When songs are already listed, only the loading state changes.
                switch (errorCode) {
                    case 1022:
                    case 1027:
                        Utilities.setupEmptyState(fragment.emptyScreen, fragment.clickListener, 3, fragment.songs.size());
                        return;
                    case 1025:
                        Utilities.setupEmptyState(fragment.emptyScreen, fragment.clickListener, 4, fragment.songs.size());
                        return;
                    default:
                        Utilities.setupEmptyState(fragment.emptyScreen, fragment.clickListener, 3, fragment.songs.size());
                        return;
                }
            }
        }
    }
}
