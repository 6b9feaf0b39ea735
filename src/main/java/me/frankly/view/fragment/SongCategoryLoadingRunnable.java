/*
 * Pushes a loading flag to the adapter on the UI thread. setLoading posts it so the adapter's
 * loading state follows each request's start and end.
 */
package me.frankly.view.fragment;

class SongCategoryLoadingRunnable implements Runnable {

    final SongCategoryFragment fragment;
    final boolean loading;

    SongCategoryLoadingRunnable(SongCategoryFragment fragment, boolean isLoading) {
        this.fragment = fragment;
        this.loading = isLoading;
    }

    @Override
    public void run() {
        fragment.adapter.setLoading(loading);
    }
}
