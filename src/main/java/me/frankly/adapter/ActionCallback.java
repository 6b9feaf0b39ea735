/*
 * Receives the result of a block or report request made from a feed card and reports it on the UI
 * thread. On success it dismisses progress here and hands off to SuccessToastRunnable. On failure
 * it hands off to ErrorToastRunnable, which dismisses progress itself. Both runnables read this
 * object's adapter, container and actionType.
 */
package me.frankly.adapter;

import me.frankly.listener.RequestCallback;
import me.frankly.model.response.DiscoverableObjectsContainer;

public class ActionCallback implements RequestCallback {
    final DiscoverableFeedAdapter adapter;
    DiscoverableObjectsContainer container;
    int actionType;

    public ActionCallback(DiscoverableFeedAdapter discoverableFeedAdapter, DiscoverableObjectsContainer discoverableObjectsContainer, int i) {
        adapter = discoverableFeedAdapter;
        container = discoverableObjectsContainer;
        actionType = i;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int i, String s) {
        adapter.activity.runOnUiThread(new ErrorToastRunnable(this));
    }

    @Override
    public void onSuccess(Object obj) {
        adapter.activity.dismissProgress();
        adapter.activity.runOnUiThread(new SuccessToastRunnable(this));
    }
}
