/*
 * Posted to the UI thread by MyUploadsFragment.setLoading, so the adapter's loading flag is
 * changed on the main thread.
 */
package me.frankly.view.fragment;

class LoadingStateRunnable implements Runnable {
    final MyUploadsFragment fragment;
    final boolean loading;

    LoadingStateRunnable(MyUploadsFragment fragment, boolean loading) {
        this.fragment = fragment;
        this.loading = loading;
    }

    @Override
    public void run() {
        this.fragment.adapter.setLoading(this.loading);
    }
}
