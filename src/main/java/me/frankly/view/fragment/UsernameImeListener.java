/*
 * Lets the keyboard's Next action move the form to the phone step, but only once the username is
 * known to be free; otherwise the action is left to default handling.
 */
package me.frankly.view.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class UsernameImeListener implements TextView.OnEditorActionListener {
    final SignUpUsernameFragment fragment;

    UsernameImeListener(SignUpUsernameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT && fragment.usernameAvailable) {
            fragment.viewMode = 1;
            fragment.animateViewMode();
            return true;
        }
        return false;
    }
}
