/*
 * Each slider change sets the edit fragment's audio volume and stores the value in audioProgress,
 * which AudioCutTask later divides by 100 as the audio gain.
 */
package me.frankly.view.activity;

import android.widget.SeekBar;

class AudioSeekListener implements SeekBar.OnSeekBarChangeListener{

    final PreviewActivity activity;

    AudioSeekListener(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.editFragment.setAudioVolume(progress);
        activity.audioProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
