/*
 * Receives the Twitter login result for SocialAccountPresenter. On success, it dismisses progress
 * and submits a "twitter" link whose token joins three values with '#', in the order
 * submitSocialAccount splits them. On failure, it calls onLinkFailed.
 */
package me.frankly.util;

import com.twitter.sdk.android.core.TwitterAuthToken;

class TwitterLinkCallback extends com.twitter.sdk.android.core.f<com.twitter.sdk.android.core.ac> {
    final SocialAccountPresenter presenter;

    TwitterLinkCallback(SocialAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(com.twitter.sdk.android.core.q<com.twitter.sdk.android.core.ac> result) {
        TwitterAuthToken twitterAuthToken = result.a.a();
        presenter.activity.dismissProgress();
        presenter.submitSocialAccount("twitter", twitterAuthToken.b + "#" + twitterAuthToken.c + "#" + result.a.c());
    }

    @Override
    public void a(com.twitter.sdk.android.core.z exception) {
        presenter.listener.onLinkFailed();
    }
}
