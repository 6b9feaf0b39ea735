/*
 * Maps the dialog outcomes one to one: cancel calls onLoadStarted, phone verification calls
 * onLoadComplete and a saved username calls onRefresh. All three come from the implementer.
 */
package me.frankly.common.ui.dialog.listener;

/**
 * The SignupDialog listener under the names its implementer uses.
 */
public interface ItemListener extends me.frankly.listener.ui.dialog.profile.ItemListener {

    void onLoadStarted();

    void onLoadComplete();

    void onRefresh();

    @Override
    default void onDialogCancelled() {
        onLoadStarted();
    }

    @Override
    default void onPhoneVerified() {
        onLoadComplete();
    }

    @Override
    default void onUsernameSaved() {
        onRefresh();
    }
}
