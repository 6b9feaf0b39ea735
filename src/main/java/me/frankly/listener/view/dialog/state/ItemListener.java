/*
 * Adapts the profile dialog's three callbacks to this interface's own methods: a cancel calls
 * onDismiss, a verified phone calls onHide and a saved username calls onShow.
 */
package me.frankly.listener.view.dialog.state;

/**
 * The SignupDialog listener under the names its implementer uses.
 */
public interface ItemListener extends me.frankly.listener.ui.dialog.profile.ItemListener {

    void onDismiss();

    void onHide();

    void onShow();

    @Override
    default void onDialogCancelled() {
        onDismiss();
    }

    @Override
    default void onPhoneVerified() {
        onHide();
    }

    @Override
    default void onUsernameSaved() {
        onShow();
    }
}
