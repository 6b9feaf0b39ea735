// Stand-in for the Facebook SDK's LoginResult (obfuscated com.facebook.login.x), which can't be had:
// a() = getAccessToken.
package com.facebook.login;

import com.facebook.AccessToken;

public class x {

    private final AccessToken accessToken;

    public x(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken a() {
        return accessToken;
    }
}
