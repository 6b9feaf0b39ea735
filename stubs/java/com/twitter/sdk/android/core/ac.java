// Stand-in for Twitter Kit's TwitterSession (obfuscated com.twitter.sdk.android.core.ac), which can't
// be had: a() = getAuthToken, c() = getUserId.
package com.twitter.sdk.android.core;

public class ac {

    private final TwitterAuthToken authToken;
    private final long userId;

    public ac(TwitterAuthToken authToken, long userId) {
        this.authToken = authToken;
        this.userId = userId;
    }

    public TwitterAuthToken a() {
        return authToken;
    }

    public long c() {
        return userId;
    }
}
