/*
 * Marks video as prepared, closes the progress dialog and sends the mode, video path and playback
 * length to the host. In mode 3 the video is rewound to 0 and given volume ratio 0 of 100 instead
 * of showing controls, and the reported length is 500 ms shorter, so 10000 ms becomes 9500.
 */
package me.frankly.view.fragment;

import android.media.MediaPlayer;

import me.frankly.util.Utilities;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final RecordingFragment fragment;

    VideoPreparedListener(RecordingFragment recordingFragment) {
        fragment = recordingFragment;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        fragment.videoPrepared = true;
        if (fragment.recordMode == 3) {
            fragment.videoPlayer.seekTo(0);
            Utilities.setVolumeForRatio(fragment.videoPlayer, 100, 0);
        } else {
            fragment.showPlaybackControls();
        }
        fragment.dismissProgress();
        if (fragment.recordingHost != null) {
            fragment.recordingHost.setRecordingConfig(fragment.recordMode, fragment.videoPath, fragment.recordMode == 3 ? fragment.videoPlayer.getDuration() - 500 : fragment.videoPlayer.getDuration());
        }
    }
}
