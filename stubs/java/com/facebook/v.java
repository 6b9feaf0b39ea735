// Stand-in for the Facebook SDK's FacebookSdk (obfuscated com.facebook.v), which can't be had:
// initialising only records that it was done.
package com.facebook;

import android.content.Context;

public class v {

    public static boolean initialized;

    public static void a(Context context) {
        initialized = true;
    }
}
