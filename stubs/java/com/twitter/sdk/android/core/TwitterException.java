// Stand-in for Twitter Kit's TwitterException under its real name; it is the obfuscated
// com.twitter.sdk.android.core.z, and the stand-ins raise only this class and its subclasses.
package com.twitter.sdk.android.core;

public class TwitterException extends z {

    public TwitterException(String message) {
        super(message);
    }
}
