/*
 * Lets the keyboard's done action on the PIN field run OtpVerifyFragment.verifyPin. That action is
 * consumed, and any other action returns false for default handling.
 */
package me.frankly.view.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PinEditorActionListener implements TextView.OnEditorActionListener {

    final OtpVerifyFragment fragment;

    PinEditorActionListener(OtpVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.verifyPin();
            return true;
        }
        return false;
    }
}
