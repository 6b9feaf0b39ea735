// Stand-in for Play services' Plus (obfuscated com.google.android.gms.plus.d_2), which can't be had:
// c = API, d = SCOPE_PLUS_LOGIN, g = PeopleApi (a(client) = getCurrentPerson), h = AccountApi
// (a(client) = clearDefaultAccount, b(client) = getAccountName). Nobody is signed in unless a test
// has set an account with setSignedInAccount; its token is what GoogleAuthUtil
// (com.google.android.gms.auth.b_2) hands out, and the backend replacement takes it as the account's
// identity.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.n;
import com.google.android.gms.plus.a.a.a_2;

public class d_2 {

    public static final Api c = new Api("Plus.API");
    public static final Scope d = new Scope("https://www.googleapis.com/auth/plus.login");

    private static String personId;
    private static String accountName;
    private static String token;

    /**
     * For tests: the account a sign-in connects (person id, account name and its token); null id for
     * none.
     */
    public static void setSignedInAccount(String personId, String accountName, String token) {
        d_2.personId = personId;
        d_2.accountName = accountName;
        d_2.token = token;
    }

    public static boolean isSignedIn() {
        return personId != null;
    }

    public static String getToken(String accountName) {
        return personId != null && accountName != null && accountName.equals(d_2.accountName) ? token : null;
    }

    public static final class g {

        public static a_2 a(n client) {
            return client.d() && personId != null ? new a_2(personId) : null;
        }
    }

    public static final class h {

        public static void a(n client) {
        }

        public static String b(n client) {
            return client.d() ? accountName : null;
        }
    }
}
