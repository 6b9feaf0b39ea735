package me.frankly.view.fragment;

import me.frankly.config.FranklyApi;

class OtpErrorRunnable2 implements Runnable {

    final OtpRequestCallback2 callback;
    final int code;
    final String message;

    OtpErrorRunnable2(OtpRequestCallback2 callback, int errCode, String message) {
        this.callback = callback;
        this.code = errCode;
        this.message = message;
    }

    @Override
    public void run() {
        callback.fragment.activity.dismissProgress();
        // Every request error is tagged "Invalid OTP" for analytics, while the text shown comes
        // from the error code and message.
        callback.fragment.showError(FranklyApi.getErrorMessage(
                callback.fragment.activity, code, message),"Invalid OTP");
    }
}
