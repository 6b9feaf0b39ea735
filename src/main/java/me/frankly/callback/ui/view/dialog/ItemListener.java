/*
 * Maps the dialog outcomes one to one: cancel calls onSignupCancelled, phone verification calls
 * onDialogDismissed and a saved username calls onSignupComplete. The implementer supplies all
 * three.
 */
package me.frankly.callback.ui.view.dialog;

/**
 * The SignupDialog listener under the names its implementer uses.
 */
public interface ItemListener extends me.frankly.listener.ui.dialog.profile.ItemListener {

    void onSignupCancelled();

    void onDialogDismissed();

    void onSignupComplete();

    @Override
    default void onDialogCancelled() {
        onSignupCancelled();
    }

    @Override
    default void onPhoneVerified() {
        onDialogDismissed();
    }

    @Override
    default void onUsernameSaved() {
        onSignupComplete();
    }
}
