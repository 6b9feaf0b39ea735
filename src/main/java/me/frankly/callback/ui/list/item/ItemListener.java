/*
 * Maps the dialog outcomes onto button-style calls one to one: cancel goes to onNegativeClick,
 * phone verification to onNeutralClick and a saved username to onPositiveClick.
 */
package me.frankly.callback.ui.list.item;

/**
 * The SignupDialog listener under the names its implementer uses.
 */
public interface ItemListener extends me.frankly.listener.ui.dialog.profile.ItemListener {

    void onNegativeClick();

    void onNeutralClick();

    void onPositiveClick();

    @Override
    default void onDialogCancelled() {
        onNegativeClick();
    }

    @Override
    default void onPhoneVerified() {
        onNeutralClick();
    }

    @Override
    default void onUsernameSaved() {
        onPositiveClick();
    }
}
