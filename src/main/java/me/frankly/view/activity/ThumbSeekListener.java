/*
 * Drives previews from the cover seek bar, whose progress is in milliseconds because its max is
 * the video's duration.
 */
package me.frankly.view.activity;

import android.widget.SeekBar;

class ThumbSeekListener implements SeekBar.OnSeekBarChangeListener{

    final LoadThumbnailsTask task;

    ThumbSeekListener(LoadThumbnailsTask task){
        this.task = task;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        task.activity.thumbInterval = progress;
        if (task.activity.mediaPlayer != null) {
            // skipNextSeek lets one programmatic change through without seeking the main player
            // and is then cleared; a playing video gets toggleVideo before the seek.
            if (!task.activity.skipNextSeek) {
                if (task.activity.mediaPlayer.isPlaying())
                    task.activity.toggleVideo();
                task.activity.mediaPlayer.seekTo(progress);
            }
            task.activity.skipNextSeek = false;
        }

        if (task.activity.thumbPlayer != null){
            // The thumbnail player seeks only once prepared.
            if (task.activity.isThumbPrepared)
                task.activity.thumbPlayer.seekTo(progress);
        }
        // Centres the thumbnail preview over the seek thumb.
        task.activity.rootTextureThumb.setX(task.activity.videoSeekBar.getThumb().getBounds().centerX() - task.activity.thumbHalfWidth);
        task.activity.editFragment.seekToPosition(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
