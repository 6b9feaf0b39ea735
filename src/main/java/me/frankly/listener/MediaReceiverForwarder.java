package me.frankly.listener;

import android.content.Context;
import android.content.Intent;

/**
 * Gets the broadcasts a MediaForwardReceiver receives.
 */
public interface MediaReceiverForwarder {

    void onReceive(Context context, Intent intent);
}
