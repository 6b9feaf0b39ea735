package me.frankly.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the 4-character country prefix ("+91 ") that submitPhone drops in front of the number,
 * and clears the error shown under the field on any edit.
 */
class PhoneTextWatcher implements TextWatcher {
    private static final String PREFIX = "+91 ";
    final SignUpUsernameFragment fragment;

    PhoneTextWatcher(SignUpUsernameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!s.toString().startsWith(PREFIX)) {
            fragment.phoneEdit.setText(PREFIX);
            fragment.phoneEdit.setSelection(PREFIX.length());
            return;
        }
        fragment.showError("", true);
    }
}
