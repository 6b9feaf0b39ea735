package me.frankly.adapter;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.postrequest.UserIdOnlyRequest;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.JsonUtils;

/**
 * Handles the answer to an unblock request. Both outcomes close the progress dialog first, even if
 * the activity is finishing. If the activity is still alive, both also clear
 * controller.isRequesting so VideoUserViewHolder accepts taps again. On success the row is
 * removed, but only if the response parses as a UserIdOnlyRequest.
 */
class UnblockRequestCallback implements RequestCallback {
    final DiscoverUserListAdapter controller;
    final DiscoverableObjectsContainer container;

    UnblockRequestCallback(DiscoverUserListAdapter controller, DiscoverableObjectsContainer container) {
        this.controller = controller;
        this.container = container;
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onError(int errorcode, String errormessage) {
        controller.activity.dismissProgress();
        if (!controller.activity.isFinishing()) {
            controller.isRequesting = false;
            FranklyApi.showErrorCode(controller.activity, errorcode, errormessage);
        }
    }

    @Override
    public void onSuccess(Object response) {
        controller.activity.dismissProgress();
        if (!controller.activity.isFinishing()) {
            controller.isRequesting = false;
            // The response must be a JSON String, or this cast throws. A null parse result leads
            // to the generic failure message and the row stays in the list.
            UserIdOnlyRequest userIdOnlyRequest = JsonUtils.fromJson((String) response, UserIdOnlyRequest.class);
            if (userIdOnlyRequest == null) {
                FranklyApi.showError(controller.activity, R.string.error_api_failure);
            } else {
                controller.activity.runOnUiThread(new UnblockReloadTask(this));
            }
        }
    }
}
