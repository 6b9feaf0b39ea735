/*
 * Links one request to the next. Whether the previous request succeeded or failed, it fetches the
 * "onboarding" feed with a ConfigFetchCallback that shares this activity and progress dialog. That
 * callback ends the chain in a performLogout call.
 */
package me.frankly.config;

import android.app.ProgressDialog;

import me.frankly.listener.RequestCallback;
import me.frankly.view.activity.BaseActivity;

final class OnboardingCallback implements RequestCallback {

    final BaseActivity activity;
    final ProgressDialog progressDialog;

    OnboardingCallback(BaseActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int errorCode, String errorBody) {
        // Errors are routed to onSuccess, so the feed fetch follows either way.
        onSuccess(null);
    }

    @Override
    public void onSuccess(Object responseBody) {
        if (!activity.isFinishing())
            FranklyApi.getFeed(activity, "onboarding", null, new ConfigFetchCallback(this));
    }
}
