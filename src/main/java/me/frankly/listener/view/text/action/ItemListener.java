/*
 * Maps the profile dialog's callbacks onto three action methods, so an implementer only writes
 * those: a cancel calls onActionCancel, a verified phone calls onActionSkip and a saved username
 * calls onActionDone.
 */
package me.frankly.listener.view.text.action;

/**
 * The SignupDialog listener under the names its implementer uses.
 */
public interface ItemListener extends me.frankly.listener.ui.dialog.profile.ItemListener {

    void onActionCancel();

    void onActionSkip();

    void onActionDone();

    @Override
    default void onDialogCancelled() {
        onActionCancel();
    }

    @Override
    default void onPhoneVerified() {
        onActionSkip();
    }

    @Override
    default void onUsernameSaved() {
        onActionDone();
    }
}
