/*
 * Retry action for the user list's error screen: it hides the empty screen and asks for the next
 * page again.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class ReloadClickListener implements View.OnClickListener {
    final UserListFragment fragment;

    ReloadClickListener(UserListFragment userListFragment) {
        this.fragment = userListFragment;
    }

    @Override
    public void onClick(View v) {
        // With no connection nothing changes, so the error screen stays up.
        if (FranklyApi.checkNetworkConnected(this.fragment.getActivity())) {
            this.fragment.emptyScreen.setVisibility(View.GONE);
            this.fragment.loadNextPage();
        }
    }
}
