/*
 * Progress callback that AudioCutTask passes to SoundFile.create; it ignores the percentage and
 * returns true on every call.
 */
package me.frankly.view.activity;

import me.frankly.dub.audio.SoundFileProgressListener;

class AudioCutProgressListener implements SoundFileProgressListener {

    final AudioCutTask task;

    AudioCutProgressListener(AudioCutTask task){
        this.task = task;
    }

    @Override
    public boolean onProgress(double completionPercentage) {

        return true;
    }
}
