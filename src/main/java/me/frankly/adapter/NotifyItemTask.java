/*
 * Asks the DiscoverUserListAdapter to redraw one row at a position that
 * FollowRequestCallback.onSuccess checked just before.
 */
package me.frankly.adapter;

class NotifyItemTask implements Runnable {
    final FollowRequestCallback callback;
    final int pos;

    NotifyItemTask(FollowRequestCallback callback, int pos) {
        this.callback = callback;
        this.pos = pos;
    }

    @Override
    public void run() {
        callback.holder.controller.notifyItemChanged(pos);
    }
}
