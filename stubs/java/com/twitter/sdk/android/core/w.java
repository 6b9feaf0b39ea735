// Stand-in for Twitter Kit's TwitterAuthException (obfuscated com.twitter.sdk.android.core.w), which
// can't be had: what an authorization the person cancelled fails with.
package com.twitter.sdk.android.core;

public class w extends TwitterException {

    public w(String message) {
        super(message);
    }
}
