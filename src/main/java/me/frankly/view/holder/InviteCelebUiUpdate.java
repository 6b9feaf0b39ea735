/*
 * After a Twitter invite succeeds, swaps the card's invite button for the follow button on the UI
 * thread. It then styles the follow button to match the user's current following state.
 */
package me.frankly.view.holder;

import android.view.View;

import me.frankly.R;

class InviteCelebUiUpdate implements Runnable {
    final InviteCelebCallback parent;

    InviteCelebUiUpdate(InviteCelebCallback callback) {
        parent = callback;
    }

    @Override
    public void run() {
        if (parent.owner.user != null) {
            // With user_type no longer 1, a later bind sends updateFollowButton to its
            // follow-button branch rather than back to the invite button.
            parent.owner.user.setUser_type(0);
        }

        parent.owner.followButton.setVisibility(View.VISIBLE);
        parent.owner.inviteButton.setVisibility(View.GONE);

        // Sets the label and colour in both branches, so the result does not depend on what the
        // recycled button showed before.
        if (parent.owner.user.is_following()) {
            parent.owner.followButton.setText(R.string.label_following_caps);
            parent.owner.followButton.setTextColor(parent.owner.activity.getResources().getColor(R.color.current_text_blackcolor_54));
        } else {
            parent.owner.followButton.setText(R.string.follow_caps);
            parent.owner.followButton.setTextColor(parent.owner.activity.getResources().getColor(R.color.app_theme_color));
        }
    }
}
