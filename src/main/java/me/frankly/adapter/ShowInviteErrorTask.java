/*
 * Runs on the UI thread when an invite request fails and undoes the invited state. The contact is
 * deselected so it can be invited again, the button shows the invite label again, and the error
 * code and message are displayed.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.config.FranklyApi;

/**
 * Error task for invite callback
 */
class ShowInviteErrorTask implements Runnable {

    private final ActionCardInviteCallback callback;

    private final int errorCode;

    private final String errorMessage;

    ShowInviteErrorTask(ActionCardInviteCallback callback, int errorCode, String errorMessage) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        callback.contact.setSelected(false);
        callback.holder.primaryButton.setText(R.string.invite);
        FranklyApi.showErrorCode(callback.holder.owner.activity, errorCode, errorMessage);
    }
}
