/*
 * Applies a page of search results to GlobalSearchFragment on the UI thread.
 */
package me.frankly.view.fragment;

import java.util.ArrayList;

class ResultsRunnable implements Runnable {
    final GlobalSearchFragment fragment;
    final boolean clearFirst;
    final ArrayList results;

    ResultsRunnable(GlobalSearchFragment fragment, boolean clearFirst, ArrayList results) {
        this.fragment = fragment;
        this.clearFirst = clearFirst;
        this.results = results;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) return;
        fragment.hideLoader();
        // clearFirst replaces the list for a new query's first page; otherwise the results are
        // appended.
        if (clearFirst)
            fragment.adapter.clear();
        if (results != null)
            fragment.adapter.addItems(results);
        fragment.adapter.notifyDataSetChanged();
        // An adapter that is still empty after the update shows the no-results panel. Otherwise a
        // new query's first page scrolls to the top once and resets scrollToTop.
        if (fragment.adapter.getCount() == 0) {
            fragment.showState(1026);
        } else if (fragment.scrollToTop) {
            fragment.listView.smoothScrollToPosition(0);
            fragment.scrollToTop = false;
        }
    }
}
