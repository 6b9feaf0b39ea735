/*
 * Lets Done or Next on the username keyboard save the trimmed username, the same call the next
 * button makes in the username modes.
 */
package me.frankly.view.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class UsernameEditorListener implements TextView.OnEditorActionListener {
    final SignupDialog dialog;

    UsernameEditorListener(SignupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true for these actions so the keyboard does not also handle them; other actions
        // return false.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            dialog.saveUsername(dialog.usernameField.getText().toString().trim());
            return true;
        }
        return false;
    }
}
