// Stand-in for the Facebook SDK's LoginManager (obfuscated com.facebook.login.r), which can't be had.
// A login answers as Facebook does when the person cancels, unless a test has set a signed-in account
// with setSignedInAccount: then the login succeeds with that account's token (which the backend
// replacement takes as the account's identity) and the permissions asked for.
// a() = getInstance, a(manager, callback) = registerCallback, a(activity, permissions) =
// logInWithReadPermissions, b(activity, permissions) = logInWithPublishPermissions.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.k;
import com.facebook.n;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class r {

    private static final r instance = new r();
    private static String signedInUserId;
    private static String signedInToken;

    private n<x> callback;

    public static r a() {
        return instance;
    }

    /**
     * For tests: the account a login signs in (user id and its token); null for none.
     */
    public static void setSignedInAccount(String userId, String token) {
        signedInUserId = userId;
        signedInToken = token;
        if (userId == null) {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    public void a(k callbackManager, n<x> callback) {
        this.callback = callback;
    }

    public void a(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void b(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    private void logIn(Collection<String> permissions) {
        if (callback == null) {
            return;
        }
        if (signedInUserId == null) {
            callback.a();
            return;
        }
        Set<String> granted = new HashSet<>(permissions);
        if (AccessToken.a() != null && signedInUserId.equals(AccessToken.a().i())) {
            granted.addAll(AccessToken.a().d());
        }
        AccessToken token = new AccessToken(signedInToken, signedInUserId, granted);
        AccessToken.setCurrentAccessToken(token);
        callback.a(new LoginResult(token));
    }
}
