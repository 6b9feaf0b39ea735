/*
 * Forwards headset unplugs, ringing, and off-hook phone states to one static CallStateListener.
 * register casts the context to that listener, stores it, and registers a new receiver whose
 * filter holds only ACTION_HEADSET_PLUG. unregister, called with the same context, clears the
 * listener and unregisters that receiver. The phone-state and audio-effect branches act only on
 * intents with those actions, which register's filter does not include.
 */
package me.frankly.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.util.Log;

import me.frankly.listener.CallStateListener;

public class HeadsetPhoneReceiver extends BroadcastReceiver {

    private String TAG ;


    /**
     * One listener for the whole process, replaced on each setListener or register call.
     */
    private static CallStateListener listener;

    public static void setListener(CallStateListener listener) {
        HeadsetPhoneReceiver.listener = listener;

    }

    /**
     * Clears the listener only when the given one equals the stored one, so an older caller cannot
     * remove a newer listener. Returns whether it cleared.
     */
    public static boolean clearListener(CallStateListener listener) {

        if (HeadsetPhoneReceiver.listener != null && HeadsetPhoneReceiver.listener.equals(listener)) {
            HeadsetPhoneReceiver.listener = null;
            Log.d("check", "removed");
            return true;
        } else {
            Log.d("check", "Failed to remove");
            return false;
        }
    }


    private static HeadsetPhoneReceiver registered;

    /**
     * Sets the listener and registers a receiver at run time for HEADSET_PLUG, which Android
     * delivers only to receivers registered at run time.
     */
    public static void register(Context context) {
        // The context must implement CallStateListener, or this cast throws ClassCastException.
        setListener((CallStateListener) context);
        // Each call replaces the stored receiver reference.
        registered = new HeadsetPhoneReceiver();
        context.registerReceiver(registered, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    /** Undoes register: clears the listener and unregisters the receiver. */
    public static void unregister(Context context) {
        clearListener((CallStateListener) context);
        // Depends on a preceding register, since it unregisters the stored receiver.
        context.unregisterReceiver(registered);
        registered = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,intent.getAction());

        if(intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)){

            // The state extra is 0 for unplugged and 1 for plugged. A missing extra gives -1,
            // which falls to the default case.
            switch (intent.getIntExtra("state", -1)) {

                case 0:

                    Log.d(TAG, "Headset is unplugged");
                    if (listener != null) {
                        listener.onHeadsetUnplugged();
                    }
                    break;

                case 1:

                    Log.d(TAG, "Headset is plugged");
                    break;

                default:

                    Log.d(TAG, "Default state");
            }
        }
        else if(intent.getAction().equals("android.intent.action.PHONE_STATE")) {

            String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);


            if(phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)){

                Log.d(TAG, "Phone Is Ringing");
                if (listener != null) {
                    listener.onIncomingCall();
                }

                    }

            // OFFHOOK covers both an answered incoming call and an outgoing call, and both go to
            // onOutgoingCall.
            if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                Log.d(TAG, "Call Recieved Or Outgoing call in progress");
                if (listener != null) {
                    listener.onOutgoingCall();
                }
            }
            if(phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)){

                Log.d(TAG, "Phone Is Idle");
            }
        }
    else if (intent.getAction().equals("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION")) {
        Log.i(TAG, "Music Playing ");

       }

}
}
