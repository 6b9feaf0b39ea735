/*
 * Handles the confirm choice in the same-account dialog. It sends a "Logged in" event, records the
 * login with the dialog's response and the activity's credentials and login type, opens home and
 * closes the dialog.
 */
package me.frankly.view.activity;

import android.content.DialogInterface;

import me.frankly.config.FranklyApi;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;

class SameAccountConfirmListener implements DialogInterface.OnClickListener {
    final LoginSameAccountRunnable request;

    SameAccountConfirmListener(LoginSameAccountRunnable request) {
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventProperties properties = new EventProperties();
        properties.screen_name = "signup";
        properties.entity_type = "phone";
        // Elapsed seconds since the activity's startTime, truncated by integer division: 12,900 ms
        // gives "12".
        properties.timelapse = String.valueOf((System.currentTimeMillis() - request.activity.startTime) / 1000L);
        Analytics.sendEvent(request.activity, "Logged in", properties);
        FranklyApi.onLoginSuccess(request.activity, request.response, request.activity.credentials, request.activity.loginType);
        request.activity.openHome(false, false);
        dialog.dismiss();
    }
}
