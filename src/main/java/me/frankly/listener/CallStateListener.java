package me.frankly.listener;

/**
 * Told by HeadsetPhoneReceiver when the phone rings, when a call is going on and when the headset
 * is unplugged, so that playback can stop.
 */
public interface CallStateListener {

    default void onIncomingCall() {
    }

    default void onOutgoingCall() {
    }

    default void onHeadsetUnplugged() {
    }
}
