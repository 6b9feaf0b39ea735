package me.frankly.listener.ui.dialog.profile;

/**
 * Listener of SignupDialog: told when the dialog is cancelled, when the phone number has been
 * verified and when the username has been saved. The listeners in the other packages extend it
 * under their own names.
 */
public interface ItemListener {

    void onDialogCancelled();

    void onPhoneVerified();

    void onUsernameSaved();
}
