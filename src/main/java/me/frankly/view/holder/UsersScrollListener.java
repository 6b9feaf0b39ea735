/*
 * Requests the next user page once the visible window comes within two items of the end of the
 * horizontal list.
 */
package me.frankly.view.holder;

import android.support.v7.widget.RecyclerView;

/**
 * Users scroll listener, loads the next page when the end is near.
 */
class UsersScrollListener extends RecyclerView.OnScrollListener {
    final UserListHolder userList;

    UsersScrollListener(UserListHolder l) {
        this.userList = l;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (userList.usersLayoutManager.findFirstVisibleItemPosition() >= 0) {
            int lastVisible = userList.usersLayoutManager.getChildCount();
            int totalCount = userList.usersLayoutManager.getItemCount();

            // For example, first visible 6 plus 4 children against 12 items gives 10 >= 10, so
            // loadNextPage runs; its own flags filter repeated calls.
            if ((lastVisible + userList.usersLayoutManager.findFirstVisibleItemPosition()) >= (totalCount - 2)) {
                userList.loadNextPage();
            }
        }
    }
}
