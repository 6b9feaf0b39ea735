/*
 * Receives the reply to a Twitter write-permission request made for a SocialAccountPresenter. A
 * success response marks the presenter's user as holding the permission, saves that user as JSON
 * in AppPreferences and finishes on the UI thread via TwitterPermissionDismissRunnable. An error
 * or any other response only dismisses the progress indicator.
 */
package me.frankly.util;

import me.frankly.network.RequestCallback;

class TwitterWritePermissionListener implements RequestCallback {
    final SocialAccountPresenter presenter;

    TwitterWritePermissionListener(SocialAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int statusCode, String error) {
        presenter.activity.dismissProgress();
    }

    @Override
    public void onSuccess(Object response) {
        if(AppHelper.isSuccessResponse((String) response)) {
            presenter.user.setTwitter_write_permission(true);
            AppPreferences.saveCurrentUserJson(JsonUtils.toJson(presenter.user));
            presenter.activity.runOnUiThread(new TwitterPermissionDismissRunnable(this));
        } else {
            presenter.activity.dismissProgress();
        }
    }
}
