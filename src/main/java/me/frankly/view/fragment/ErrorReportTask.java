/*
 * Runnable that SegmentPreparer posts to the UI thread when preparing the recorder fails; it shows
 * the camera error for a media recorder failure.
 */
package me.frankly.view.fragment;

import me.frankly.config.RecorderErrorType;

class ErrorReportTask implements Runnable {
    final SegmentPreparer preparer;

    ErrorReportTask(SegmentPreparer segmentPreparer) {
        preparer = segmentPreparer;
    }

    @Override
    public void run() {
        preparer.handler.controller.showCameraError(RecorderErrorType.ERROR_MEDIA_RECORDER);
    }
}
