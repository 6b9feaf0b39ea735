/*
 * Handles the server reply to an entered OTP for LoginActivity. A parsed reply logs "OTP added",
 * tagged automatic or manual. In mode 2 the stored user is marked phone- and user-confirmed and
 * FinishLoginTask closes with RESULT_OK; any other mode goes to navigateAfterResponse. Errors
 * reach ShowOtpErrorTask on the UI thread.
 */
package me.frankly.view.activity;

import me.frankly.model.newmodel.UniversalUser;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.LoginResponse;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.listener.RequestCallback;

class OtpAddedCallback implements RequestCallback {

    final LoginActivity activity;
    /**
     * Only decides the event's entity_type, "automatic" or "manual".
     */
    private final boolean automatic;
    private final int mode;

    OtpAddedCallback(LoginActivity activity, boolean automatic, int mode) {
        this.activity = activity;
        this.automatic = automatic;
        this.mode = mode;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object response) {
        if (activity.isFinishing()) return;
        LoginResponse loginResponse = JsonUtils.fromJson((String) response, LoginResponse.class);
        if (loginResponse == null) {
            // A parse failure reuses the error path with code 1022, and onError repeats the
            // finishing check.
            onError(1022, null);
            return;
        }
        EventProperties eventProperties = new EventProperties();
        if (automatic)
            eventProperties.entity_type = "automatic";
        else eventProperties.entity_type = "manual";
        Analytics.sendEvent(activity, "OTP added", eventProperties);
        if (mode == 2) {
            // Takes the user from preferences, sets both confirmed flags, then writes it back as
            // JSON, so the stored copy carries the flags.
            UniversalUser user = AppPreferences.getCurrentUser();
            FranklyApi.invalidateUserCache();
            user.setPhone_confirmed(true);
            user.setUser_confirmed(true);
            AppPreferences.saveCurrentUserJson(JsonUtils.toJson(user));
            // Only the UI work is posted; the preference write above runs on the thread that
            // delivered the reply.
            activity.runOnUiThread(new FinishLoginTask(this));
        } else activity.navigateAfterResponse(loginResponse, mode);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new ShowOtpErrorTask(this, errorCode, errorMessage));
    }
}
