// Stand-in for Mixpanel's InstallReferrerReceiver, which can't be had: the referrer is kept in memory
// and sent nowhere.
package com.mixpanel.android.mpmetrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {

    public static volatile String lastReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            lastReferrer = intent.getExtras().getString("referrer");
        }
    }
}
