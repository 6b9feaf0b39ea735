/*
 * Maps SignupDialog's three events one to one onto menu names: a cancel goes to onMenuClosed, a
 * verified phone to onMenuOpened and a saved username to onRefresh. Implementers write only these
 * three.
 */
package me.frankly.listener.view.common.item;

/**
 * The SignupDialog listener under the names its implementer uses.
 */
public interface ItemListener extends me.frankly.listener.ui.dialog.profile.ItemListener {

    void onMenuClosed();

    void onMenuOpened();

    void onRefresh();

    @Override
    default void onDialogCancelled() {
        onMenuClosed();
    }

    @Override
    default void onPhoneVerified() {
        onMenuOpened();
    }

    @Override
    default void onUsernameSaved() {
        onRefresh();
    }
}
