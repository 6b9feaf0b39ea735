package me.frankly.servicereceiver;

import me.frankly.callback.RequestCallback;
import me.frankly.model.newmodel.SingleUniversalUserContainer;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;

/**
 * Saves the current user as the server has it now. A reply without a user changes nothing.
 */
class PriviledgedUserCallback implements RequestCallback {
    final BackgroundService service;

    PriviledgedUserCallback(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object response) {
        SingleUniversalUserContainer container = JsonUtils.fromJson((String) response, SingleUniversalUserContainer.class);
        if (container != null && container.getUser() != null)
            AppPreferences.saveCurrentUserJson(JsonUtils.toJson(container.getUser()));
    }

    @Override
    public void onError(int errorCode, String message) {
    }
}
