package me.frankly.servicereceiver;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import me.frankly.callback.RequestCallback;
import me.frankly.config.AppConfigManager;
import me.frankly.model.newmodel.AppConfigModel;
import me.frankly.util.FileUtils;
import me.frankly.util.JsonUtils;

/**
 * Stores a fresh app config from the server as the private copy, reloads it and tells the screens
 * ("app_config_update"). A reply that does not parse keeps the config there was.
 */
class AppConfigCallback implements RequestCallback {
    final BackgroundService service;

    AppConfigCallback(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object response) {
        if (JsonUtils.fromJson((String) response, AppConfigModel.class) == null)
            return;
        FileUtils.writeAppPrivateFile(service, "json_app_config", (String) response);
        AppConfigManager.clearCachedConfig(service);
        LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("app_config_update"));
    }

    @Override
    public void onError(int errorCode, String message) {
    }
}
