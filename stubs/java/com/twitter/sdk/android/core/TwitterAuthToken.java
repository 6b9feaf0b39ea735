// Stand-in for Twitter Kit's TwitterAuthToken, which can't be had: b = token, c = secret.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    public final String b;
    public final String c;

    public TwitterAuthToken(String token, String secret) {
        this.b = token;
        this.c = secret;
    }
}
