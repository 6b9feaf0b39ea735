/*
 * Scroll listener that starts the user list's next page load as the user nears the bottom.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;

class ScrollPaginationListener extends RecyclerView.OnScrollListener {
    final UserListFragment fragment;

    ScrollPaginationListener(UserListFragment userListFragment) {
        this.fragment = userListFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // firstItem holds the child count and visibleItemCount the first visible position, so
        // their sum is one past the last visible item. For example, 8 children from position 30
        // give 38, which meets a 40-item list's threshold of 38. Loads stop once endReached is set
        // or nextIndex is negative.
        int firstItem = this.fragment.layoutManager.getChildCount();
        int itemCount = this.fragment.layoutManager.getItemCount();
        int visibleItemCount = this.fragment.layoutManager.findFirstVisibleItemPosition();
        // Load the next page once the list is within two items of its end.
        if (!this.fragment.endReached && this.fragment.nextIndex >= 0 && firstItem + visibleItemCount >= itemCount - 2) {
            this.fragment.loadNextPage();
        }
    }
}
