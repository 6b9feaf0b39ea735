/*
 * Receives the result of Twitter authorisation started by ProfileCardHolder.inviteOnTwitter when
 * the Twitter app is not installed. On success it switches the card to its follow-button state and
 * posts the prepared tweet text with the new session. On failure it logs the error and lets
 * ShareUtils handle it.
 */
package me.frankly.view.holder;

import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import me.frankly.util.ShareUtils;

class InviteCelebCallback extends Callback<TwitterSession> {
    final ProfileCardHolder owner;
    final String text;

    InviteCelebCallback(ProfileCardHolder owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void success(Result<TwitterSession> result) {
        // Both outcomes are ignored once the host fragment is detached, because the activity and
        // views may no longer be usable.
        if (owner.host.isAdded()) {
            owner.activity.runOnUiThread(new InviteCelebUiUpdate(this));
            ShareUtils.postTweet(owner.activity, result.data, text);
        }
    }

    @Override
    public void failure(TwitterException e) {
        if (owner.host.isAdded()) {
            Log.e(ProfileCardHolder.TAG, "inviteCeleb() " + e.getMessage(), e);
            ShareUtils.handleTweetError(owner.activity, e);
        }
    }
}
