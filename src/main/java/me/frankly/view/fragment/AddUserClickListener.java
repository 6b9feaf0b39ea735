/*
 * Handles the action button on the user list's empty screen. A user with a confirmed phone is sent
 * to find friends in screen mode 3, and nothing happens in other modes; a user without one gets
 * the signup dialog.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.view.View;

import me.frankly.R;
import me.frankly.util.AppPreferences;

class AddUserClickListener implements View.OnClickListener {
    final UserListFragment fragment;

    AddUserClickListener(UserListFragment userListFragment) {
        this.fragment = userListFragment;
    }

    @Override
    public void onClick(View v) {
        if (AppPreferences.getCurrentUser().isPhone_confirmed()) {
            if (this.fragment.screenMode == 3) {
                this.fragment.activity.openFindFriends();
            }
            return;
        }
        // The dialog gets view mode 1 and the find-friends caption as arguments before it is
        // shown.
        Bundle bundle = new Bundle();
        bundle.putInt("viewmode", 1);
        bundle.putString("caption", this.fragment.activity.getString(R.string.find_friends));
        this.fragment.addUserDialog.setArguments(bundle);
        this.fragment.addUserDialog.show(this.fragment.activity.getSupportFragmentManager(), "addUserNameDialogFragment");
    }
}
