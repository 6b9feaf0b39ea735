package me.frankly.listener;

import android.content.Context;
import android.content.Intent;

/**
 * Gets the broadcasts a CallbackForwardReceiver receives.
 */
public interface CallbackReceiverForwarder {

    void onNewUpload(Context context, Intent intent);
}
