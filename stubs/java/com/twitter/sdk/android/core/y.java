// Stand-in for Twitter Kit's TwitterCore (obfuscated com.twitter.sdk.android.core.y), which can't be
// had: d() = getInstance, a(session) = getApiClient.
package com.twitter.sdk.android.core;

public class y {

    private static final y instance = new y();

    public static y d() {
        return instance;
    }

    public TwitterApiClient a(ac session) {
        return new TwitterApiClient(session);
    }
}
