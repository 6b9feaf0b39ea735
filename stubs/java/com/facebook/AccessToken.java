// Stand-in for the Facebook SDK's AccessToken, which can't be had: the current token is the one the
// login stand-in made for an account a test set (see com.facebook.login.r), else none.
// a() = getCurrentAccessToken, b() = getToken, d() = getPermissions, i() = getUserId.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken a() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String b() {
        return token;
    }

    public Set<String> d() {
        return permissions;
    }

    public String i() {
        return userId;
    }
}
