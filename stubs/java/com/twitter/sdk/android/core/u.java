// Stand-in for Twitter Kit's TwitterApiException (obfuscated com.twitter.sdk.android.core.u), which
// can't be had: a() = the API's error message.
package com.twitter.sdk.android.core;

public class u extends TwitterException {

    private final String errorMessage;

    public u(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String a() {
        return errorMessage;
    }
}
