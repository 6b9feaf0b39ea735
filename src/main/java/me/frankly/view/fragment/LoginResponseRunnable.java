/*
 * Applies a parsed phone-verification response on the UI thread for OtpVerifyCallback. The
 * progress dialog is always closed; on success the activity finishes with RESULT_OK, and on
 * failure a number-already-associated error is shown.
 */
package me.frankly.view.fragment;

import android.app.Activity;

import me.frankly.model.response.LoginResponse;
import me.frankly.util.AppHelper;

class LoginResponseRunnable implements Runnable {
    final OtpVerifyCallback callback;
    final LoginResponse response;
    LoginResponseRunnable(OtpVerifyCallback callback, LoginResponse loginResponse) {
        this.callback = callback;
        this.response = loginResponse;
    }

    @Override
    public void run() {
        callback.fragment.activity.dismissProgress();
        // response is never null here, because OtpVerifyCallback turns a null parse into an error
        // instead of posting this runnable.
        if(response.isSuccess()){
            AppHelper.hideKeyboard(null, callback.fragment.activity);
            callback.fragment.activity.setResult(Activity.RESULT_OK);
            callback.fragment.activity.finish();
        } else {
            callback.fragment.showError("This number is associated with another account","Number already associated");
        }
    }
}
