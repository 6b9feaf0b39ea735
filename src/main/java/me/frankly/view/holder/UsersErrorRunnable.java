/*
 * Runs on the UI thread after a failed user page. It refreshes the empty state, marks paging
 * exhausted, drops the footer and clears loading, so no further page is requested until bindHeader
 * resets exhausted.
 */
package me.frankly.view.holder;

/**
 * Stops paging the user list after a failed request.
 */
class UsersErrorRunnable implements  Runnable{
    final UserListHolder owner;

            UsersErrorRunnable(UserListHolder h) {
                this.owner = h;
            }

            @Override
            public void run() {
                if (!owner.activity.isFinishing()) {

                    owner.toggleEmptyState(owner.container.getUser_list().next_index);
                    owner.exhausted = true;
                    owner.usersAdapter.removeFooter(true);
                    owner.loading = false;


                }
            }
        }
