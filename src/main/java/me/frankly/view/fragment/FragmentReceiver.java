/*
 * Forwards every received broadcast, with its context and intent, to the owning BaseFragment's
 * handleBroadcast.
 */
package me.frankly.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FragmentReceiver extends BroadcastReceiver {

    final BaseFragment fragment;

    FragmentReceiver(final BaseFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.handleBroadcast(context, intent);
    }
}
