/*
 * UI-thread step that shows the product stored by ProductLoadCallback, first checking again that
 * the activity is not finishing.
 */
package me.frankly.view.fragment;

class ProductLoadRunnable implements Runnable {
    final ProductLoadCallback callback;

    ProductLoadRunnable(ProductLoadCallback productLoadCallback) {
        this.callback = productLoadCallback;
    }

    @Override
    public void run() {
        if (!this.callback.fragment.activity.isFinishing()) {
            this.callback.fragment.showProduct();
        }
    }
}
