// Stand-in for Play services' GoogleApiClient under its real name and real member names; it is the
// obfuscated com.google.android.gms.common.api.n (connect = b()), built the same way.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient extends n {

    GoogleApiClient(o builder) {
        super(builder);
    }

    /**
     * Callbacks or failure listeners run before connect returns, unlike Play services, where
     * connect returns at once and they are called later.
     */
    public void connect() {
        b();
    }

    public void disconnect() {
        c();
    }

    public interface ConnectionCallbacks extends q {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);

        @Override
        default void a(Bundle connectionHint) {
            onConnected(connectionHint);
        }

        @Override
        default void a(int cause) {
            onConnectionSuspended(cause);
        }
    }

    public interface OnConnectionFailedListener extends r {

        void onConnectionFailed(ConnectionResult result);

        @Override
        default void a(ConnectionResult result) {
            onConnectionFailed(result);
        }
    }

    public static class Builder extends o {

        public Builder(Context context) {
            super(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            a(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            a(listener);
            return this;
        }

        public Builder addApi(Api api) {
            a(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
