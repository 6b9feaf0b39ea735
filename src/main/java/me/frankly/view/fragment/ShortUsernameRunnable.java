/*
 * Delayed UI step that validateUsername posts for a name under six characters. It shows the
 * short-name error, with 6 as its format argument, only if the field still holds that name.
 */
package me.frankly.view.fragment;

import me.frankly.R;

class ShortUsernameRunnable implements Runnable {
    final SignUpUsernameFragment fragment;
    final String checkedName;

    ShortUsernameRunnable(SignUpUsernameFragment fragment, String checkedName) {
        this.fragment = fragment;
        this.checkedName = checkedName;
    }

    @Override
    public void run() {
        if (this.checkedName.equals(fragment.username)) {
            fragment.setValidationIcon(true, false);
            fragment.eventProperties.userNameFailsCount++;
            fragment.showError(fragment.getString(R.string.error_username_short, 6), true);
        }
    }
}
