/*
 * Maps the dialog outcomes one to one onto the implementer's calls: cancel goes to onHide, phone
 * verification to onShow and a saved username to onRefresh.
 */
package me.frankly.callback.view.pager.item;

/**
 * The SignupDialog listener under the names its implementer uses.
 */
public interface ItemListener extends me.frankly.listener.ui.dialog.profile.ItemListener {

    void onHide();

    void onShow();

    void onRefresh();

    @Override
    default void onDialogCancelled() {
        onHide();
    }

    @Override
    default void onPhoneVerified() {
        onShow();
    }

    @Override
    default void onUsernameSaved() {
        onRefresh();
    }
}
