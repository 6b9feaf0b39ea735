/*
 * Applies the video-volume slider to the main player and to the edit fragment.
 */
package me.frankly.view.activity;

import android.widget.SeekBar;

import me.frankly.util.Utilities;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener{

    final PreviewActivity activity;

    VolumeSeekListener(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes are ignored while there is no player; volume is set as progress out of 100, and
        // videoProgress later becomes AudioCutTask's video gain, e.g. 60 gives 0.6.
        if (activity.mediaPlayer != null) {
            activity.videoProgress = progress;
            Utilities.setVolumeForRatio(activity.mediaPlayer, 100, progress);
            activity.editFragment.setVideoVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
