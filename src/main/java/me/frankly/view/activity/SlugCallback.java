/*
 * Resolves a slug to its post behind a progress dialog and opens it as a video post at the given
 * index.
 */
package me.frankly.view.activity;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.response.SlugDetails;
import me.frankly.util.JsonUtils;

class SlugCallback implements RequestCallback {

    final BaseActivity activity;
    /**
     * Passed unchanged to openVideoPosts.
     */
    final int index;

    SlugCallback(BaseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onStart() {
        activity.showProgress();
    }

    @Override
    public void onError(int code, String errorMsg) {
        activity.dismissProgress();
        FranklyApi.showErrorCode(this.activity, code, errorMsg);
    }

    @Override
    public void onSuccess(Object response) {
        activity.dismissProgress();
        SlugDetails slugDetails = JsonUtils.fromJson((String) response, SlugDetails.class);
        // Checks run in order. No parse result gives the API failure message, and a pending post
        // gives the uploading message. A present post opens the video posts screen, and anything
        // else falls back to the failure message. onError is not used for any of these.
        if (slugDetails == null)
            FranklyApi.showError(this.activity, R.string.error_api_failure);
        else if (slugDetails.pending)
            FranklyApi.showError(this.activity, R.string.progress_post_uploading);
        else if (slugDetails.getPost() != null)
            activity.openVideoPosts(slugDetails.getPost(), "video", index, null);
        else
            FranklyApi.showError(this.activity, R.string.error_api_failure);
    }

}
