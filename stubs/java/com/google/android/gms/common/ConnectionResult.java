// Stand-in for Play services' ConnectionResult, which can't be had. A failure may carry its resolution
// (Play services hand a PendingIntent; here the Intent of the activity that resolves it, as the host
// returns results only to activities started for one): a() = hasResolution, a(activity, requestCode) =
// startResolutionForResult, which starts it for the activity's result.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean a() {
        return resolution != null;
    }

    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(resolution, requestCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + GooglePlayServicesUtil.getErrorString(errorCode) + "}";
    }
}
