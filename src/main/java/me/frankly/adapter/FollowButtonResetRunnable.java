/*
 * Runs on the UI thread after Twitter authorization for an invite succeeds. It turns the invited
 * user into type 0 and redraws the shared card's label by the type-0 rules of bindCard: grey ASK
 * when followed, theme-colored FOLLOW otherwise.
 */
package me.frankly.adapter;

import me.frankly.R;

class FollowButtonResetRunnable implements Runnable {
    final TwitterInviteCallback callback;

    FollowButtonResetRunnable(TwitterInviteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Setting type 0 on the user object means later binds and clicks that read this same
        // object offer follow instead of invite.
        callback.user.setUser_type(0);
        if (callback.user.is_following()) {
            callback.holder.followText.setText(R.string.label_ask_allcaps);
            callback.holder.followText.setTextColor(callback.holder.adapter.activity.getResources().getColor(R.color.current_text_blackcolor_54));
            return;
        }
        callback.holder.followText.setText(R.string.follow_caps);
        callback.holder.followText.setTextColor(callback.holder.adapter.activity.getResources().getColor(R.color.app_theme_color));
    }
}
