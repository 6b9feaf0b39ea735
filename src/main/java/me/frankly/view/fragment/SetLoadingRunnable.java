/*
 * Passes SongSearchFragment's loading state to its adapter; setLoading posts this so the adapter
 * is changed on the UI thread.
 */
package me.frankly.view.fragment;

class SetLoadingRunnable implements Runnable {
    final SongSearchFragment fragment;
    final boolean loading;

    SetLoadingRunnable(SongSearchFragment fragment, boolean loading) {
        this.fragment = fragment;
        this.loading = loading;
    }

    @Override public void run() {
        fragment.adapter.setLoading(loading);
    }
}
