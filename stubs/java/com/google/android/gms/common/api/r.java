// Stand-in for Play services' GoogleApiClient.OnConnectionFailedListener (obfuscated
// com.google.android.gms.common.api.r), which can't be had: a(result) = onConnectionFailed.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface r {

    void a(ConnectionResult result);
}
