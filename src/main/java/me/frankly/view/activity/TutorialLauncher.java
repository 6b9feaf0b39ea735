/*
 * Reposts TutorialDelayedStart to the UI thread, so this runnable itself may run on any thread.
 */
package me.frankly.view.activity;

class TutorialLauncher implements Runnable {

    final TutorialActivity activity;

    TutorialLauncher(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new TutorialDelayedStart(this));
    }

}
