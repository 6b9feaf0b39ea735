/*
 * Removes the unblocked user's container from the list adapter after the unblock request succeeds.
 */
package me.frankly.adapter;

class UnblockReloadTask implements Runnable {
    final UnblockRequestCallback callback;

    UnblockReloadTask(UnblockRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.controller.removeItem(callback.container);
    }
}
