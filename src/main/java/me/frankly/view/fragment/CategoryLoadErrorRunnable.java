/*
 * Posted with a load error code to update MusicTopicsFragment. It clears the loading state and,
 * when no categories are loaded, shows an empty state chosen by the code, wired to the fragment's
 * click listener.
 */
package me.frankly.view.fragment;

import me.frankly.util.Utilities;

class CategoryLoadErrorRunnable implements Runnable {
    final MusicTopicsFragment fragment;
    final int errorCode;

    CategoryLoadErrorRunnable(MusicTopicsFragment fragment, int i) {
        this.fragment = fragment;
        this.errorCode = i;
    }

    @Override
    public void run() {
        // Skipped once the fragment is no longer added, so the views of a detached fragment are
        // not touched.
        if (fragment.isAdded()) {
            fragment.setLoading(false);
            if (fragment.categories.size() == 0) {
                // 1025 selects empty-state type 4; 1022, 1027 and every other code select type 3.
                switch (errorCode) {
                    case 1022:
                    case 1027:
                        Utilities.setupEmptyState(fragment.emptyView, fragment.clickListener, 3, this.fragment.categories.size());
                        return;
                    case 1025:
                        Utilities.setupEmptyState(fragment.emptyView, fragment.clickListener, 4, this.fragment.categories.size());
                        return;
                    default:
                        Utilities.setupEmptyState(fragment.emptyView, fragment.clickListener, 3, this.fragment.categories.size());
                        return;
                }
            }
        }
    }
}
