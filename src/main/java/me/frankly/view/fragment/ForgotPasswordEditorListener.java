/*
 * Lets the keyboard's Done or Next key on the forgot-password field send the request, as the
 * dialog's next button does.
 */
package me.frankly.view.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ForgotPasswordEditorListener implements TextView.OnEditorActionListener {
    final SignupDialog dialog;

    ForgotPasswordEditorListener(SignupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks the action as handled, so the keyboard's default behaviour does not
        // also run; other actions return false.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            dialog.requestForgotPassword();
            return true;
        }
        return false;
    }
}
