// Stand-in for ExoPlayer r1's Util (obfuscated com.google.android.a.h.ae), which can't be had:
// a(context, applicationName) = getUserAgent.
package com.google.android.a.h;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class ae {

    public static String a(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
