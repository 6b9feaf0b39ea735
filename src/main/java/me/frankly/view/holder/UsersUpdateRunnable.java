/*
 * Applies a loaded page of users on the UI thread, then advances the list's next_index and clears
 * loading so the next scroll can fetch the following page.
 */
package me.frankly.view.holder;

import me.frankly.model.newmodel.StreamHolder;

/**
 * Appends a loaded page of users on the UI thread.
 */
class UsersUpdateRunnable implements Runnable {
    final UserListHolder owner;
    final StreamHolder holder;

    UsersUpdateRunnable(UserListHolder h, StreamHolder streamHolder) {

        this.owner = h;
        this.holder = streamHolder;
    }

    @Override
    public void run() {
        if (!owner.activity.isFinishing()) {

            owner.appendUsers(holder);
            owner.container.getUser_list().next_index = holder.next_index;
            owner.loading = false;

        }
    }
}
