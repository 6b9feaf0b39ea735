/*
 * Reacts to a MediaPlayer error by releasing the adapter's player and resetting playback state.
 * Returning true marks the error as handled, so no completion callback follows.
 */
package me.frankly.adapter;

import android.media.MediaPlayer;

class PreviewErrorListener implements MediaPlayer.OnErrorListener {
    final AudioTrackHolder holder;

    PreviewErrorListener(AudioTrackHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        holder.adapter.release();
        return true;
    }
}
