/*
 * Reacts to edits of a LoginFragment field through the TextWatcher callbacks; only onTextChanged
 * acts, and the before and after hooks are left empty.
 */
package me.frankly.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Any edit of the login name clears the error shown under it.
 */
class LoginUsernameWatcher implements TextWatcher {
    final LoginFragment fragment;

    LoginUsernameWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The call runs on every change, whether or not an error is showing, and null removes the
        // message.
        fragment.usernameLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
