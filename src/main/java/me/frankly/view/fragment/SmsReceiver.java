/*
 * Listens for SMS broadcasts while OtpVerifyFragment exists. It writes the first three-digit run
 * found in a matching message into the PIN field and marks the PIN as auto-filled. Setting the
 * text fires PinTextWatcher, which shows the verify button; submitting is still left to the user.
 */
package me.frankly.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Fills in the PIN from an incoming verification SMS
class SmsReceiver extends BroadcastReceiver {

    final OtpVerifyFragment fragment;

    SmsReceiver(OtpVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                // Each PDU is decoded and checked on its own.
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (Object aPdusObj : pdusObj) {
                    SmsMessage currentMessage = SmsMessage
                            .createFromPdu((byte[]) aPdusObj);

                    String phoneNumber = currentMessage
                            .getDisplayOriginatingAddress();

                    String message = currentMessage.getDisplayMessageBody();
                    // Only senders whose display address contains this fixed marker are
                    // considered.
                    if (phoneNumber.contains("EXMPLE")) {
                        // Takes the first three consecutive digits. "Code 482 expires" gives 482,
                        // and a longer run such as 48213 also yields 482.
                        Pattern pattern = Pattern.compile("\\d{3}");
                        Matcher matcher = pattern.matcher(message);
                        if (matcher.find()) {
                            String pin = matcher.group();
                            fragment.pinInput.setText("" + pin);
                            fragment.autoFilled = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
