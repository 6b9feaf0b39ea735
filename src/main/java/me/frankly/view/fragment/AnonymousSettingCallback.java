/*
 * Applies the result of saving the allow-anonymous-questions setting. Success drops the cached
 * user, records the new value on the fragment's user and persists it; failure leaves the user
 * untouched.
 */
package me.frankly.view.fragment;

import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;

class AnonymousSettingCallback implements RequestCallback {
    final boolean allowAnonymous;
    final PreferencesFragment owner;

    AnonymousSettingCallback(PreferencesFragment owner, boolean allowAnonymous) {
        this.owner = owner;
        this.allowAnonymous = allowAnonymous;
    }

    @Override
    public void onEndReached() {
    }

    @Override
    public void onRequestSuccess(Object result) {
        FranklyApi.invalidateUserCache();
        owner.userModel.setAllow_anonymous_question(allowAnonymous);
        AppPreferences.saveCurrentUserJson(JsonUtils.toJson(owner.userModel));
    }

    @Override
    public void onRequestError(int errorCode, String message) {
        // Because userModel was not changed, reloading puts the switch back to the last saved
        // value.
        owner.loadSettings();
    }
}
