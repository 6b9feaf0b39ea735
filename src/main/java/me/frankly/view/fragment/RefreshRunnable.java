/*
 * On the UI thread, hides GlobalSearchFragment's loader footer and runs search() again for the
 * current query after a stale response.
 */
package me.frankly.view.fragment;

class RefreshRunnable implements Runnable {
    final GlobalSearchFragment fragment;
    RefreshRunnable(GlobalSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideLoader();
        fragment.search();
    }
}
