/*
 * Broadcast receiver that does no work itself: every onReceive passes its context and intent
 * unchanged to the ActionReceiverForwarder given at construction, which must therefore be
 * non-null.
 */
package me.frankly.servicereceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.frankly.listener.ActionReceiverForwarder;

public class ActionForwardReceiver extends BroadcastReceiver {
    private ActionReceiverForwarder delegate;

    public ActionForwardReceiver(ActionReceiverForwarder forwarder) {
        this.delegate = forwarder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        delegate.onReceive(context, intent);
    }
}
