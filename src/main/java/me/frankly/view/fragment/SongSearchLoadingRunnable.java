/*
 * Sets the song adapter's loading state to the flag fixed at construction when run.
 */
package me.frankly.view.fragment;

class SongSearchLoadingRunnable implements Runnable {
  final SongCategFragment fragment;
  final boolean enabled;

  SongSearchLoadingRunnable (SongCategFragment fragment, boolean enabled) {
    this.fragment = fragment;
    this.enabled = enabled;
  }

  @Override
  public void run () {
    fragment.adapter.setLoading(enabled);
  }
}
