/*
 * Calls HeadsetPhoneReceiver.onReceive directly with built phone-state and headset-plug intents,
 * while a Player records which listener callbacks fire. The listener is set through static
 * methods, so it outlives a single test, and the @After step resets it to null.
 */
package me.frankly.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import java.util.ArrayList;
import java.util.List;
import me.frankly.listener.CallStateListener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What reaches the current player: which broadcasts call it, and who may clear it. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetPhoneReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final HeadsetPhoneReceiver receiver = new HeadsetPhoneReceiver();

    /**
     * Keeps callbacks in arrival order, so one list comparison checks the whole sequence.
     */
    static class Player implements CallStateListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onIncomingCall() {
            heard.add("ringing");
        }

        @Override
        public void onOutgoingCall() {
            heard.add("offhook");
        }

        @Override
        public void onHeadsetUnplugged() {
            heard.add("unplugged");
        }
    }

    @After
    public void clear() {
        // Without this reset, a Player from one test would still receive the next test's
        // broadcasts.
        HeadsetPhoneReceiver.setListener(null);
    }

    private void phone(String state) {
        receiver.onReceive(app, new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    private void headset(int state) {
        // State 1 means plugged in and 0 means unplugged, and only 0 should reach the listener.
        receiver.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
    }

    @Test
    public void ringingOffHookAndUnplugReachThePlayerIdleAndPlugDoNot() {
        Player player = new Player();
        HeadsetPhoneReceiver.setListener(player);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        headset(1);
        headset(0);
        // Five broadcasts give three entries, because IDLE and state 1 produce no callback.
        assertEquals(List.of("ringing", "offhook", "unplugged"), player.heard);
    }

    @Test
    public void anOldPlayerCannotClearItsReplacement() {
        Player old = new Player();
        Player current = new Player();
        HeadsetPhoneReceiver.setListener(old);
        HeadsetPhoneReceiver.setListener(current);
        // The result is false because old was already replaced; the ringing below shows that
        // current is still registered and that old heard nothing.
        assertFalse(HeadsetPhoneReceiver.clearListener(old));
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(List.of("ringing"), current.heard);
        assertEquals(List.of(), old.heard);
    }
}
