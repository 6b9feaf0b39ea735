// Stand-in for the Facebook SDK's LoginResult under its real name; it is the obfuscated
// com.facebook.login.x, and the login stand-in hands out only this class.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult extends x {

    public LoginResult(AccessToken accessToken) {
        super(accessToken);
    }
}
