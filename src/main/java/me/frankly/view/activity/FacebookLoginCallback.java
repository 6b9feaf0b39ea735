/*
 * Receives the Facebook login outcome for LoginActivity. A usable success is stored on the
 * activity and its values are copied into credentials through the Facebook setters. It then sends
 * a "Logged in" event with the elapsed seconds and continues through proceedWithLogin.
 */
package me.frankly.view.activity;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;

class FacebookLoginCallback implements com.facebook.n<com.facebook.login.x> {

    final LoginActivity activity;

    FacebookLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    // login succeeded
    @Override
    public void a(com.facebook.login.x loginResult) {
        // facebookLoginManager is null until the first valid result is stored below. A repeated
        // success, or one arriving while the activity finishes, is therefore ignored.
        if (activity.facebookLoginManager == null && !activity.isFinishing()) {
            // A null result, or a null a(), is shown as a generic API failure and leaves
            // facebookLoginManager null, so a later callback can still be accepted.
            if (loginResult == null || loginResult.a() == null) {
                FranklyApi.showError(activity, R.string.error_api_failure);
                return;
            }
            activity.facebookLoginManager = loginResult;
            activity.credentials.setFacebook_access_token(loginResult.a().b());
            activity.credentials.setFb_user_id(loginResult.a().i());
            activity.loginType = "facebook";
            EventProperties eventProperties = new EventProperties();
            eventProperties.entity_type = "facebook";
            // Whole seconds since activity.startTime, truncated by integer division: 12,900 ms
            // gives "12".
            eventProperties.timelapse = String.valueOf((System.currentTimeMillis() - activity.startTime) / 1000);
            Analytics.sendEvent(activity, "Logged in", eventProperties);
            activity.proceedWithLogin();
        }
    }

    // login failed
    @Override
    public void a(com.facebook.p exception) {

    }

    // login cancelled
    @Override
    public void a() {

    }
}
