/*
 * Handles the result of blocking a user from a profile card, dismissing the progress in both
 * cases. On error it shows the server's code and message. On success it shows a confirmation,
 * tracks "User blocked" and finishes the activity.
 */
package me.frankly.view.holder;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;

class BlockUserCallback implements RequestCallback {
    final ProfileCardHolder holder;

    BlockUserCallback(ProfileCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int code, String message) {
        this.holder.activity.dismissProgress();
        FranklyApi.showErrorCode(this.holder.activity, code, message);
    }

    @Override
    public void onSuccess(Object response) {
        this.holder.activity.dismissProgress();
        FranklyApi.showError(this.holder.activity, R.string.success_user_blocked);
        this.holder.eventProperties.entity_type = "user";
        this.holder.activity.trackEvent("User blocked", this.holder.eventProperties);
        // entity_type is cleared right after tracking because eventProperties belongs to the
        // holder; without this, later events from that holder would still carry "user".
        this.holder.eventProperties.entity_type = null;
        this.holder.activity.finish();
    }
}
