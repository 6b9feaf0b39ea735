package me.frankly.view.fragment;

/**
 * Runs later to pass the stored flag to the query's loading state.
 */
class AdapterRefreshRunnable2 implements Runnable {
  final SongCategFragment fragment;
  final boolean enabled;

  AdapterRefreshRunnable2 (SongCategFragment fragment, boolean enabled) {
    this.fragment = fragment;
    this.enabled = enabled;
  }

  @Override
  public void run () {
    fragment.adapter.setLoading(enabled);
  }
}
