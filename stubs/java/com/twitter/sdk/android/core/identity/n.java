// Stand-in for Twitter Kit's TwitterAuthClient (obfuscated com.twitter.sdk.android.core.identity.n),
// which can't be had. Authorizing answers as Twitter does when the person cancels (a failure with
// TwitterAuthException, com.twitter.sdk.android.core.w), unless a test has set a signed-in account
// with setSignedInAccount: then it succeeds with a session holding that account's token and secret
// (which the backend replacement takes as the account's identity).
// a(activity, callback) = authorize, a(requestCode, resultCode, data) = onActivityResult.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.f;
import com.twitter.sdk.android.core.w;

public class n {

    private static TwitterSession signedInSession;

    /**
     * For tests: the account an authorization signs in; null token for none.
     */
    public static void setSignedInAccount(long userId, String token, String secret) {
        signedInSession = token == null ? null : new TwitterSession(new TwitterAuthToken(token, secret), userId);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void a(Activity activity, f<? super TwitterSession> callback) {
        if (signedInSession == null) {
            callback.a(new w("Authorization failed, request was canceled."));
        } else {
            ((f) callback).a(new Result<TwitterSession>(signedInSession));
        }
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
