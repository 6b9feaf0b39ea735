/*
 * Sets the controller's progress bar to 1000, the maximum that bindViews assigns, so it shows as
 * full.
 */
package me.frankly.util;

class ProgressResetRunnable implements Runnable {
    final VideoControllerView controller;

    ProgressResetRunnable(VideoControllerView controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.progressBar.setProgress(1000);
    }
}
