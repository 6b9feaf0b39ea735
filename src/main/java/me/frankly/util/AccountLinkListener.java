/*
 * Callbacks that report account loading, link outcomes and cancellation to the caller.
 */
package me.frankly.util;

public interface AccountLinkListener {
    void onAccountsLoaded();

    void onAccountsError();

    void onLinkSuccess();

    void onLinkFailed();

    void onCancelled();
}
