/*
 * Applies the error empty state for the given error code on the UI thread; onRequestError posts
 * it.
 */
package me.frankly.view.fragment;

class NotificationShowErrorRunnable implements Runnable {
    final int errorCode;
    final NotificationPageFragment owner;

    NotificationShowErrorRunnable(NotificationPageFragment owner, int errorCode) {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        owner.updateEmptyState(errorCode);
    }
}
