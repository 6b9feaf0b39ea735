/*
 * Handles a failed user follow. It shows the server's error message and puts the follow icon back
 * to its not-followed image. It also makes the icon clickable again, undoing what
 * FollowStartedTask did when the request began.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.config.FranklyApi;

class FollowFailedMessageTask implements Runnable {
    final FollowRequestCallback callback;
    final String errormessage;

    FollowFailedMessageTask(FollowRequestCallback callback, String errormessage) {
        this.callback = callback;
        this.errormessage = errormessage;
    }

    @Override
    public void run() {
        FranklyApi.showErrorMessage(callback.holder.controller.activity, errormessage);
        callback.followIcon.setBackgroundResource(R.drawable.img_follow_friends);
        callback.followIcon.setClickable(true);
    }
}
