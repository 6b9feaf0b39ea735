/*
 * Asks the fragment for the next page while scrolling, unless a load is running or nextIndex is
 * negative.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;

class ContactScrollListener extends RecyclerView.OnScrollListener {

    final FindFriendFragment fragment;

    ContactScrollListener(FindFriendFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int lastItem = fragment.layoutManager.getChildCount();
        int visibleItemCount = fragment.layoutManager.getItemCount();
        int load = fragment.layoutManager.findFirstVisibleItemPosition();

        if(!fragment.loading && fragment.nextIndex >= 0) {
            visibleItemCount = visibleItemCount - 2;
            // Loads once child count plus first visible position reaches item count minus 2; for
            // example, 8 children from position 10 in 20 items gives 18 >= 18.
            if (lastItem + load >= visibleItemCount) {
                fragment.loadMore();
            }
        }
    }
}
