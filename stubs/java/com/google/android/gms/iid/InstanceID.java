// Stand-in for Play services' InstanceID, which can't be had. The token is the one the device or a test
// delivered (InstanceIDListenerService.deliver); without one, getToken fails as it does when Play
// services can't be reached.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;

public class InstanceID {

    private static final InstanceID instance = new InstanceID();
    static volatile String token;

    public static InstanceID getInstance(Context context) {
        return instance;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        String current = token;
        if (current == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return current;
    }
}
