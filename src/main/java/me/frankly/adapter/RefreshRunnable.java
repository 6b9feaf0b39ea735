/*
 * Calls notifyDataSetChanged on the adapter behind the given invite callback when run.
 */
package me.frankly.adapter;

class RefreshRunnable implements Runnable {

    final InviteRequestCallback callback;

    RefreshRunnable(InviteRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.notifyDataSetChanged();
    }
}
