/*
 * Callback for the contact sync started by RequestCallDialog; every hook is empty, so the start,
 * success and error of that request have no effect.
 */
package me.frankly.view.activity;

import me.frankly.listener.RequestCallback;

class RequestCallCallback implements RequestCallback {

    final RequestCallDialog owner;

    RequestCallCallback(RequestCallDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int code, String errorMsg) {

    }

    @Override
    public void onSuccess(Object response) {

    }

}
