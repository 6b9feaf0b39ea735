// Stand-in for Play services' GoogleApiClient (obfuscated com.google.android.gms.common.api.n), which
// can't be had. Connecting succeeds, unless the Plus API (sign-in) is asked for and no test has set a
// signed-in account (com.google.android.gms.plus.d_2.setSignedInAccount): then it fails with
// SIGN_IN_REQUIRED, its resolution the account chooser (AccountChooserActivity).
// b() = connect, c() = disconnect, d() = isConnected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.AccountChooserActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.d_2;

import java.util.ArrayList;
import java.util.List;

public class n {

    private final List<Api> apis;
    private final List<q> connectionCallbacks;
    private final List<r> failedListeners;
    private final Context context;
    private boolean connected;

    n(o builder) {
        context = builder.context;
        apis = new ArrayList<>(builder.apis);
        connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    public void b() {
        if (connected) {
            return;
        }
        if (apis.contains(d_2.c) && !d_2.isSignedIn()) {
            ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                    new Intent(context, AccountChooserActivity.class));
            for (r listener : failedListeners) {
                listener.a(result);
            }
            return;
        }
        connected = true;
        for (q callbacks : connectionCallbacks) {
            callbacks.a((android.os.Bundle) null);
        }
    }

    public void c() {
        connected = false;
    }

    public boolean d() {
        return connected;
    }
}
