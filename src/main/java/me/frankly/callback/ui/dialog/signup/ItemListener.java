/*
 * Maps the three dialog outcomes onto its implementer's calls: cancel and phone verification both
 * call onClose, and a saved username calls onResume.
 */
package me.frankly.callback.ui.dialog.signup;

/**
 * The SignupDialog listener under the names its implementer uses.
 */
public interface ItemListener extends me.frankly.listener.ui.dialog.profile.ItemListener {

    void onClose();

    void onPause();

    void onResume();

    @Override
    default void onDialogCancelled() {
        onClose();
    }

    @Override
    default void onPhoneVerified() {
        onClose();
    }

    @Override
    default void onUsernameSaved() {
        onResume();
    }
}
