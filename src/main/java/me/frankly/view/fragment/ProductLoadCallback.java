/*
 * Parses a product response for the video fragment. When at least one stream entry came back, it
 * stores the first entry's product on the fragment and posts ProductLoadRunnable to the UI thread
 * to display it.
 */
package me.frankly.view.fragment;

import me.frankly.listener.RequestCallback;
import me.frankly.model.response.ProductResponse;
import me.frankly.util.JsonUtils;

class ProductLoadCallback implements RequestCallback {
    final VideoAnswerFragment fragment;

    ProductLoadCallback(VideoAnswerFragment videoAnswerFragment) {
        this.fragment = videoAnswerFragment;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onError(int i, String str) {
    }

    public void onSuccess(Object obj) {
        // The response is ignored once the activity is finishing.
        if (!this.fragment.activity.isFinishing()) {
            ProductResponse productResponse = JsonUtils.fromJson((String) obj, ProductResponse.class);
            if (!(productResponse == null || productResponse.stream == null || productResponse.stream.size() == 0)) {
                this.fragment.product = productResponse.stream.get(0).product;
                this.fragment.activity.runOnUiThread(new ProductLoadRunnable(this));
                return;
            }
            // A null response or an empty stream is routed to onError with 1022, and onError here
            // does nothing.
            onError(1022, null);
        }
    }
}
