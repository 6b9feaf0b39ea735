/*
 * Reports a tweet's outcome: the overload taking a result shows the sent-tweet string, and the
 * overload taking an exception logs it under ShareUtils' tag, then hands it to
 * ShareUtils.handleTweetError.
 */
package me.frankly.util;

import android.app.Activity;
import android.util.Log;

import me.frankly.R;
import me.frankly.config.FranklyApi;

final class TweetCallback extends com.twitter.sdk.android.core.f<Object> {
    final Activity activity;

    TweetCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.twitter.sdk.android.core.q<Object> result) {
        FranklyApi.showError(activity, R.string.success_tweet_sent);
    }

    @Override
    public void a(com.twitter.sdk.android.core.z exception) {
        Log.e(ShareUtils.TAG, "sendTweet() " + exception.getMessage(), exception);
        ShareUtils.handleTweetError(activity, exception);
    }
}
