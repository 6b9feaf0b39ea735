package me.frankly.servicereceiver;

import android.util.Log;

import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;

/**
 * The follow list is sent once: a failure is only logged. After a success the cached user data
 * (follow counts) is dropped.
 */
class FollowListUploadCallback implements RequestCallback {
    final FollowListUploadService service;

    FollowListUploadCallback(FollowListUploadService service) {
        this.service = service;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object response) {
        FranklyApi.invalidateUserCache();
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e(FollowListUploadService.class.getSimpleName(), "followMultiple: " + errorCode + " " + message);
    }
}
