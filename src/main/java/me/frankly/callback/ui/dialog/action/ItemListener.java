package me.frankly.callback.ui.dialog.action;

/**
 * The SignupDialog listener under the names its implementer uses.
 */
public interface ItemListener extends me.frankly.listener.ui.dialog.profile.ItemListener {

    void onCancelled();

    void onDismissed();

    void onConfirmed();

    @Override
    default void onDialogCancelled() {
        onCancelled();
    }

    @Override
    default void onPhoneVerified() {
        onDismissed();
    }

    @Override
    default void onUsernameSaved() {
        onConfirmed();
    }
}
