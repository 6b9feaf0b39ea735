/*
 * Implements a two-method callback. The Bundle overload passes the stored client to a static call,
 * and the int overload does nothing.
 */
package me.frankly.config;

import android.os.Bundle;

final class PlusConnectionCallbacks implements com.google.android.gms.common.api.q {
    final com.google.android.gms.common.api.n client;

    PlusConnectionCallbacks(com.google.android.gms.common.api.n client) {
        this.client = client;
    }

    @Override
    public void a(int i) {

    }

    @Override
    public void a(Bundle bundle) {
        com.google.android.gms.plus.d_2.h.a(client);
    }
}
