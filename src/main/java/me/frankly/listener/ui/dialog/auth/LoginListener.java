/*
 * Maps SignupDialog's events onto login names: a cancel calls onLoginCancelled, while a verified
 * phone and a saved username both call onLoginSucceeded. No event here leads to onLoginStarted.
 */
package me.frankly.listener.ui.dialog.auth;

/**
 * The SignupDialog listener under the names its implementer uses.
 */
public interface LoginListener extends me.frankly.listener.ui.dialog.profile.ItemListener {

    void onLoginCancelled();

    void onLoginStarted();

    void onLoginSucceeded();

    @Override
    default void onDialogCancelled() {
        onLoginCancelled();
    }

    @Override
    default void onPhoneVerified() {
        onLoginSucceeded();
    }

    @Override
    default void onUsernameSaved() {
        onLoginSucceeded();
    }
}
