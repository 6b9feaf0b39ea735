// Stand-in for Play services' GoogleApiClient.ConnectionCallbacks (obfuscated
// com.google.android.gms.common.api.q), which can't be had: a(Bundle) = onConnected,
// a(int) = onConnectionSuspended.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface q {

    void a(Bundle connectionHint);

    void a(int cause);
}
