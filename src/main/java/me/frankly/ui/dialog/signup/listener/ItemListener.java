package me.frankly.ui.dialog.signup.listener;

/**
 * The SignupDialog listener under the names its implementer uses.
 */
public interface ItemListener extends me.frankly.listener.ui.dialog.profile.ItemListener {

    void onDialogDismissed();

    void onDialogCompleted();

    @Override
    default void onPhoneVerified() {
        onDialogDismissed();
    }

    @Override
    default void onUsernameSaved() {
        onDialogCompleted();
    }
}
