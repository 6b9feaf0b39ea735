// Stand-in for Play services' LocationServices, which can't be had: see FusedLocationProviderApi.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    /**
     * For the device and tests: the location the fused provider answers; null for none.
     */
    public static void setLastLocation(Location location) {
        FusedLocationApi.lastLocation = location;
    }
}
