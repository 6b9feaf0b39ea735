/*
 * Posted to the UI thread by AudioVideoCallback, it schedules AudioVideoPlayRunnable to run 1500
 * ms later.
 */
package me.frankly.view.activity;

import android.os.Handler;

import me.frankly.model.response.AudioVideoContainer;

class AudioVideoDelayedRunnable implements Runnable {

    final AudioVideoCallback parent;
    final AudioVideoContainer container;

    AudioVideoDelayedRunnable(AudioVideoCallback parent, AudioVideoContainer container) {
        this.parent = parent;
        this.container = container;
    }

    @Override
    public void run() {
        // Handler() binds to the calling thread's looper, so the delayed runnable also runs on the
        // UI thread.
        new Handler().postDelayed(new AudioVideoPlayRunnable(this), 1500);
    }

}
