/*
 * Drives the UI around a request that sets the post as the profile video. It shows a progress
 * dialog while the request runs and an error message if it fails. On success it relabels a menu
 * entry, broadcasts a profile update and shows a success notice.
 */
package me.frankly.view.fragment;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;

class ProfileVideoCallback implements RequestCallback {
    final VideoAnswerFragment fragment;

    ProfileVideoCallback(VideoAnswerFragment videoAnswerFragment) {
        this.fragment = videoAnswerFragment;
    }

    @Override
    public void onRequestStart() {
        this.fragment.activity.showProgressDialog(this.fragment.getString(R.string.progress_setting_profile_video), true);
    }

    @Override
    public void onError(int i, String str) {
        // Progress is dismissed on both outcomes, so the dialog opened in onRequestStart never
        // stays up.
        this.fragment.activity.dismissProgress();
        FranklyApi.showErrorCode(this.fragment.activity, i, str);
    }

    @Override
    public void onSuccess(Object obj) {
        this.fragment.activity.dismissProgress();
        // Menu slot 4 changes to the "set" label so the option reflects the new state.
        this.fragment.menuItems.set(4, this.fragment.getString(R.string.label_profile_video_set));
        this.fragment.activity.broadcastProfileUpdate();
        FranklyApi.showError(this.fragment.activity, R.string.success_profile_video_updated);
    }

}
