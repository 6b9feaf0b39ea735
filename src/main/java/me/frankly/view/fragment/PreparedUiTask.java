/*
 * Runs on the UI thread after the recorder starts: starts the controller's timer and clears its
 * idle flag.
 */
package me.frankly.view.fragment;

class PreparedUiTask implements Runnable {
    final SegmentPreparer preparer;

    PreparedUiTask(SegmentPreparer segmentPreparer) {
        preparer = segmentPreparer;
    }

    @Override
    public void run() {
        preparer.handler.controller.startTimer();
        preparer.handler.controller.isIdle = false;
    }
}
