/*
 * Delayed UI step that validateUsername posts for an all-digit name. It marks the field invalid
 * and shows the digits-only error, but only if the field still holds that same name when it runs.
 */
package me.frankly.view.fragment;

import me.frankly.R;

class DigitsOnlyUsernameRunnable implements Runnable {
    final SignUpUsernameFragment fragment;
    final String checkedName;

    DigitsOnlyUsernameRunnable(SignUpUsernameFragment fragment, String checkedName) {
        this.fragment = fragment;
        this.checkedName = checkedName;
    }

    @Override
    public void run() {
        if (this.checkedName.equals(fragment.username)) {
            fragment.setValidationIcon(true, false);
            fragment.eventProperties.userNameFailsCount++;
            fragment.showError(fragment.getString(R.string.error_username_only_digits), true);
        }
    }
}
