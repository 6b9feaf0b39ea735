package me.frankly.adapter;

import me.frankly.R;

/**
 * Shows the following label in the muted text colour. It is posted from FindFriendFollowCallback.onStart.
 */
class FollowingUiUpdater implements Runnable {
    final FindFriendFollowCallback callback;

    FollowingUiUpdater(FindFriendFollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.holder.inviteButton.setText(R.string.label_following_caps);
        callback.holder.inviteButton.setTextColor(callback.holder.parentAdapter.activity.getResources().getColor(R.color.current_text_blackcolor_54));
    }
}
