/*
 * Posted by MediaListFragment.setLoading, so the adapter's loading state changes on the UI thread
 * with the value captured at posting time.
 */
package me.frankly.view.fragment;

class MediaListLoadingRunnable implements Runnable {
    final MediaListFragment fragment;
    final boolean isLoading;

    MediaListLoadingRunnable(MediaListFragment fragment, boolean isLoading) {
        this.fragment = fragment;
        this.isLoading = isLoading;
    }

    @Override
    public void run() {
        fragment.adapter.setLoading(isLoading);
    }
}
