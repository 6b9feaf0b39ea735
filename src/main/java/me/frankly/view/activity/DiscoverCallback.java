/*
 * Requests discoverable objects in order to open a contest. Progress is shown on start and
 * dismissed on either outcome. Errors are logged under the activity's tag and shown by code.
 */
package me.frankly.view.activity;

import android.util.Log;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.JsonUtils;

class DiscoverCallback implements RequestCallback {

    final BaseActivity activity;

    DiscoverCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showProgress();
    }

    @Override
    public void onError(int code, String errorMsg) {
        Log.e(activity.tag, code + " " + errorMsg);
        activity.dismissProgress();
        FranklyApi.showErrorCode(this.activity, code, errorMsg);
    }

    @Override
    public void onSuccess(Object response) {
        activity.dismissProgress();
        DiscoverableObjectsContainer discoverableObjectsContainer = JsonUtils.fromJson(
                response.toString(), DiscoverableObjectsContainer.class);
        // Only a parsed container that also carries a contest card opens the contest. A null
        // container or a missing card both fall back to the generic API failure message instead of
        // onError, so nothing is logged for them.
        if (discoverableObjectsContainer != null && discoverableObjectsContainer.getContestCard() != null)
            activity.openContest(discoverableObjectsContainer.getContestCard());
        else
            FranklyApi.showError(this.activity, R.string.error_api_failure);
    }

}
