/*
 * Invite button handler on the empty notifications screen: logs the click to analytics with the
 * screen's event properties, then shares the default invite text through ShareUtils.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.view.View;

import me.frankly.R;
import me.frankly.util.Analytics;
import me.frankly.util.ShareUtils;

class InviteClickListener implements View.OnClickListener {
    final NotificationPageFragment owner;

    InviteClickListener(NotificationPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Analytics.sendButtonClick(owner.activity, 5, owner.eventProperties);
        ShareUtils.shareText(((Activity) owner.activity), null, owner.activity.getResources().getString(R.string.default_invite_text));
    }
}
