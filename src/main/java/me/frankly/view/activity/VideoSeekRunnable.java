/*
 * Seeks playback to the intent's seek_duration extra, or to 0 when the extra is absent.
 */
package me.frankly.view.activity;

class VideoSeekRunnable implements Runnable {

    final VideoCategoryPlayerActivity activity;

    VideoSeekRunnable(VideoCategoryPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playbackController.seekTo(activity.getIntent().getIntExtra("seek_duration", 0));
    }

}
