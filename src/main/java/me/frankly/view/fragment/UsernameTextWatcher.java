/*
 * Reacts to each edit of the username field. It stores the trimmed text on the fragment and
 * answers from the lists of names already checked. For a new name it clears the status and starts
 * validation when the name is long enough.
 */
package me.frankly.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import me.frankly.R;

class UsernameTextWatcher implements TextWatcher {
    final SignUpUsernameFragment fragment;

    UsernameTextWatcher(SignUpUsernameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.username = s.toString().trim();
        // Any edit cancels a pending retry, since the failed check was for older text.
        fragment.pendingCheck = false;
        if (fragment.availableUsernames.contains(fragment.username)) {
            fragment.usernameAvailable = true;
            fragment.showError(fragment.getString(R.string.user_name_available), false);
            fragment.setValidationIcon(true, true);
        } else if (fragment.takenUsernames.contains(fragment.username)) {
            fragment.usernameAvailable = false;
            fragment.setValidationIcon(true, false);
            fragment.showError(fragment.getString(R.string.user_name_exists), true);
        } else {
            fragment.showError("", true);
            fragment.setValidationIcon(false, false);
            fragment.usernameAvailable = false;
            // Names under six characters show no error while typing; the length rule only reports
            // when validation runs from the next button.
            if (fragment.username.length() >= 6) {
                //in a sec, validate the username
                fragment.validateUsername(fragment.username);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
