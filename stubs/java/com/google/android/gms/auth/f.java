// Stand-in for Play services' UserRecoverableAuthException (obfuscated com.google.android.gms.auth.f),
// which can't be had.
package com.google.android.gms.auth;

public class f extends a_2 {

    public f(String message) {
        super(message);
    }
}
