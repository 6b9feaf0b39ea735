// Stand-in for Play services' FusedLocationProviderApi, which can't be had: the last location is the
// one the device or a test has set with LocationServices.setLastLocation, else none.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    Location lastLocation;

    public Location getLastLocation(GoogleApiClient client) {
        return client.d() ? lastLocation : null;
    }
}
