/*
 * Lets the keyboard's Done key on the phone field start the OTP request, as the dialog's next
 * button does. Unlike the username and forgot-password fields, Next is not handled.
 */
package me.frankly.view.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PhoneEditorListener implements TextView.OnEditorActionListener {
    final SignupDialog dialog;

    PhoneEditorListener(SignupDialog signupDialog) {
        this.dialog = signupDialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dialog.requestOtp();
            return true;
        }
        return false;
    }
}
