/*
 * Reacts to seek events for VideoTrimFragment. Each event pauses playback, moves the player to the
 * given fraction of the duration, marks a pending seek and asks the fragment to refresh its state.
 * Both callbacks do nothing until the player exists and is prepared.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.animations.PlayState;
import me.frankly.view.SeekListener;

class VideoSeekListener implements SeekListener {
    final VideoTrimFragment fragment;

    VideoSeekListener(final VideoTrimFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSeekChanged(float progress) {
        if (this.fragment.player != null && this.fragment.playerPrepared) {
            try {
                if (this.fragment.player.isPlaying()) {
                    this.fragment.player.pause();
                    this.fragment.playIndicator.setVisibility(View.VISIBLE);
                }
                this.fragment.playIndicator.setState(PlayState.PLAY);
                this.fragment.player.setOnSeekCompleteListener(null);
                // progress is a fraction, so with duration 20000 and progress 0.25 the target is
                // 5000. Clearing the completion listener first means no earlier callback runs for
                // this seek.
                this.fragment.player.seekTo((int) (this.fragment.duration * progress));
                this.fragment.seekDone = true;
            } catch (final Exception e) {
                this.fragment.logError("tmessages", e);
            }
            // The progress bar is set to the slider's left bound, not to the seek position.
            this.fragment.progressBar.setProgress(this.fragment.rangeSlider.getLeftProgress());
            this.fragment.seekPending = true;
            this.fragment.refreshState();
        }
    }

    @Override
    public void onSeekEnd(float progress) {
        if (this.fragment.player != null && this.fragment.playerPrepared) {
            try {
                if (this.fragment.player.isPlaying()) {
                    this.fragment.player.pause();
                    this.fragment.playIndicator.setVisibility(View.VISIBLE);
                }
                this.fragment.playIndicator.setState(PlayState.PLAY);
                this.fragment.player.setOnSeekCompleteListener(null);
                this.fragment.player.seekTo((int) (this.fragment.duration * progress));
                // Unlike onSeekChanged, the end of a seek calls resetPlayback and neither sets
                // seekDone nor moves the progress bar.
                this.fragment.resetPlayback();
            } catch (final Exception e) {
                this.fragment.logError("tmessages", e);
            }
            this.fragment.seekPending = true;
            this.fragment.refreshState();
        }
    }
}
