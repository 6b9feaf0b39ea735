/*
 * Receives the Twitter login outcome for LoginActivity. A usable result has its session values
 * copied into credentials through the Twitter user id, access token and token secret setters. It
 * then sends a "Logged in" event with the elapsed seconds and continues through proceedWithLogin.
 */
package me.frankly.view.activity;


import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;

class TwitterLoginCallback extends com.twitter.sdk.android.core.f<com.twitter.sdk.android.core.ac> {

    final LoginActivity activity;

    TwitterLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    // login succeeded
    @Override
    public void a(com.twitter.sdk.android.core.q<com.twitter.sdk.android.core.ac> result) {
        // There is no handled-once guard here, so each success that arrives before finishing is
        // processed.
        if (activity.isFinishing()) return;
        // A missing result, session or session a() is shown as a generic API failure.
        if (result == null || result.a == null || result.a.a() == null) {
            FranklyApi.showError(activity, R.string.error_api_failure);
            return;
        }
        com.twitter.sdk.android.core.ac session = result.a;
        // Appending an empty string turns c() into the String the setter takes.
        activity.credentials.setTwitter_user_id(session.c() + "");
        activity.credentials.setTwitter_access_token(session.a().b);
        activity.credentials.setTwitter_token_secret(session.a().c);
        EventProperties eventProperties = new EventProperties();
        eventProperties.entity_type = "twitter";
        // Whole seconds since activity.startTime, for example 7,300 ms gives "7".
        eventProperties.timelapse = String.valueOf((System.currentTimeMillis() - activity.startTime) / 1000);
        Analytics.sendEvent(activity, "Logged in", eventProperties);
        activity.proceedWithLogin();
    }

    // login failed
    @Override
    public void a(com.twitter.sdk.android.core.z exception) {

    }
}
