/*
 * Countdown for OtpVerifyFragment's resend option. Each tick shows the whole seconds left, and the
 * finish turns the resend text into a button handled by the fragment's onClick.
 */
package me.frankly.view.fragment;

import android.os.CountDownTimer;

import me.frankly.R;

class ResendTimer extends CountDownTimer {

    final OtpVerifyFragment fragment;

    public ResendTimer(OtpVerifyFragment fragment, long startTime, long interval) {
        super(startTime, interval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long l) {
        if (fragment.isAdded()) {
            // Truncates toward zero, so 29400 ms left shows 29.
            int seconds = (int) l / 1000;
            fragment.resendView.setText(fragment.getString(R.string.resend_otp_again_in, seconds));
        }
    }

    @Override
    public void onFinish() {
        if (fragment.isAdded()) {
            fragment.resendView.setText(fragment.getString(R.string.resend_otp));
            fragment.resendView.setOnClickListener(fragment);
        }
    }
}
