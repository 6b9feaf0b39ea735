// Stand-in for the Facebook SDK's FacebookException (obfuscated com.facebook.p), which can't be had.
package com.facebook;

public class p extends RuntimeException {

    public p(String message) {
        super(message);
    }
}
