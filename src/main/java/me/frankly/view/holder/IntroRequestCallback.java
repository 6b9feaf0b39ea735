/*
 * Handles the reply to an intro-video request sent from the card. On a successful reply it
 * invalidates the user's caches, shows a confirmation, tracks the event and broadcasts
 * "intro_video_requested" with the user id to local receivers. Failed replies and non-success
 * bodies go through onError, which shows the error and clears the requested flag.
 */
package me.frankly.view.holder;

import android.content.Intent;
import android.util.Log;

import me.frankly.R;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.util.AppHelper;

class IntroRequestCallback implements RequestCallback {
    final ProfileCardHolder host;

    IntroRequestCallback(ProfileCardHolder host) {
        this.host = host;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object response) {
        // The reply can arrive after the fragment is detached; in that case nothing is shown or
        // broadcast.
        if (host.host.isAdded()) {
            String result = (String) response;
            if (!AppHelper.isSuccessResponse(result)) {
                // A body that is not a success response is handled like a transport error, with
                // code 1022 and no message.
                onError(1022, null);
            } else {
                // invalidating caches
                FranklyApi.invalidateUserCaches(host.user.getId(), host.user.getUsername());

                FranklyApi.showError(host.activity, R.string.success_intro_video_requested);
                host.activity.trackEvent("Intro video requested", host.eventProperties);

                // notifying
                Intent intent = new Intent();
                intent.setAction("intro_video_requested");
                intent.putExtra("userId", host.user.getId());
                android.support.v4.content.LocalBroadcastManager.getInstance(host.activity).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        Log.e(ProfileCardHolder.TAG, "onRequestError(): " + message);
        if (host.host.isAdded()) {
            FranklyApi.showErrorCode(host.activity, code, message);
            // Clears the flag that onClick set before sending, so a later tap on the thumbnail can
            // request the video again.
            host.user.setProfile_video_requested(false);
        }
    }
}
