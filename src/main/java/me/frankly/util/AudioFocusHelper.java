package me.frankly.util;

import android.content.Context;
import android.media.AudioManager;
import android.widget.Toast;

import me.frankly.model.tracking.EventProperties;

/**
 * Holds the audio focus while videos play. When playback starts with the music volume at zero,
 * the person is told to turn it up, once per session (AppConfigManager.resetSession clears
 * volumeWarningCount).
 */
public class AudioFocusHelper {

    private static final int MAX_VOLUME_WARNINGS = 1;

    public static int volumeWarningCount = 0;

    private static final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public static void requestAudioFocus(Context context, EventProperties eventProperties) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 && volumeWarningCount < MAX_VOLUME_WARNINGS) {
            volumeWarningCount++;
            Toast.makeText(context, "Turn up the volume to hear the video", Toast.LENGTH_SHORT).show();
            Analytics.sendEvent(context, "Volume muted warning", eventProperties);
        }
    }

    public static void abandonAudioFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(focusListener);
    }
}
