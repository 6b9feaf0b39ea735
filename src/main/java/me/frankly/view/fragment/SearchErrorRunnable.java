/*
 * Shows SearchFragment's error screen on the UI thread, but only while the fragment is attached
 * and has no results.
 */
package me.frankly.view.fragment;

class SearchErrorRunnable implements Runnable {
    final SearchFragment fragment;
    final int errorCode;
    SearchErrorRunnable(SearchFragment fragment, int errorCode) {
        this.fragment = fragment;
        this.errorCode = errorCode;
    }

    @Override public void run() {
        if (this.fragment.isAdded() && this.fragment.searchResults.size() == 0) {
            this.fragment.showResults();
            switch (errorCode) {
                case 1025: {
                    this.fragment.showErrorState(1025);
                    return;
                }
                default: {
                    // Every code other than 1025 shows 1027, which showErrorState handles through
                    // its default server-error branch.
                    this.fragment.showErrorState(1027);
                }
            }
        }
    }
}
