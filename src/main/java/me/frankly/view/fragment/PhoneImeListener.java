/*
 * Lets the keyboard's Next or Done action submit the phone number. It returns true to consume
 * those two actions and false to leave any other action to default handling.
 */
package me.frankly.view.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PhoneImeListener implements TextView.OnEditorActionListener {
    final SignUpUsernameFragment fragment;

    PhoneImeListener(SignUpUsernameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.submitPhone();
            return true;
        }
        return false;
    }
}
