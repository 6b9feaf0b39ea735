// Stand-in for Twitter Kit's TwitterAuthClient under its real name; it is the obfuscated
// com.twitter.sdk.android.core.identity.n (authorize = a).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient extends n {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        a(activity, callback);
    }
}
