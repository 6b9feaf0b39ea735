/*
 * Recolours a SignupDialog's next button as the user types into one watched field, and hides the
 * dialog's error text on every edit. SignupDialog attaches one per field through addLengthWatcher.
 */
package me.frankly.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import me.frankly.R;

class ButtonColorWatcher implements TextWatcher {
    final SignupDialog dialog;
    /**
     * When true the length must equal minLength exactly, as for phone numbers; when false any
     * length at or above it counts.
     */
    final boolean requireExact;
    final int minLength;

    ButtonColorWatcher(SignupDialog signupDialog, boolean flag, int i) {
        dialog = signupDialog;
        requireExact = flag;
        minLength = i;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Any edit clears an earlier validation or server error.
        dialog.errorView.setVisibility(View.INVISIBLE);
        // && binds tighter than ||, so this reads (exact and equal) or (not exact and at least).
        // Example: with minLength 10 and exact, 9 or 11 characters give the dimmed colour; with
        // minLength 6 and loose, 6 or 7 give the theme colour.
        if (requireExact && s.toString().length() == minLength || !requireExact && s.toString().length() >= minLength)
            dialog.nextButton.setTextColor(dialog.getResources().getColor(R.color.app_theme_color));
        else
            dialog.nextButton.setTextColor(dialog.getResources().getColor(R.color.app_theme_color_24));
    }
}
