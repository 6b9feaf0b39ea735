package me.frankly.view.fragment;

/**
 * Moves updateEmptyState onto the UI thread along with the error code.
 */
class ShowErrorRunnable2 implements Runnable {
    final int errorCode;
    final NotificationPageFragment owner;

    ShowErrorRunnable2(NotificationPageFragment owner, int errorCode) {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        owner.updateEmptyState(errorCode);
    }
}
