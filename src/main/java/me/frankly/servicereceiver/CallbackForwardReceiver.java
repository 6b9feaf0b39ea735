/*
 * Broadcast receiver that hands each received context and intent to its
 * CallbackReceiverForwarder's onNewUpload, so the forwarder alone decides how a broadcast is
 * handled.
 */
package me.frankly.servicereceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.frankly.listener.CallbackReceiverForwarder;

public class CallbackForwardReceiver extends BroadcastReceiver {

    private CallbackReceiverForwarder delegate;

    public CallbackForwardReceiver(CallbackReceiverForwarder forwarder) {
        this.delegate = forwarder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        delegate.onNewUpload(context, intent);
    }
}
