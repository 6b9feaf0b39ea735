/*
 * Forwards every broadcast it receives, with its context and intent, to the owning activity's
 * onBroadcastReceived, adding no filtering of its own.
 */
package me.frankly.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    ActivityReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onBroadcastReceived(context, intent);
    }

}
