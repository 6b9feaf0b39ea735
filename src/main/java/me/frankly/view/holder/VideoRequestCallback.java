/*
 * Replies arriving after the host fragment is no longer added are ignored. A success clears the
 * user's caches, shows a confirmation, logs the event and sends a local "intro_video_requested"
 * broadcast with the user id as a string.
 */
package me.frankly.view.holder;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.util.AppHelper;

/**
 * This handles the reply to the intro-video request sent by FeaturedProfileCardHolder.requestIntroVideo.
 */
class VideoRequestCallback implements RequestCallback {
    final FeaturedProfileCardHolder host;

    VideoRequestCallback(final FeaturedProfileCardHolder profileCardHolder) {
        host = profileCardHolder;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object raw) {
        if (host.fragment.isAdded()) {
            // The raw reply is treated as a String; a body AppHelper does not accept as success is
            // routed to onError with code 1022.
            if (!AppHelper.isSuccessResponse((String) raw))
                onError(1022, null);
            else {
                FranklyApi.invalidateUserCaches(host.user.getId(), host.user.getUsername());
                FranklyApi.showMessage(host.activity, R.string.success_intro_video_requested);
                host.activity.trackEvent("Intro video requested", host.eventProperties);
                Intent broadCast = new Intent();
                broadCast.setAction("intro_video_requested");
                broadCast.putExtra("userId", host.user.getId() + "");
                LocalBroadcastManager.getInstance(host.activity).sendBroadcast(broadCast);
            }
        }
    }

    @Override
    public void onError(final int code, final String message) {
        Log.e(FeaturedProfileCardHolder.TAG, "onRequestError(): " + message);
        if (host.fragment.isAdded()) {
            FranklyApi.showErrorCode(host.activity, code, message);
            // Clears the flag set before the request, so a later thumbnail tap can send another
            // request.
            host.user.setProfile_video_requested(false);
        }
    }
}
