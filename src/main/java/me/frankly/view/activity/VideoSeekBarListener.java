/*
 * Swaps the seek bar thumb to its hover drawable while it is dragged and back to normal on
 * release, then seeks playback to the bar's progress.
 */
package me.frankly.view.activity;

import android.widget.SeekBar;

import me.frankly.R;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final VideoCategoryPlayerActivity activity;

    VideoSeekBarListener(VideoCategoryPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Progress changes are ignored, so playback seeks once on release rather than on every step of
     * a drag.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.seekBar.setThumb(activity.getResources().getDrawable(R.drawable.seekbar_thumb_hover));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.seekBar.setThumb(activity.getResources().getDrawable(R.drawable.seekbar_thumb_normal));
        activity.playbackController.seekTo(seekBar.getProgress());
    }

}
