/*
 * Runnable that dismisses the dialog held by its AccountSettingsUsernameUpdateCallback when run,
 * so the dismissal can be posted to a thread or handler.
 */
package me.frankly.view.fragment;

class DismissDialogTask implements Runnable {
    final AccountSettingsUsernameUpdateCallback owner;

    DismissDialogTask(AccountSettingsUsernameUpdateCallback usernameUpdateCallback) {
        owner = usernameUpdateCallback;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
    }
}
