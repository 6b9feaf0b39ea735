package me.frankly.listener;

import android.content.Context;
import android.content.Intent;

/**
 * Gets the broadcasts an ActionForwardReceiver receives.
 */
public interface ActionReceiverForwarder {

    void onReceive(Context context, Intent intent);
}
