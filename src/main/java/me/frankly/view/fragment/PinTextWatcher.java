/*
 * Watches the PIN field for OtpVerifyFragment. It clears the auto-filled flag before every edit
 * and shows the verify button, wired to the fragment's onClick, only while exactly three
 * characters are present.
 */
package me.frankly.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PinTextWatcher implements TextWatcher {

    final OtpVerifyFragment fragment;

    PinTextWatcher(OtpVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int count, int after) {

        fragment.autoFilled = false;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int before, int count) {

        if (charSequence.length() == 3) {
            fragment.verifyButton.setVisibility(View.VISIBLE);
            fragment.verifyButton.setOnClickListener(fragment);
        } else {
            // The listener is removed as well as the button hidden, so an invisible button cannot
            // start verification.
            fragment.verifyButton.setVisibility(View.INVISIBLE);
            fragment.verifyButton.setOnClickListener(null);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
