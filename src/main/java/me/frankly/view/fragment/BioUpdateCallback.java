/*
 * Handles the server's reply to a bio update sent by EditProfileFragment. On success it parses the
 * returned user JSON and stores it as the fragment's user and in preferences. It then shows a
 * success message, broadcasts a profile-card refresh and dismisses progress. On failure it
 * dismisses progress and shows the error.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.PriviledgedUser;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;

class BioUpdateCallback implements RequestCallback {
    final EditProfileFragment fragment;

    BioUpdateCallback(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHideLoading() {
        fragment.activity.showProgress();
    }

    @Override
    public void onError(int errorCode, String error) {
        // The reply can arrive after the fragment is detached; every UI step is skipped then.
        if (fragment.isAdded()) {
            fragment.activity.dismissProgress();
            FranklyApi.showErrorCode(fragment.activity, errorCode, error);
        }
    }

    @Override
    public void onSuccess(Object result) {
        if (fragment.isAdded()) {
            PriviledgedUser user = JsonUtils.fromJson((String) result, PriviledgedUser.class);
            if (user == null) {
                // A reply that does not parse into a user is handled as error code 1022, with the
                // raw text as the message, which also dismisses progress.
                onError(1022, (String) result);
            } else {
                fragment.user = user;
                AppPreferences.saveCurrentUserJson((String) result);
                FranklyApi.showError(fragment.activity, R.string.success_bio_updated);
                Intent bio = new Intent();
                // EditProfileFragment.handleBroadcast reacts to this same action by redrawing its
                // views, once it has registered for it.
                bio.setAction("refresh_my_profile_card");
                LocalBroadcastManager.getInstance(fragment.activity).sendBroadcast(bio);
                fragment.activity.dismissProgress();
            }

        }
    }

}
