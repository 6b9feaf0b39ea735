/*
 * Broadcast receiver that passes every received context and intent straight to the
 * MediaReceiverForwarder supplied at construction and keeps no other state.
 */
package me.frankly.servicereceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.frankly.listener.MediaReceiverForwarder;

public class MediaForwardReceiver extends BroadcastReceiver {
    private MediaReceiverForwarder delegate;

    public MediaForwardReceiver(MediaReceiverForwarder delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        delegate.onReceive(context, intent);
    }
}
