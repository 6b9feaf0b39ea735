/*
 * Runs on the UI thread for setRefreshing: it reveals the list and banner, then sets the adapter's
 * loading state to the given flag.
 */
package me.frankly.view.fragment;

class ShowQuestionsRunnable implements Runnable {
    final ContestQuestionsFragment fragment;
    final boolean refreshing;

    ShowQuestionsRunnable(ContestQuestionsFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        this.fragment.showList();
        this.fragment.adapter.setLoading(this.refreshing);
    }
}
