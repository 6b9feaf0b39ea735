// Stand-in for Play services' GoogleApiClient.Builder (obfuscated com.google.android.gms.common.api.o),
// which can't be had: a(callbacks) = addConnectionCallbacks, a(listener) =
// addOnConnectionFailedListener, a(api[, options]) = addApi, a(scope) = addScope, b() = build.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class o {

    final List<Api> apis = new ArrayList<>();
    final List<q> connectionCallbacks = new ArrayList<>();
    final List<r> failedListeners = new ArrayList<>();

    final Context context;

    public o(Context context) {
        this.context = context;
    }

    public o a(q callbacks) {
        connectionCallbacks.add(callbacks);
        return this;
    }

    public o a(r listener) {
        failedListeners.add(listener);
        return this;
    }

    public o a(Api api) {
        apis.add(api);
        return this;
    }

    public o a(Api api, Object options) {
        apis.add(api);
        return this;
    }

    public o a(Scope scope) {
        return this;
    }

    public n b() {
        return new n(this);
    }
}
