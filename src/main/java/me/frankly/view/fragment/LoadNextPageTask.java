/*
 * Runnable that calls the user list's page load; it is posted half a second after the list view is
 * first built.
 */
package me.frankly.view.fragment;

class LoadNextPageTask implements Runnable {
    final UserListFragment fragment;

    LoadNextPageTask(UserListFragment userListFragment) {
        this.fragment = userListFragment;
    }

    @Override
    public void run() {
        this.fragment.loadNextPage();
    }
}
