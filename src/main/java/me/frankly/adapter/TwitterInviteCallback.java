/*
 * Finishes an invite to a type-1 user when the Twitter app is not installed and the user had to be
 * authorized through TwitterAuthClient. On success it resets the card's label on the UI thread and
 * posts the prepared text as a tweet with the new session. On failure it logs the error and lets
 * ShareUtils report it. Both do nothing once the activity is finishing.
 */
package me.frankly.adapter;

import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import me.frankly.model.newmodel.UniversalUser;
import me.frankly.util.ShareUtils;

class TwitterInviteCallback extends Callback<TwitterSession> {
    final DiscoverUserViewHolder holder;
    final UniversalUser user;
    /**
     * Invite text with the current time already appended by inviteCeleb.
     */
    final String shareText;

    TwitterInviteCallback(DiscoverUserViewHolder holder, UniversalUser user, String finalText) {
        this.holder = holder;
        this.user = user;
        this.shareText = finalText;
    }


    @Override
    public void success(Result<TwitterSession> result) {
        if (!holder.adapter.activity.isFinishing()) {
            // run on ui
            holder.adapter.activity.runOnUiThread(new FollowButtonResetRunnable(this));
            ShareUtils.postTweet(holder.adapter.activity, result.data, shareText);
        }
    }

    @Override
    public void failure(TwitterException exception) {
        if (!holder.adapter.activity.isFinishing()) {
            Log.e(DiscoverAdapter.TAG, "inviteCeleb() " + exception.getMessage(), exception);
            ShareUtils.handleTweetError(holder.adapter.activity, exception);
        }
    }
}
