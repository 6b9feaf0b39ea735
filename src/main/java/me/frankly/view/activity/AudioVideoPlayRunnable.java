/*
 * Last step of the delayed chain: dismisses the progress shown since the request started, then
 * opens the karaoke recorder with the container and label held two levels up.
 */
package me.frankly.view.activity;

class AudioVideoPlayRunnable implements Runnable {

    final AudioVideoDelayedRunnable parent;

    AudioVideoPlayRunnable(AudioVideoDelayedRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.activity.dismissProgress();
        parent.parent.activity.openRecordKaraoke(parent.container, parent.parent.label);
    }

}
