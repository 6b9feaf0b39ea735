// Stand-in for Play services' GoogleAuthUtil (obfuscated com.google.android.gms.auth.b_2), which can't
// be had: a(context, account, scope) = getToken. It answers the token of the account a test signed in
// (com.google.android.gms.plus.d_2.setSignedInAccount); for any other account it fails as for an
// unknown account.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.plus.d_2;

import java.io.IOException;

public class b_2 {

    public static String a(Context context, String accountName, String scope) throws IOException, a_2 {
        String token = d_2.getToken(accountName);
        if (token == null) {
            throw new a_2("BadUsername");
        }
        return token;
    }
}
