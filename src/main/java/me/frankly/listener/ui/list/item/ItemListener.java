/*
 * Maps SignupDialog's three events one to one onto list names: a cancel goes to onPageEnd, a
 * verified phone to onPageStart and a saved username to onRetry.
 */
package me.frankly.listener.ui.list.item;

/**
 * The SignupDialog listener under the names its implementer uses.
 */
public interface ItemListener extends me.frankly.listener.ui.dialog.profile.ItemListener {

    void onPageEnd();

    void onPageStart();

    void onRetry();

    @Override
    default void onDialogCancelled() {
        onPageEnd();
    }

    @Override
    default void onPhoneVerified() {
        onPageStart();
    }

    @Override
    default void onUsernameSaved() {
        onRetry();
    }
}
