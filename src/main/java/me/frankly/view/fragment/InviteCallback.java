/*
 * Receives the outcome of the call made in GlobalSearchFragment.inviteViaTwitter. One a overload
 * passes result.a and the user's invite text to ShareUtils.postTweet; the other clears the
 * fragment's twitterAuth.
 */
package me.frankly.view.fragment;

import me.frankly.model.response.InvitableUser;
import me.frankly.util.ShareUtils;

class InviteCallback extends com.twitter.sdk.android.core.f<com.twitter.sdk.android.core.ac> {


    final GlobalSearchFragment fragment;
    final InvitableUser user;

    InviteCallback(GlobalSearchFragment fragment, InvitableUser user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void a(com.twitter.sdk.android.core.q<com.twitter.sdk.android.core.ac> result) {
        com.twitter.sdk.android.core.ac twitterSession = result.a;
        ShareUtils.postTweet(fragment.getActivity(), twitterSession, user.getTwitter_text());

    }

    @Override
    public void a(com.twitter.sdk.android.core.z exception) {
        // Only the fragment's reference is dropped; nothing is shown to the user.
        fragment.twitterAuth = null;
    }
}
