// Stand-in for Twitter Kit's TwitterException (obfuscated com.twitter.sdk.android.core.z), which can't be had.
package com.twitter.sdk.android.core;

public class z extends RuntimeException {

    public z(String message) {
        super(message);
    }
}
