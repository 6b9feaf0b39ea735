package me.frankly.view.holder;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.dz;

/**
 * Calls loadNextPage on every scroll event near the end of the list. loadNextPage itself ignores
 * calls while a page is loading.
 */
class ProductScrollListener extends dz {
    final ShopProductsHolder holder;

    ProductScrollListener(ShopProductsHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount = this.holder.layoutManager.s();
        // load the next page when the last two items come into view
        if (visibleItemCount + this.holder.layoutManager.k() >= this.holder.layoutManager.A() - 2) {
            this.holder.loadNextPage();
        }
    }
}
