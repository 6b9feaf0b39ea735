/*
 * On every scroll of the product row, asks the holder for the next page once the visible window is
 * within two items of the end. Repeated calls are filtered by loadNextPage.
 */
package me.frankly.view.holder;

import android.support.v7.widget.RecyclerView;

class ProductScrollListener extends RecyclerView.OnScrollListener {
    final ShopProductsHolder holder;

    ProductScrollListener(ShopProductsHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // For example, 3 visible children starting at position 7 of 12 items give 3 + 7 = 10,
        // which is at least 12 - 2, so a page is requested.
        int visibleItemCount = this.holder.layoutManager.getChildCount();
        // load the next page when the last two items come into view
        if (visibleItemCount + this.holder.layoutManager.findFirstVisibleItemPosition() >= this.holder.layoutManager.getItemCount() - 2) {
            this.holder.loadNextPage();
        }
    }
}
