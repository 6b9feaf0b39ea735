/*
 * Request callback that ignores start, success and error alike.
 */
package me.frankly.config;

import me.frankly.listener.RequestCallback;

final class NoOpCallback implements RequestCallback {

    @Override
    public void onStart() {
        //no-op
    }

    @Override
    public void onError(int errorCode, String errorBody) {
        //no-op
    }

    @Override
    public void onSuccess(Object responseBody) {
        //no-op
    }
}
