// Stand-in for the Facebook SDK's FacebookException, under the real name some callers use; it is the
// obfuscated com.facebook.p under its real name.
package com.facebook;

public class FacebookException extends p {

    public FacebookException(String message) {
        super(message);
    }
}
