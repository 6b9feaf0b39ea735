/*
 * Appends a fetched product page to the shop row on the UI thread. The append is skipped when the
 * activity is already finishing, so a closing screen's views are left alone.
 */
package me.frankly.view.holder;

import me.frankly.model.response.ProductResponse;

class ProductPageAppendUi implements Runnable {
    final ShopProductsHolder holder;
    final ProductResponse response;

    ProductPageAppendUi(ShopProductsHolder holder, ProductResponse response) {
        this.holder = holder;
        this.response = response;
    }

    @Override
    public void run() {
        if (!this.holder.activity.isFinishing()) {
            this.holder.appendProducts(this.response.stream);
        }
    }
}
