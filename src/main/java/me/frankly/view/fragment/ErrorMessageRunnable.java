/*
 * Applies a song-load failure to SongCategFragment: it clears the loading state and, only if no
 * songs are shown, sets up the empty screen with the fragment's click listener.
 */
package me.frankly.view.fragment;

import me.frankly.util.Utilities;

class ErrorMessageRunnable implements Runnable {
  final SongCategFragment fragment;
  final int errorCode;

  ErrorMessageRunnable (SongCategFragment fragment, int errorCode) {
    this.fragment = fragment;
    this.errorCode = errorCode;
  }

  @Override
  public void run () {
    // Skipped entirely once the fragment is detached, since it touches the fragment's views.
    if (fragment.isAdded()) {
      fragment.setLoading(false);

      if (fragment.songs.size() == 0) {
        // Codes 1022 and 1027 use the same empty-state mode 3 as the default case; only 1025
        // selects mode 4.
        switch (errorCode) {
          case 1022:
          case 1027:
            Utilities.setupEmptyState(fragment.emptyScreen, fragment.clickListener, 3,
                fragment.songs.size());
            break;
          case 1025:
            Utilities.setupEmptyState(fragment.emptyScreen, fragment.clickListener, 4, fragment.songs.size());
            break;
          default:
            Utilities.setupEmptyState(fragment.emptyScreen, fragment.clickListener, 3, fragment.songs.size());
            break;
        }
      }
    }
  }
}
