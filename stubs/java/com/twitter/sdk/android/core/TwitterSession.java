// Stand-in for Twitter Kit's TwitterSession under its real name; it is the obfuscated
// com.twitter.sdk.android.core.ac, and the sign-in stand-in hands out only this class.
package com.twitter.sdk.android.core;

public class TwitterSession extends ac {

    public TwitterSession(TwitterAuthToken authToken, long userId) {
        super(authToken, userId);
    }
}
