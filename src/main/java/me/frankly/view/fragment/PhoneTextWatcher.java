package me.frankly.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the 4-character country prefix ("+91 ") that submitPhone drops in front of the number,
 * putting it back in front of whatever the field holds, and clears the error shown under the
 * field on any edit.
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
        String text = s.toString();
        if (!text.startsWith(PREFIX)) {
            // Typed or pasted digits are kept behind the prefix, e.g. "98" becomes "+91 98".
            String number = text.startsWith("+91") ? text.substring(3).trim() : text.trim();
            fragment.phoneEdit.setText(PREFIX + number);
            fragment.phoneEdit.setSelection(fragment.phoneEdit.getText().length());
            return;
        }
        fragment.showError("", true);
    }
}
