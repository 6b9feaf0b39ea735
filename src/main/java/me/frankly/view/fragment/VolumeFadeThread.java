/*
 * Raises the music stream volume from 75% of its maximum to the maximum in half-second steps on
 * its own thread, taking about three and a half seconds in all.
 */
package me.frankly.view.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;

class VolumeFadeThread extends Thread {
    final VideoHelpFragment fragment;

    VolumeFadeThread(VideoHelpFragment videoHelpFragment) {
        fragment = videoHelpFragment;
    }

    @Override
    public void run() {
        AudioManager audioManager = (AudioManager) fragment.activity.getSystemService(Context.AUDIO_SERVICE);
        float mStartVolume = .75f;
        float mEndVolume = 1f;
        float mDurationMillis = 3000; // 3 seconds
        int delayMillis = 500; // 500ms
        int maxSteps = (int) (mDurationMillis / delayMillis);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int minVolume = (int) (mStartVolume * (float) maxVolume);
        int newVolume = minVolume;
        int step = 0;

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

        while (step <= maxSteps) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            // With a maximum of 15, the start is 11 and maxSteps is 6, and the seven iterations
            // set 11, 11, 12, 12, 13, 14, 14, each followed by a 500 ms sleep.
            newVolume = minVolume + (int) ((step + 1) * maxVolume * (mEndVolume - mStartVolume) / (float) maxSteps);

            SystemClock.sleep(delayMillis);
            step++;
        }

        // The final call sets the maximum, which integer truncation in the loop stops short of.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

    }
}
