/*
 * Handles the onboarding feed response for an OnboardingCallback. A body that parses as
 * AppConfigModel is saved as the private config and the cache is reloaded, then a logout is queued
 * on the UI thread. A failed parse or any request error queues RetryConfigRunnable instead.
 */
package me.frankly.config;

import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.AppConfigModel;
import me.frankly.util.AppPreferences;
import me.frankly.util.FileUtils;
import me.frankly.util.JsonUtils;

class ConfigFetchCallback implements RequestCallback {

    final OnboardingCallback parent;

    ConfigFetchCallback(OnboardingCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object responseBody) {
        if (parent.activity.isFinishing())
            return;

        // The body is cast to String, so any other type throws ClassCastException.
        final AppConfigModel data = JsonUtils.fromJson((String) responseBody, AppConfigModel.class);
        if (data == null) {
            // A body that fails to parse takes the same path as a request error.
            onError(1022, null);
        } else {
            AppPreferences.setAppOpenTimeStamp(System.currentTimeMillis());
            // The file is written before the cache is cleared, so clearCachedConfig reloads the
            // new config.
            FileUtils.writeAppPrivateFile(parent.activity, "json_app_config", (String) responseBody);
            AppConfigManager.clearCachedConfig(parent.activity);
            parent.activity.runOnUiThread(new RefreshConfigRunnable(this));
        }
    }

    @Override
    public void onError(int errorCode, String errorBody) {
        parent.activity.runOnUiThread(new RetryConfigRunnable(this));
    }
}
