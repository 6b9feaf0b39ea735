/*
 * Runnable held by ObservableHorizontalScrollView as its scrollSettleTask, reporting a finished
 * scroll to the listener.
 */
package me.frankly.view;

// Notifies the scroll listener once scrolling has settled.
class ScrollEndRunnable implements Runnable {
    final ObservableHorizontalScrollView scrollView;

    ScrollEndRunnable(ObservableHorizontalScrollView scrollView) {
        super();
        this.scrollView = scrollView;
    }

    public void run() {
        if(this.scrollView.hasMoved && !this.scrollView.dragging && this.scrollView.scrollListener != null) {
            this.scrollView.scrollListener.onScrollEnd(this.scrollView);
        }

        // Both fields are reset even when no callback fires, so the next movement starts fresh and
        // a new settle task can be set.
        this.scrollView.hasMoved = false;
        this.scrollView.scrollSettleTask = null;
    }
}
